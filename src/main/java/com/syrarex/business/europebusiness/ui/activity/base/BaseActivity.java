/*
 * Base for the app's screens. onCreate sets the content view from the layout id that setLayout
 * returns, then calls initView and then initData, so views exist before either hook runs. Each
 * resume hands the activity and LoginActivity to LanguageUtil.isLanguageChanged. Subclasses also
 * get toast helpers, shortcuts for starting activities, and one progress dialog that is created on
 * first use and dismissed when the activity is destroyed.
 */
package com.syrarex.business.europebusiness.ui.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.LoginActivity;
import com.syrarex.business.europebusiness.ui.utils.LanguageUtil;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must return a layout resource id, and findViewById only works after this call,
        // which is why initView comes next.
        setContentView(setLayout());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this check also runs when the screen first appears, not
        // only when the user comes back to it.
        LanguageUtil.isLanguageChanged(this, LoginActivity.class);
    }

    protected abstract int setLayout();

    protected abstract void initView();

    /**
     * This hook is optional and does nothing by default. It runs after initView, so it can use the
     * views that initView looked up.
     */
    protected void initData() {

    }


    protected void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Stays null until the first showProgressDialog call.
     */
    private ProgressDialog dialog;

    protected void showProgressDialog() {
        showProgressDialog(getString(R.string.info_loading));
    }

    /**
     * One dialog is created per activity and reused; each call shows it with its own message.
     */
    protected void showProgressDialog(String info) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(info);
        dialog.show();
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    protected void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy so that a dialog still showing does not outlive the
        // window it is attached to.
        dismissProgressDialog();
        super.onDestroy();
    }

    protected void startAct(Intent intent) {
        startActivity(intent);
    }

    protected void startAct(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    protected void startAct(Class clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    protected void startAct(Class clazz, Map params) {

    }
}
