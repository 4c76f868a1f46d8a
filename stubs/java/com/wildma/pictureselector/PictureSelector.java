// Stand-in for the picture selector library (com.wildma.pictureselector), which no registry here
// serves. It opens PictureSelectActivity, which answers the picked file's path under PICTURE_PATH.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {

    /** Result extra: the absolute path of the picked (and, with crop, scaled) picture. */
    public static final String PICTURE_PATH = "image_Path";

    static final String EXTRA_CROP = "crop";
    static final String EXTRA_CROP_WIDTH = "cropWidth";
    static final String EXTRA_CROP_HEIGHT = "cropHeight";

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /** The result comes back to the caller's onActivityResult with the request code given to create. */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra(EXTRA_CROP, cropEnabled);
        intent.putExtra(EXTRA_CROP_WIDTH, cropWidth);
        intent.putExtra(EXTRA_CROP_HEIGHT, cropHeight);
        activity.startActivityForResult(intent, requestCode);
    }
}
