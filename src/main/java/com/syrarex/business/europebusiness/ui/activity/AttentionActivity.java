/*
 * Shows three tabs of followed items, each backed by its own fragment inside the lin1 container,
 * and switches between them on tap. initView adds View1 as the starting page. onClick restyles the
 * tab labels and underline views, looks the chosen fragment up by its tag, and adds it only when
 * the lookup finds nothing. In the same transaction it hides the previously shown fragment and
 * shows the new one. lastFragment carries the visible fragment from one call to the next, so each
 * switch knows which page to hide.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.fragment.guanzhu.View1;
import com.syrarex.business.europebusiness.ui.fragment.guanzhu.View2;
import com.syrarex.business.europebusiness.ui.fragment.guanzhu.View3;

public class AttentionActivity extends ActionBarActivity implements View.OnClickListener{

    /**
     * xian1 to xian3 are the underline views shown under labels tv1 to tv3; the same number in
     * each pair belongs to the same tab.
     */
    private TextView xian1,xian2,xian3,tv1,tv2,tv3;
    private LinearLayout lin1;
    /**
     * The fragment on screen now; onClick hides it before showing the next one, so it has to stay
     * in step with what is actually visible.
     */
    Fragment lastFragment;
    /**
     * Holds the fragment being switched to during onClick.
     */
    Fragment currentFragment;

    @Override
    protected int setMainContent() {
        return R.layout.attention_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("我的关注");
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        xian1 = (TextView) findViewById(R.id.xian1);
        xian2 = (TextView) findViewById(R.id.xian2);
        xian3 = (TextView) findViewById(R.id.xian3);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        // Adding View1 under the tag "View1" lets a later tap on tv1 find this instance by tag
        // instead of adding a second copy into lin1.
        currentFragment = new View1();
        //开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //添加Fragment布局
        transaction.add(R.id.lin1, currentFragment, "View1");
        // Recorded before the first tab switch, so that switch hides View1.
        lastFragment = currentFragment;
        transaction.show(currentFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        //获取Fragment管理器
        FragmentManager manager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = manager.beginTransaction();
        // Each case has the same steps: give its own label the selected color and show its
        // underline, reset the other two labels and underlines, then swap fragments. Tapping the
        // tab that is already selected finds the same fragment, hides and shows it in one
        // transaction, and it stays visible.
        switch (v.getId()){
            case R.id.tv1:
                tv1.setTextColor(Color.parseColor("#ff4f4f"));
                xian1.setVisibility(View.VISIBLE);
                tv2.setTextColor(Color.parseColor("#99000000"));
                xian2.setVisibility(View.GONE);
                tv3.setTextColor(Color.parseColor("#99000000"));
                xian3.setVisibility(View.GONE);

                // Hidden fragments stay attached, so a repeat visit finds the earlier instance
                // here and reuses it instead of creating a new one.
                currentFragment = manager.findFragmentByTag("View1");
                //判断Fragment是否加载过，如果加载过，直接使用，不必要在重新加载
                if (currentFragment == null) {
                    currentFragment = new View1();
                    transaction.add(R.id.lin1, currentFragment, "View1");
                }
                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }
                lastFragment = currentFragment;
                transaction.show(currentFragment);
                transaction.commit();
                break;
            case R.id.tv2:
                tv1.setTextColor(Color.parseColor("#99000000"));
                xian1.setVisibility(View.GONE);
                tv2.setTextColor(Color.parseColor("#ff4f4f"));
                xian2.setVisibility(View.VISIBLE);
                tv3.setTextColor(Color.parseColor("#99000000"));
                xian3.setVisibility(View.GONE);

                // On the first tap of tv2 the lookup returns null and a View2 is added under the
                // tag "View2"; later taps reuse it.
                currentFragment = manager.findFragmentByTag("View2");
                //判断Fragment是否加载过，如果加载过，直接使用，不必要在重新加载
                if (currentFragment == null) {
                    currentFragment = new View2();
                    transaction.add(R.id.lin1, currentFragment, "View2");
                }
                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }
                lastFragment = currentFragment;
                transaction.show(currentFragment);
                transaction.commit();
                break;
            case R.id.tv3:
                tv1.setTextColor(Color.parseColor("#99000000"));
                xian1.setVisibility(View.GONE);
                tv2.setTextColor(Color.parseColor("#99000000"));
                xian2.setVisibility(View.GONE);
                tv3.setTextColor(Color.parseColor("#ff4f4f"));
                xian3.setVisibility(View.VISIBLE);

                // Same lazy creation for View3 under the tag "View3": created on the first tap,
                // then found by tag.
                currentFragment = manager.findFragmentByTag("View3");
                //判断Fragment是否加载过，如果加载过，直接使用，不必要在重新加载
                if (currentFragment == null) {
                    currentFragment = new View3();
                    transaction.add(R.id.lin1, currentFragment, "View3");
                }
                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }
                lastFragment = currentFragment;
                transaction.show(currentFragment);
                transaction.commit();
                break;
            default:
                break;
        }
    }
}
