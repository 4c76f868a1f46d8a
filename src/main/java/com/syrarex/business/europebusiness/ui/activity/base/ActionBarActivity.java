package com.syrarex.business.europebusiness.ui.activity.base;

import android.os.Build;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.syrarex.business.europebusiness.R;

/**
 * BaseActivity with the shared toolbar, as ActionBarFragment is BaseFragment with one: the
 * toolbar layout is fragment_actionbar, and subclasses only supply the inner layout through
 * setMainContent(), which initView inflates into R.id.fragment_content.
 */
public abstract class ActionBarActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView reg;
    private TextView title;
    private LinearLayout searchLin;
    private EditText searchEt;

    @Override
    protected int setLayout() {
        return R.layout.fragment_actionbar;
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        reg = (TextView) findViewById(R.id.reg);
        title = (TextView) findViewById(R.id.title);
        searchLin = (LinearLayout) findViewById(R.id.search_lin);
        searchEt = (EditText) findViewById(R.id.search_et);
        findViewById(R.id.right_img).setVisibility(View.GONE);
        setSupportActionBar(mToolbar);
        // Titles go through the title TextView in setTitle(), not the toolbar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation icon goes back the way the back key does, so a screen's own
        // onBackPressed (such as a confirm dialog) runs for both.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextWatcher watcher = getTextWatcher();
        if (watcher != null) {
            searchEt.addTextChangedListener(watcher);
        }

        // 0 means a screen with the toolbar alone.
        int mainContentLayout = setMainContent();
        if (mainContentLayout != 0) {
            LinearLayout content = (LinearLayout) findViewById(R.id.fragment_content);
            content.addView(LayoutInflater.from(this).inflate(mainContentLayout, content, false));
        }
    }

    /**
     * Layout resource id that initView inflates into R.id.fragment_content.
     */
    protected abstract int setMainContent();

    /**
     * Watches the toolbar search box; none by default.
     */
    protected TextWatcher getTextWatcher() {
        return null;
    }

    protected void setTitle(String str) {
        title.setText(str);
    }

    /**
     * Shows or hides the toolbar's right-hand text, with its text and click listener.
     */
    protected void setReg(boolean visible, String content, View.OnClickListener listener) {
        reg.setVisibility(visible ? View.VISIBLE : View.GONE);
        reg.setText(content);
        reg.setOnClickListener(listener);
    }

    /**
     * Shows or hides the toolbar search box; listener runs when its search button is tapped.
     */
    protected void setSearchVisible(boolean visible, View.OnClickListener listener) {
        searchLin.setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.search_btn).setOnClickListener(listener);
    }

    protected String getSearchKey() {
        return searchEt.getText().toString().trim();
    }

    protected void setToolbarNavigationIcon(int drawable) {
        mToolbar.setNavigationIcon(drawable);
    }

    protected void setToolbarVisible(int visible) {
        mToolbar.setVisibility(visible);
    }

    public void setWindowStatusBarColor(int colorResId) {
        try {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
