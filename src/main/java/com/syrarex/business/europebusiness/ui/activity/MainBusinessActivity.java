/*
 * Lists main-business categories for the two sector ids passed in the launching intent, pages them
 * in through ListActivity1, and hands the tapped entry back to the caller as the activity result.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.MainBusinessBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

/**
 * 选择 主营类别
 */

public class MainBusinessActivity extends ListActivity1<MainBusinessBean,MainBusinessBean.MainBusiness> {
    private String sector1Id;
    private String sector2Id;

    @Override protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_company_mainbusiness));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        // A missing extra leaves the id null, and getData then sends that null in the request.
        sector1Id = getIntent().getStringExtra("sector1dataId");
        sector2Id = getIntent().getStringExtra("sector2dataId");
    }

    @Override protected void bindView(ListViewHolder holder, MainBusinessBean.MainBusiness mainBusiness) {
        TextView tv = holder.getView(R.id.tv);
        if (tv != null) {
            // Only the exact code "zh" picks the Chinese name; any other language, including other
            // Chinese variants, shows getMain_business.
            if (Utils.getSystemLanguage(this).equals("zh")){
                tv.setText(mainBusiness.getMain_businessCh());
            }else {
                tv.setText(mainBusiness.getMain_business());
            }
        }
    }

    @Override protected void getData(int page, int pageSize) {
        // The dialog is shown only for the first page, so later pages load without blocking the
        // list.
        if (page == 1) {
            showProgressDialog();
        }
        NetUtils.getRetrofit()
                .create(ICompany.class)
                .getMainBusiness(sector1Id, sector2Id, page, pageSize,Utils.getSystemLanguage(this))
                .enqueue(getCallback());
    }

    @Override public void onItemClicked(int position) {
        // putExtra accepts this object only because MainBusiness is Serializable or Parcelable;
        // the caller must read it back under the key "data".
        MainBusinessBean.MainBusiness data = listData.get(position);
        Intent i = new Intent();
        i.putExtra("data", data);
        setResult(RESULT_OK, i);
        finish();
    }

}
