/*
 * Shows the company name that arrives as the "companyname" extra, along with four tappable rows
 * for verification material. All four rows share one click handler. Tapping the zp row opens the
 * PictureSelector image picker for this activity.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.wildma.pictureselector.PictureSelector;

public class AuthenticationActivity extends ActionBarActivity implements View.OnClickListener {
    private LinearLayout zp_lin,card_lin,license_lin,qt_lin;
    private TextView company_name;

    @Override
    protected int setMainContent() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        super.initView();
        company_name = (TextView) findViewById(R.id.company_name);
        zp_lin = (LinearLayout) findViewById(R.id.zp);
        card_lin = (LinearLayout) findViewById(R.id.card);
        license_lin= (LinearLayout) findViewById(R.id.license);
        qt_lin= (LinearLayout) findViewById(R.id.qt);
        zp_lin.setOnClickListener(this);
        card_lin.setOnClickListener(this);
        license_lin.setOnClickListener(this);
        qt_lin.setOnClickListener(this);
        setTitle(getString(R.string.my_authentication));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        Intent intent = getIntent();
        // The name comes only from the launching intent; this screen does not fetch it.
        company_name.setText(intent.getStringExtra("companyname"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zp:
                // The picked image is delivered back to this activity under request code 21, which
                // is how that result can be told apart from other results.
                PictureSelector.create(AuthenticationActivity.this, 21)
                        .selectPicture(true,100, 100, 1, 1);
                break;
        }
    }
}
