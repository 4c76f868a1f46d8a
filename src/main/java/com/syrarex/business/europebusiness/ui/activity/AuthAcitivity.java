/*
 * Lets the user pick one of four account kinds and opens registration for it. initView wires the
 * four rows to one click handler and keeps the openid and access_token extras from the launching
 * intent. onClick maps the tapped row to a SORT_ code, and openRegistration forwards that code
 * together with both saved values to RegActivity.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;

public class AuthAcitivity extends ActionBarActivity implements View.OnClickListener {
    private LinearLayout chinaCompany, chinaPerson, europeCompany, europeChinaCompany;
    /**
     * Copied from the incoming intent in initView. Either one stays null when the launcher did not
     * supply it and is then passed on to RegActivity as null.
     */
    private String openid, access_token;

    /**
     * These codes travel as the "sort" extra, so the screen that reads them has to use the same
     * values.
     */
    public static final int SORT_CHINA = 41;
    public static final int SORT_EUROPE = 21;
    public static final int SORT_EUROPE_CHINA = 31;
    public static final int SORT_CHINA_PERSON = 11;

    @Override
    protected int setMainContent() {
        return R.layout.activity_auth;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setReg(false,getString(R.string.register),null);
        setTitle(getString(R.string.title_select_auth));
        chinaCompany = (LinearLayout) findViewById(R.id.china_company);
        chinaPerson = (LinearLayout) findViewById(R.id.china_person);
        europeCompany = (LinearLayout) findViewById(R.id.europe_company);
        europeChinaCompany = (LinearLayout) findViewById(R.id.europe_china_company);

        chinaCompany.setOnClickListener(this);
        chinaPerson.setOnClickListener(this);
        europeCompany.setOnClickListener(this);
        europeChinaCompany.setOnClickListener(this);

        openid = getIntent().getStringExtra("openid");
        access_token = getIntent().getStringExtra("access_token");
    }

    @Override
    public void onClick(View v) {
        // Each row maps to exactly one code; for example, tapping europe_company sends 21.
        switch (v.getId()) {
            case R.id.china_company:
                openRegistration(SORT_CHINA);
                break;
            case R.id.china_person:
                openRegistration(SORT_CHINA_PERSON);
                break;
            case R.id.europe_company:
                openRegistration(SORT_EUROPE);
                break;
            case R.id.europe_china_company:
                openRegistration(SORT_EUROPE_CHINA);
                break;

        }
    }

    /**
     * Depends on initView having run first, since that is where openid and access_token are filled
     * in.
     */
    private void openRegistration(int sort) {
        Intent intent = new Intent(AuthAcitivity.this, RegActivity.class);
        intent.putExtra("sort", sort);
        intent.putExtra("openid", openid);
        intent.putExtra("access_token", access_token);
        startAct(intent);
    }


}
