// Stand-in for the picture selector library (com.wildma.pictureselector), which no registry here
// serves. Lists the files in the app's external pictures folder; a tap answers RESULT_OK with the
// file's path, or, when crop is on, the path of a copy scaled to the crop size and written as a
// JPEG into the cache folder. Back answers RESULT_CANCELED.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class PictureSelectActivity extends Activity {

    private File[] pictures = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = folder == null ? null : folder.listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            pictures = files;
        }
        String[] names = new String[pictures.length];
        for (int i = 0; i < pictures.length; i++) names[i] = pictures[i].getName();

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> pick(pictures[position]));
        setContentView(list);
        setResult(RESULT_CANCELED);
    }

    private void pick(File picture) {
        String path = picture.getAbsolutePath();
        if (getIntent().getBooleanExtra(PictureSelector.EXTRA_CROP, false)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                Toast.makeText(this, "Not a picture: " + picture.getName(), Toast.LENGTH_SHORT).show();
                return;
            }
            int width = getIntent().getIntExtra(PictureSelector.EXTRA_CROP_WIDTH, bitmap.getWidth());
            int height = getIntent().getIntExtra(PictureSelector.EXTRA_CROP_HEIGHT, bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            File out = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } catch (IOException e) {
                Toast.makeText(this, "Cannot save the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            path = out.getAbsolutePath();
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_PATH, path));
        finish();
    }
}
