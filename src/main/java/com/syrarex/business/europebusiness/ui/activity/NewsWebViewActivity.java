/*
 * Shows either the bundled user document or a news item's HTML, with its title, time and type
 * taken from intent extras set by callers such as MoreNewsAcitivty. initView reads the extras
 * "content", "title", "time" and "type". Content equal to "user" loads assets/user.html, and any
 * other content is rendered as HTML text. An agree button that stores "agree_private" as true and
 * closes the screen is wired, but it is then hidden.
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

public class NewsWebViewActivity extends ActionBarActivity {
    private WebView webView;
    private Button agreeBtn;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView typeTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        titleTextView = (TextView) findViewById(R.id.news_title);
        typeTextView = (TextView) findViewById(R.id.type);
        timeTextView = (TextView) findViewById(R.id.time);
        agreeBtn = (Button)findViewById(R.id.agree);
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setReg(false, getString(R.string.register), null);
        setTitle(getString(R.string.activity_detail));
        webView = (WebView)findViewById(R.id.web_view);
        String content = getIntent().getStringExtra("content");
        String title = getIntent().getStringExtra("title");
        String time = getIntent().getStringExtra("time");
        String type = getIntent().getStringExtra("type");
        // Replaces the title set just above with the passed title, so a caller's title takes
        // precedence over the string resource.
        setTitle(title);
        timeTextView.setText(time);
        typeTextView.setText(type);
        // "user" is compared on the string's side, so a null content extra falls to the else
        // branch instead of throwing here.
        if ("user".equals(content)) {
            webView.loadUrl("file:///android_asset/user.html");
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            },5000);
        } else {
            // Loaded as HTML text, not as a data URL, so a '#' or '%' in it is kept as written.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before finish, so the screen that opens next already sees the
                // agreement.
                SpUtils.saveToSp(NewsWebViewActivity.this, "agree_private", true);
                finish();
            }
        });
        // Hidden right after its listener is set, so the listener runs only if the button is made
        // visible again.
        agreeBtn.setVisibility(View.GONE);
    }

    /**
     * Removes the decor view's padding and makes this activity's window full height, anchored to
     * the top.
     */
    private void setDialogWindow() {
        Window dialogWindow =getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); //获取对应窗口的属性，可以设置比例，对齐方式等。
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    protected int setMainContent() {
        return R.layout.activity_webview;
    }
}
