/*
 * Shows the system_information_activity layout under a toolbar titled with the sys_info string and
 * a back navigation icon.
 */
package com.syrarex.business.europebusiness.ui.activity;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;

public class SystemInformationActivity extends ActionBarActivity {
    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.sys_info));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    protected int setMainContent(){
        return R.layout.system_information_activity;
    }
}
