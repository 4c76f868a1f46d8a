/*
 * Shows a paged country list for selection, reusing the list base class and its shared callback;
 * this class only sets the title and back icon and issues the country list request with the system
 * language.
 */
package com.syrarex.business.europebusiness.ui.activity;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.CountryBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

public class CountryActivity extends ListActivity1<CountryBean, CountryBean.Country> {

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_select_country1));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    protected void getData(final int pageNum, int pageSize) {
        // Only page 1 opens the progress dialog; later pages load without it.
        if (pageNum == 1) {
            showProgressDialog();
        }
        NetUtils.getRetrofit().create(ICompany.class).getCountryList(pageNum, pageSize, Utils.getSystemLanguage(this)).
                enqueue(getCallback());
    }

}
