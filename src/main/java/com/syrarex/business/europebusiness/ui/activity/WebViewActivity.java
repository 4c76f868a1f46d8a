/*
 * Displays HTML content inside a full-height window anchored to the top, with the title, time and
 * type taken from the launching intent. The content extra either names the bundled user page or is
 * itself the HTML markup to render. The agree button records consent in shared preferences under
 * agree_private and closes the screen.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;

public class WebViewActivity extends ActionBarActivity {

    private WebView webView;
    private TextView titleTextView, timeTextView, typeTextView;
    private Button agreeBtn;

    /**
     * Runs before super.onCreate, so the window is already resized and anchored when the base
     * class sets up its content.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //设置对话框属性
        setDialogWindow();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setMainContent() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        super.initView();
        titleTextView = findViewById(R.id.news_title);
        typeTextView = findViewById(R.id.type);
        timeTextView = findViewById(R.id.time);
        agreeBtn = findViewById(R.id.agree);
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setReg(false, getString(R.string.register), null);
        setTitle(getString(R.string.activity_detail));
        webView = findViewById(R.id.web_view);
        String content = getIntent().getStringExtra("content");
        String title = getIntent().getStringExtra("title");
        String time = getIntent().getStringExtra("time");
        String type = getIntent().getStringExtra("type");
        // Replaces the fixed title set a few lines above with the intent's title.
        setTitle(title);
        timeTextView.setText(time);
        typeTextView.setText(type);
        // Only the exact string "user" loads the packaged asset page; any other content is
        // rendered as HTML with a null base URL, so relative links inside it have no page to
        // resolve against.
        if ("user".equals(content)) {
            webView.loadUrl("file:///android_asset/user.html");
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 5000);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as boolean true; this class only sets the flag and never clears it.
                SpUtils.saveToSp(WebViewActivity.this, "agree_private", true);
                finish();
            }
        });
    }

    private void setDialogWindow() {
        Window dialogWindow = this.getWindow();
        // Zero decor padding, MATCH_PARENT height and TOP gravity together make the window fill
        // the screen height from the top edge with no inset.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;

        dialogWindow.setAttributes(lp);
    }
}
