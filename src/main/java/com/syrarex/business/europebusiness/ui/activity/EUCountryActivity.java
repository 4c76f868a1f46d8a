/*
 * Lists European countries for selection: getData asks the ICompany country endpoint for one page
 * in the system language and hands the reply to the callback from getCallback, and bindView writes
 * each entry's country name into the row's tv text view.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CountryEuropeBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

public class EUCountryActivity extends ListActivity1<CountryEuropeBean, CountryEuropeBean.Data>{
    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_select_country1));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    protected void bindView(ListViewHolder holder, CountryEuropeBean.Data data) {
        TextView textView = holder.getView(R.id.tv);
        // Rows whose layout has no R.id.tv view are left untouched.
        if (textView!=null){
            if (Utils.getSystemLanguage(this)=="zh"){
                textView.setText(data.getCountry());
            }else {
                textView.setText(data.getCountry());
            }

        }
    }

    @Override
    protected void getData(int pageNum, int pageSize) {
        // Only the first page shows the progress dialog, so loading later pages opens no dialog.
        if (pageNum == 1)showProgressDialog();
        NetUtils.getRetrofit().create(ICompany.class)
                .getCountryEuropeList(pageNum,pageSize,Utils.getSystemLanguage(this))
                .enqueue(getCallback());
    }

    @Override
    protected boolean isNeedRemoveFirstData() {
        return true;
    }
}
