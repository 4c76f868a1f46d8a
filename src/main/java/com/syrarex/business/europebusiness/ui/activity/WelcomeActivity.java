/*
 * Shows a splash layout for three seconds, then opens LoginActivity when no token is stored or
 * MainActivity when one is, and closes itself.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.BaseActivity;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_welcome_pic;
    }

    @Override
    protected void initView() {
        // The 3000 ms delay sets the splash duration; 1111 is the only what value that
        // handleMessage routes on.
        handler.sendEmptyMessageDelayed(1111, 3000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                if (TextUtils.isEmpty(SpUtils.getSpStringValue(WelcomeActivity
                        .this, "token"))) {
                    startAct(LoginActivity.class);
                } else {
                    startAct(MainActivity.class);
                }
            }

            // finish runs for every message, not only for 1111.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending message stops a destroyed splash screen from still launching the
        // next screen.
        handler.removeMessages(1111);
    }
}
