/*
 * Hosts the bottom-nav tabs in one activity. Each radio button id is matched by its position in
 * NAV_BUTTONS, and that same position picks the tag in FRAGMENT_TAGS and the case in
 * showFragment's switch, so the two arrays and the switch must stay in the same order.
 * showFragment looks the tab up in the support FragmentManager and creates it only when the tag is
 * absent. currentFragment holds the tab now on screen, so each switch hides it in the same
 * transaction that shows the new one.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.fragment.AttFragment;
import com.syrarex.business.europebusiness.ui.fragment.CnFragment;
import com.syrarex.business.europebusiness.ui.fragment.EuropeFragment;
import com.syrarex.business.europebusiness.ui.fragment.HomeFragment;
import com.syrarex.business.europebusiness.ui.fragment.MyFragment;

/**
 * The main screen: five tabs (home, Europe, China, follows, me) in activity_main, switched by the
 * bottom nav bar. Each tab's fragment is added under its tag on first use, then hidden or shown.
 * It opens on Home.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * These tags are the keys for findFragmentByTag, so a fragment already in the manager under a
     * tag is reused rather than added a second time.
     */
    private static final String[] FRAGMENT_TAGS = {"HomeFragment", "EuropeFragment", "CnFragment", "AttFragment", "MyFragment"};
    private static final int[] NAV_BUTTONS = {R.id.home_rb, R.id.eu_rb, R.id.cn_rb, R.id.att_rb, R.id.my_rb};
    private Fragment currentFragment;

    @Override
    protected int setMainContent() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        // Each tab brings its own toolbar.
        setToolbarVisible(View.GONE);
        RadioGroup navRg = (RadioGroup) findViewById(R.id.nav_rg);
        navRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The ids are distinct, so at most one index matches and showFragment runs once;
                // an id missing from the array shows nothing.
                for (int i = 0; i < NAV_BUTTONS.length; i++) {
                    if (NAV_BUTTONS[i] == checkedId) {
                        showFragment(i);
                    }
                }
            }
        });
        // This must come after the listener is set, because checking fires onCheckedChanged, and
        // that call is what adds the first tab.
        navRg.check(R.id.home_rb);
    }

    private void showFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAGS[index]);
        FragmentTransaction ft = fm.beginTransaction();
        // Only a fragment not yet in the manager is added; an existing one is just shown again.
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = HomeFragment.newInstance(null);
                    break;
                case 1:
                    fragment = EuropeFragment.newInstance(null);
                    break;
                case 2:
                    fragment = CnFragment.newInstance(null);
                    break;
                case 3:
                    fragment = AttFragment.newInstance();
                    break;
                // Index 4 lands here, but any index of 5 or more has already thrown at
                // FRAGMENT_TAGS[index].
                default:
                    fragment = MyFragment.newInstance();
                    break;
            }
            ft.add(R.id.container, fragment, FRAGMENT_TAGS[index]);
        }
        // On the first call nothing is hidden. Re-checking the current tab hides and then shows
        // the same fragment, so it stays visible.
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        currentFragment = fragment;
        ft.show(fragment);
        ft.commit();
    }
}
