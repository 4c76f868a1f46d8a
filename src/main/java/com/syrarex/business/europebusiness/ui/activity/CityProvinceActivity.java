/*
 * Paged list of the cities in one province, fetched with getAllCityByProvinceId in the system
 * language. The ListActivity1 base requests pages through getData, and the base callback from
 * getCallback delivers each response to the list.
 */
package com.syrarex.business.europebusiness.ui.activity;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.ProvinceBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

public class CityProvinceActivity extends ListActivity1<ProvinceBean, ProvinceBean.Country> {
    private int provinceId;
    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_select_city));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        // The province id is read from the "countryId" extra key, so callers must put it there; it
        // is -1 when absent and is sent as is.
        provinceId = getIntent().getIntExtra("countryId", -1);
    }

    @Override
    protected void getData(int offset, int limit) {
        // Page 1 is the first load and the only one that shows the progress dialog.
        if (offset == 1) {
            showProgressDialog();
        }
        NetUtils.getRetrofit().create(ICompany.class)
                .getAllCityByProvinceId(
                        provinceId,
                        offset,
                        limit,
                        Utils.getSystemLanguage(this)
                ).enqueue(getCallback());
    }
}
