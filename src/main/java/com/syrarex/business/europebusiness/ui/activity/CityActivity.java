/*
 * Paged list of places within the country given by the "countryId" extra, used to pick a city. The
 * ListActivity1 base calls getData for each page. Every request carries the system language, and
 * the shared getCallback result handler feeds the response back into the list.
 */
package com.syrarex.business.europebusiness.ui.activity;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.ProvinceBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

public class CityActivity extends ListActivity1<ProvinceBean, ProvinceBean.Country> {
    private int countryId;

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_select_city));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        // Falls back to -1 when the launcher sent no id, and that -1 is then sent in the request
        // unchanged.
        countryId = getIntent().getIntExtra("countryId", -1);
    }

    @Override
    protected void getData(int offset, int limit) {
        // Paging starts at 1, so only the first page shows the progress dialog; later pages load
        // without it.
        if (offset == 1) {
            showProgressDialog();
        }
        NetUtils.getRetrofit().create(ICompany.class)
                .getProvinceList(
                        countryId,
                        offset,
                        limit,
                        Utils.getSystemLanguage(this)
                ).enqueue(getCallback());
    }
}
