/*
 * Lists the companies returned by the follow query with type "3", using the same list and row
 * layouts as FellowFragment. getData creates a Retrofit client from the stored "token" value and
 * requests the given page and row count in the system language. It then enqueues the call with the
 * callback supplied by getCallback. bindView writes name, main business, location and logo into
 * each row, and marks every row with the same status drawable.
 */
package com.syrarex.business.europebusiness.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.AttCompanyBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FellowedEachFragment extends LFragment<AttCompanyBean, AttCompanyBean.Data> {
    private ProgressBar progress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_search_list;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.guanzhu_item;
    }

    @Override
    protected void initView(View baseView) {
        super.initView(baseView);
        setToolbarVisible(View.GONE);
        progress = baseView.findViewById(R.id.progress);
    }

    @Override
    protected <T extends View> T getRecyclerView(View baseView) {
        // Unchecked cast: the type the caller asks for must match the view with id rv1, or a
        // ClassCastException follows at the caller.
        return (T) baseView.findViewById(R.id.rv1);
    }

    @Override
    protected void getData(int page, int rows) {
        Retrofit retrofit = NetUtils.getRetrofit(SpUtils.getSpStringValue(getActivity(), "token"));
        ICompany iCompany = retrofit.create(ICompany.class);
        // "3" is the only argument that differs from FellowFragment ("1") and FellowedFragment
        // ("2").
        Call<AttCompanyBean> call = iCompany.getFollow(page, rows, "3", Utils.getSystemLanguage(context));
        call.enqueue(getCallback());
    }

    @Override
    protected void bindView(ListViewHolder holder, AttCompanyBean.Data bean) {
        ImageView logoIv = (ImageView) holder.getView(R.id.iv1);
        ImageView statusIv = (ImageView) holder.getView(R.id.iv2);
        TextView nameTv = (TextView) holder.getView(R.id.tv1);
        TextView businessTv = (TextView) holder.getView(R.id.tv2);
        TextView placeTv = (TextView) holder.getView(R.id.tv3);

        nameTv.setText(bean.getCompanyVO().getName());
        businessTv.setText(bean.getCompanyVO().getMainBusiness());
        // Location text is country and city separated by a hyphen; string concatenation turns a
        // null field into the text "null".
        placeTv.setText(bean.getCompanyVO().getCountry() + "-" + bean.getCompanyVO().getCity());
        // Glide loads the logo from the company's logo value into the first image view.
        Glide.with(context).load(bean.getCompanyVO().getLogo()).into(logoIv);
        statusIv.setImageResource(R.drawable.gz_ygz);
    }

    @Override
    public void onItemClicked(int position, View v) {
        super.onItemClicked(position, v);
    }
}
