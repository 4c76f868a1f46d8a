/*
 * Loads and lists items the same way as View2, but passes "3" as the third getFollow argument.
 * Alongside 1, 8 and the system language, that goes to ICompany.getFollow through a Retrofit
 * client built from the stored token. A successful reply installs a new adapter whose row taps
 * open CorporateInfoActivity with that row's company object. Pull-to-refresh clears the held list
 * and calls getData again.
 */
package com.syrarex.business.europebusiness.ui.fragment.guanzhu;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.CorporateInfoActivity;
import com.syrarex.business.europebusiness.ui.adapter.MyCollectionAdapter;
import com.syrarex.business.europebusiness.ui.bean.AttCompanyBean;
import com.syrarex.business.europebusiness.ui.fragment.base.BaseFragment;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class View3 extends BaseFragment {


    private RecyclerView rv;
    private SwipeRefreshLayout sr;
    private MyCollectionAdapter adapter;
    private List<AttCompanyBean.Data> list;

    @Override
    protected void initView(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv);
        sr = (SwipeRefreshLayout) view.findViewById(R.id.sr);

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The guard is needed because list is only assigned after a successful response.
                if (list != null)
                    list.clear();
                getData();
            }
        });
        getData();
    }


    private void getData() {
        // Read on every call, so a refresh picks up a token saved since the last request.
        String token = SpUtils.getSpStringValue(getActivity(), "token");

        Retrofit retrofit = NetUtils.getRetrofit(token);
        ICompany iCompany = retrofit.create(ICompany.class);
        Call<AttCompanyBean> call = iCompany.getFollow(1, 8, "3", Utils.getSystemLanguage(context));
        // The request runs off the main thread, and its callbacks arrive on the main thread, where
        // view updates are allowed.
        call.enqueue(new Callback<AttCompanyBean>() {
            @Override
            public void onResponse(Call<AttCompanyBean> call, Response<AttCompanyBean> response) {
                // Ending the refresh first means no outcome below leaves the spinner running.
                sr.setRefreshing(false);
                if (response != null) {
                    AttCompanyBean body = response.body();
                    if (body != null) {
                        // An error code of 1 marks success; any other value shows getErrorMessage
                        // as a toast.
                        if (body.getErrorCode() == 1) {
                            list = body.getData();
                            // Each success builds a new adapter over the newly returned list
                            // rather than updating the old one.
                            adapter = new MyCollectionAdapter(getActivity(), list, new MyCollectionAdapter.ItemClick() {
                                @Override
                                public void setItemClick(int position) {
                                    Intent intent = new Intent(getActivity(), CorporateInfoActivity.class);
                                    // The extra "data" carries the tapped row's company object,
                                    // looked up by position in the current list.
                                    intent.putExtra("data", list.get(position).getCompanyVO());
                                    startActivity(intent);
                                }
                            });
                            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rv.setAdapter(adapter);
                        } else {
                            showToastShort(body.getErrorMessage());
                        }
                    } else {
                        // A null body is what Retrofit gives for an unsuccessful HTTP status.
                        showToastShort("返回失败");
                    }
                } else {
                    showToastShort("返回失败");
                }
            }

            @Override
            public void onFailure(Call<AttCompanyBean> call, Throwable t) {
                // Called for I/O failures or conversion errors, after which only a toast is shown.
                sr.setRefreshing(false);
                showToastShort("网络请求失败");
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.guanzhu_view1;
    }

}
