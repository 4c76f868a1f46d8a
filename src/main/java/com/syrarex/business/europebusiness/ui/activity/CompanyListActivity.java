/*
 * Hosts the five bottom-nav fragments in one container but opens directly on a single sector
 * listing, with the nav bar hidden. onCreate reads the stored user type from preferences and picks
 * the tag set. It then uses the "type" extra to choose the Europe or China tab and stores that
 * tab's sector id and name. initFragment finds a fragment by tag, or creates and adds it, then
 * hides curfragment and shows the chosen one, committing at once. The radio listener set up in
 * initView sends later tab checks through the same method.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.fragment.AttFragment;
import com.syrarex.business.europebusiness.ui.fragment.CnFragment;
import com.syrarex.business.europebusiness.ui.fragment.EuropeFragment;
import com.syrarex.business.europebusiness.ui.fragment.HomeFragment;
import com.syrarex.business.europebusiness.ui.fragment.MyFragment;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;

public class CompanyListActivity extends ActionBarActivity {

    private LinearLayout mContainer;
    private RadioGroup mNavRg;
    private String[] mFragmentTag;
   /**
    * The fragment on screen now; initFragment hides it before showing the next one.
    */
   Fragment curfragment;
    private String sectorId;
    private String sectorName;
    /**
     * User type from preferences, left at -1 when nothing is stored; it picks the last tag in
     * mFragmentTag and is tested again in initFragment.
     */
    int type = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value is a string and gets parsed here, so a non-numeric value would throw
        // NumberFormatException.
        if(!TextUtils.isEmpty(SpUtils.getSpStringValue(this,"type"))) {
            type = Integer.parseInt(SpUtils.getSpStringValue(this, "type"));
        }
//根据用户身份显示 “我”Fragmet
       if(type==11) {
           // The tag array must be filled before initFragment runs, since every call indexes into
           // it. The last tag has to match the fragment class picked for index 4.
           mFragmentTag = new String[]{"HomeFragment", "EuropeFragment", "CnFragment","AttFragment" ,"MyFragment"};
       }else{
           mFragmentTag = new String[]{"HomeFragment", "EuropeFragment", "CnFragment","AttFragment" ,"MyFragment1"};

       }
        // This local String shadows the int field. The field type checks above and in initFragment
        // still see the preference value, not this extra.
        String type = getIntent().getStringExtra("type");
        String sectorId1 = getIntent().getStringExtra("sector1Id");
        String sectorId2 = getIntent().getStringExtra("sector2Id");

        String sectorName1 = getIntent().getStringExtra("sector1Name");
        String sectorName2 = getIntent().getStringExtra("sector2Name");

        // A "type" of "3" or "31" opens the China tab (index 2) with the sector1 extras; any other
        // value opens the Europe tab (index 1) with the sector2 extras.
        if (type.equals("3") || type.equals("31")) {
            // sectorId and sectorName must be set before initFragment, which copies them into the
            // new fragment's arguments.
            sectorId = sectorId1;
            sectorName = sectorName1;
            // Checking the radio button afterwards fires the listener, which calls initFragment
            // again with the same index. That call finds the fragment by tag, hides it and shows
            // it again, so it stays visible.
            initFragment(2);
            setNavRadioButtonChecked(2);
        } else {
            sectorId = sectorId2;
            sectorName = sectorName2;
            initFragment(1);
            setNavRadioButtonChecked(1);
        }
        // With the bar hidden, the user cannot leave the tab chosen above from this screen.
        mNavRg.setVisibility(View.GONE);
    }

    @Override
    protected int setMainContent() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarVisible(View.GONE);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mNavRg = (RadioGroup) findViewById(R.id.nav_rg);


        mNavRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Buttons in the bar map to positions 0 to 4 of mFragmentTag, in the same order as
                // the cases in initFragment.
                int index = -1;
                switch (checkedId) {
                    case R.id.home_rb:
                        index = 0;
                        break;
                    case R.id.eu_rb:
                        index = 1;
                        break;
                    case R.id.cn_rb:
                        index = 2;
                        break;
                    case R.id.att_rb:
                        index = 3;
                        break;
                    case R.id.my_rb:
                        index = 4;
                        break;
                }
                CompanyListActivity.this.initFragment(index);
            }
        });
    }

    /**
     * Expects an index from 0 to 4. Because of the tag lookup, each fragment is created once and
     * reused afterwards.
     */
    private void initFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
       Fragment fragment = fm.findFragmentByTag(mFragmentTag[index]);
        FragmentTransaction ft = fm.beginTransaction();
        // Only a missing fragment is built. The sector arguments for tabs 1 and 2 are copied in at
        // creation, so changing sectorId later does not reach an existing fragment.
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = HomeFragment.newInstance(null);
                    ft.add(R.id.container, fragment, mFragmentTag[index]);
                    break;
                case 1:
                    Bundle bundleEu = new Bundle();
                    bundleEu.putString("sectorId", sectorId);
                    bundleEu.putString("sectorName", sectorName);
                    fragment = EuropeFragment.newInstance(bundleEu);
                    ft.add(R.id.container, fragment, mFragmentTag[index]);
                    break;
                case 2:
                    Bundle bundleCn = new Bundle();
                    bundleCn.putString("sectorId", sectorId);
                    bundleCn.putString("sectorName", sectorName);
                    fragment = CnFragment.newInstance(bundleCn);
                    ft.add(R.id.container, fragment, mFragmentTag[index]);
                    break;
                case 3:
                    fragment = AttFragment.newInstance();
                    ft.add(R.id.container, fragment, mFragmentTag[index]);
                    break;
                case 4:
                    if(type==11){
                        fragment = MyFragment.newInstance();
                    }else{
                        fragment = MyFragment.newInstance();

                    }
                    ft.add(R.id.container, fragment, mFragmentTag[index]);
                    break;
            }
        }
        // Null on the first call, when no fragment has been shown yet.
        if (curfragment != null) {
            ft.hide(curfragment);
        }
        curfragment = fragment;
        ft.show(fragment);
        // commitNow applies the transaction before it returns, so the fragment can be found by tag
        // straight away, which the repeated call from the radio listener relies on.
        ft.commitNow();
    }

    /**
     * Maps a tab index back to its radio button id; any index outside 0 to 4 leaves buttonId at -1
     * and returns without checking anything.
     */
    private void setNavRadioButtonChecked(int index) {
        int buttonId = -1;
        switch (index) {
            case 0:
                buttonId = R.id.home_rb;
                break;
            case 1:
                buttonId = R.id.eu_rb;
                break;
            case 2:
                buttonId = R.id.cn_rb;
                break;
            case 3:
                buttonId = R.id.att_rb;
                break;
            case 4:
                buttonId = R.id.my_rb;
                break;
        }
        if (buttonId == -1) {
            return;
        }
        RadioButton rb = (RadioButton) findViewById(buttonId);
        rb.setChecked(true);
    }
}
