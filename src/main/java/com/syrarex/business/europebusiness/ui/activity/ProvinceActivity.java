/*
 * Lists provinces one page at a time through the ListActivity1 paging hooks. Every request uses a
 * countryId fixed to 1 in initView and the system language.
 */
package com.syrarex.business.europebusiness.ui.activity;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.ProvinceBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

/**
 * 省
 */

public class ProvinceActivity extends ListActivity1<ProvinceBean, ProvinceBean.Country> {

    private int countryId;

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_select_country1));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        countryId = 1;
    }


    @Override
    protected void getData(int page, int size) {
        // The progress dialog is shown only when loading the first page, so later pages load
        // without it.
        if(page == 1) {
            showProgressDialog();
        }
        NetUtils.getRetrofit().create(ICompany.class)
                .getProvinceList(countryId, page, size,Utils.getSystemLanguage(this))
                .enqueue(getCallback());
    }
}
