/*
 * Shows the system information screen from the system_information layout under a toolbar titled
 * with the sys_info string and a back icon, and keeps the layout's RecyclerView with id rv in a
 * field.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;

public class SystemInformation extends ActionBarActivity {
    private RecyclerView rv;
    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.sys_info));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected int setMainContent(){
        return R.layout.system_information;
    }
}
