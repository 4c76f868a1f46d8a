package com.syrarex.business.europebusiness.ui.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.fragment.base.ActionBarFragment;

/**
 * The follows tab: three tabs in lin1, laid out as AttentionActivity lays out its own, holding
 * the paged lists of companies I follow (FellowFragment), that follow me (FellowedFragment) and
 * both (FellowedEachFragment). A tab's list is added on its first visit, then hidden or shown.
 */
public class AttFragment extends ActionBarFragment implements View.OnClickListener {

    private static final String[] TAGS = {"FellowFragment", "FellowedFragment", "FellowedEachFragment"};
    private TextView[] tabs;
    private TextView[] lines;
    private Fragment lastFragment;

    public static Fragment newInstance() {
        return new AttFragment();
    }

    @Override
    protected int setMainContent() {
        return R.layout.attention_activity;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle(getString(R.string.title_fragment_att));
        setToolBarRightImage(View.GONE, 0);
        tabs = new TextView[]{view.findViewById(R.id.tv1), view.findViewById(R.id.tv2), view.findViewById(R.id.tv3)};
        lines = new TextView[]{view.findViewById(R.id.xian1), view.findViewById(R.id.xian2), view.findViewById(R.id.xian3)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // The selected tab gets red text and its underline, as in AttentionActivity.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == index ? "#ff4f4f" : "#99000000"));
            lines[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(TAGS[index]);
        if (fragment == null) {
            fragment = index == 0 ? new FellowFragment() : index == 1 ? new FellowedFragment() : new FellowedEachFragment();
            transaction.add(R.id.lin1, fragment, TAGS[index]);
        }
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        lastFragment = fragment;
        transaction.show(fragment);
        transaction.commit();
    }
}
