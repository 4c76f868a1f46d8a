/*
 * Shows a help screen with four tabs, each a LinearLayout that puts a different help fragment into
 * the lin container. initView shows HelpView1, reusing it by tag if the fragment manager already
 * holds one. A tab click recolors the four labels and shows only that tab's indicator. In a single
 * transaction it then adds the tab's fragment if its tag is missing, hides the fragment in
 * mfragment and shows the new one. Fragments are added once and afterwards only hidden or shown,
 * so each keeps its views and state across tab switches.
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
import com.syrarex.business.europebusiness.ui.fragment.help_main.HelpView1;
import com.syrarex.business.europebusiness.ui.fragment.help_main.HelpView2;
import com.syrarex.business.europebusiness.ui.fragment.help_main.HelpView3;
import com.syrarex.business.europebusiness.ui.fragment.help_main.HelpView4;

public class HelpMainActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * lin is the fragment container; lin1 to lin4 are the clickable tabs.
     */
    private LinearLayout lin, lin1, lin2, lin3, lin4;
    /**
     * tv1 to tv4 are the tab labels, and xian1 to xian4 are their indicators, of which only the
     * selected one stays visible.
     */
    private TextView tv1, tv2, tv3, tv4,
            xian1, xian2, xian3, xian4;


    @Override
    protected void initView() {
        super.initView();
        setTitle("帮助中心");

        setToolbarNavigationIcon(R.drawable.actionbar_back);
        lin = (LinearLayout) findViewById(R.id.lin);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        lin3 = (LinearLayout) findViewById(R.id.lin3);
        lin4 = (LinearLayout) findViewById(R.id.lin4);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        xian1 = (TextView) findViewById(R.id.xian1);
        xian2 = (TextView) findViewById(R.id.xian2);
        xian3 = (TextView) findViewById(R.id.xian3);
        xian4 = (TextView) findViewById(R.id.xian4);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        lin3.setOnClickListener(this);
        lin4.setOnClickListener(this);
        // Looking the fragment up by tag first reuses an instance restored after the activity was
        // recreated, instead of adding a second HelpView1 on top of it.
        fragment = getSupportFragmentManager().findFragmentByTag("HelpView1");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new HelpView1();
            fragmentTransaction.add(R.id.lin, fragment, "HelpView1");
        }
        // Recorded as the current page so the first tab click has a fragment to hide.
        mfragment = fragment;

        // A restored fragment comes back hidden if it was hidden before, so show is called in both
        // cases.
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }


    /**
     * Fragment currently visible in lin; each tab click hides it and then points it at the newly
     * shown fragment.
     */
    Fragment mfragment;
    /**
     * Working reference to the fragment being shown; every lookup reassigns it.
     */
    Fragment fragment;

    @Override
    public void onClick(View v) {
        // Each tab case runs the same steps. It sets its label to #ff4f4f and dims the others to
        // #99000000, which is black at alpha 0x99, about 60% opacity. It shows its own indicator,
        // finds or adds its fragment, hides the previous one, shows the new one and commits.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.lin1:
                tv1.setTextColor(Color.parseColor("#ff4f4f"));
                tv2.setTextColor(Color.parseColor("#99000000"));
                tv3.setTextColor(Color.parseColor("#99000000"));
                tv4.setTextColor(Color.parseColor("#99000000"));
                xian1.setVisibility(View.VISIBLE);
                xian2.setVisibility(View.GONE);
                xian3.setVisibility(View.GONE);
                xian4.setVisibility(View.GONE);
                fragment = fragmentManager.findFragmentByTag("HelpView1");
                if (fragment == null) {
                    fragment = new HelpView1();
                    fragmentTransaction.add(R.id.lin, fragment, "HelpView1");
                }
                // Tapping the tab that is already current makes mfragment and fragment the same
                // object, so the hide and the show in this one transaction cancel out and the page
                // stays visible.
                if (mfragment != null) {
                    fragmentTransaction.hide(mfragment);
                }
                mfragment = fragment;
                fragmentTransaction.show(fragment);
                // commit applies the change asynchronously and throws IllegalStateException if
                // called after the activity has saved its state.
                fragmentTransaction.commit();
                break;

            case R.id.lin2:
                tv1.setTextColor(Color.parseColor("#99000000"));
                tv2.setTextColor(Color.parseColor("#ff4f4f"));
                tv3.setTextColor(Color.parseColor("#99000000"));
                tv4.setTextColor(Color.parseColor("#99000000"));
                xian1.setVisibility(View.GONE);
                xian2.setVisibility(View.VISIBLE);
                xian3.setVisibility(View.GONE);
                xian4.setVisibility(View.GONE);
                // The tag string is the key for both the lookup and the add, so the two literals
                // must stay identical or a duplicate fragment is added on each click.
                fragment = fragmentManager.findFragmentByTag("HelpView2");
                if (fragment == null) {
                    fragment = new HelpView2();
                    fragmentTransaction.add(R.id.lin, fragment, "HelpView2");
                }
                if (mfragment != null) {
                    fragmentTransaction.hide(mfragment);
                }
                mfragment = fragment;
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
                break;
            case R.id.lin3:
                tv1.setTextColor(Color.parseColor("#99000000"));
                tv2.setTextColor(Color.parseColor("#99000000"));
                tv3.setTextColor(Color.parseColor("#ff4f4f"));
                tv4.setTextColor(Color.parseColor("#99000000"));
                xian1.setVisibility(View.GONE);
                xian2.setVisibility(View.GONE);
                xian3.setVisibility(View.VISIBLE);
                xian4.setVisibility(View.GONE);
                // Same find-or-add step for the third tab under tag HelpView3.
                fragment = fragmentManager.findFragmentByTag("HelpView3");
                if (fragment == null) {
                    fragment = new HelpView3();
                    fragmentTransaction.add(R.id.lin, fragment, "HelpView3");
                }
                if (mfragment != null) {
                    fragmentTransaction.hide(mfragment);
                }
                mfragment = fragment;
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
                break;
            case R.id.lin4:
                tv1.setTextColor(Color.parseColor("#99000000"));
                tv2.setTextColor(Color.parseColor("#99000000"));
                tv3.setTextColor(Color.parseColor("#99000000"));
                tv4.setTextColor(Color.parseColor("#ff4f4f"));
                xian1.setVisibility(View.GONE);
                xian2.setVisibility(View.GONE);
                xian3.setVisibility(View.GONE);
                xian4.setVisibility(View.VISIBLE);
                // Same find-or-add step for the fourth tab under tag HelpView4.
                fragment = fragmentManager.findFragmentByTag("HelpView4");
                if (fragment == null) {
                    fragment = new HelpView4();
                    fragmentTransaction.add(R.id.lin, fragment, "HelpView4");
                }
                if (mfragment != null) {
                    fragmentTransaction.hide(mfragment);
                }
                mfragment = fragment;
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
                break;

        }
    }

    /**
     * The layout must contain lin, lin1 to lin4, tv1 to tv4 and xian1 to xian4, which initView
     * casts and uses without null checks.
     */
    @Override
    protected int setMainContent() {
        return R.layout.help_main_gr;
    }
}
