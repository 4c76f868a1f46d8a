/*
 * Builds a screen with a toolbar above a content area. BaseFragment inflates fragment_actionbar,
 * then initView wires the toolbar widgets and inflates the subclass layout named by setMainContent
 * into the fragment_content container. Subclasses change the title, right text and side images
 * through the protected setters, and taps on the side images reach the setRightImgClick and
 * setLeftImgClick hooks. The toolbar and window helpers cast the attached context, so the host
 * must be an AppCompatActivity. Each setter needs initView to have run first, or its view field is
 * still null.
 */
package com.syrarex.business.europebusiness.ui.fragment.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;

public abstract class ActionBarFragment extends BaseFragment {


    private Toolbar mToolbar;
    private LinearLayout mContent;
    private TextView reg;
    private ImageView rightImg, leftImg;
    private TextView title;


    /**
     * Delegates unchanged to BaseFragment, which inflates setLayout() and then runs initView and
     * initData.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        initToolbar(view);

        mContent = (LinearLayout) view.findViewById(R.id.fragment_content);
        int mainContentLayout = setMainContent();
        // Inflating against mContent with attachToRoot false gives the body root LinearLayout
        // params from its XML; the explicit addView then attaches it.
        View mainView = LayoutInflater.from(context).inflate(mainContentLayout, mContent, false);
        mContent.addView(mainView);

    }

    protected void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        reg = (TextView) view.findViewById(R.id.reg);
        rightImg = (ImageView) view.findViewById(R.id.right_img);
        leftImg = (ImageView) view.findViewById(R.id.left_img);
        title = (TextView) view.findViewById(R.id.title);
        ((AppCompatActivity) context).setSupportActionBar(mToolbar);
        setActionbarBackground();
        // Clears the toolbar's own title so that only the separate title TextView shows text.
        mToolbar.setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToastShort("aaa");
            }
        });

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRightImgClick();

            }
        });
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLeftImgClick();
            }
        });

    }

    /**
     * 设置右侧文字可见性，可见时设置文字
     *
     * @param visible 可见性
     */
    protected void setToolBarRightText(int visible, String content) {
        // Visibility is applied every time but text only when VISIBLE, so hiding the view keeps
        // the last text for the next show.
        reg.setVisibility(visible);
        if (visible == View.VISIBLE) {
            reg.setText(content);
        }
    }

    protected void setToolBarRightImage(int visible, int icon) {
        rightImg.setVisibility(visible);
        if (visible == View.VISIBLE) {
            rightImg.setImageResource(icon);
        }
    }

    protected void setToolBarLeftImage(int visible, int icon) {
        leftImg.setVisibility(visible);
        if (visible == View.VISIBLE) {
            leftImg.setImageResource(icon);
        }
    }


    protected void setToolbarNavigationIcon(int drawable) {
        //设置导航栏icon
        mToolbar.setNavigationIcon(drawable);
    }

    protected void setToolbarVisible(int visible) {
        mToolbar.setVisibility(visible);
    }

    protected void setFullScreen() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        ((Activity) context).getWindow().setNavigationBarColor(Color.RED);
        ((Activity) context).getWindow().setStatusBarColor(Color.RED);
    }

    protected void setWindowStatusBarColor(int colorResId) {

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ((Activity) context).getWindow().setStatusBarColor(getResources().getColor(colorResId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitle(String str) {
        title.setText(str);
    }

    protected void setActionbarBackground() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_actionbar;
    }

    /**
     * Layout resource id for the body placed under the toolbar, read by initView each time the
     * view is created.
     */
    abstract protected int setMainContent();

    /**
     * Empty by default; override to react to taps on the right image.
     */
    protected void setRightImgClick() {
        //右侧图标点击
    }

    protected void setLeftImgClick() {
        //左侧图标点击
    }
}
