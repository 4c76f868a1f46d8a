/*
 * Fetches items through ICompany.getFollow with arguments 1, 8 and "2" plus the system language,
 * and lists them in the RecyclerView. Tapping a row opens CorporateInfoActivity with that row's
 * company object. getData builds a Retrofit client from the stored token and enqueues the call.
 * Each outcome stops the refresh spinner, then either rebuilds the adapter or shows a toast.
 * Pull-to-refresh clears the held list and repeats the request.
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

public class View2 extends BaseFragment {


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
                // list stays null until the first successful response.
                if (list != null)
                    list.clear();
                getData();
            }
        });
        getData();
    }


    private void getData() {
        // The saved "token" value is handed to NetUtils.getRetrofit, so each request uses the
        // token current at call time.
        String token = SpUtils.getSpStringValue(getActivity(), "token");

        Retrofit retrofit = NetUtils.getRetrofit(token);
        ICompany iCompany = retrofit.create(ICompany.class);
        Call<AttCompanyBean> call = iCompany.getFollow(1, 8, "2", Utils.getSystemLanguage(context));
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, which lets them touch views.
        call.enqueue(new Callback<AttCompanyBean>() {
            @Override
            public void onResponse(Call<AttCompanyBean> call, Response<AttCompanyBean> response) {
                // The spinner is stopped before any branch, so it ends on success, on an error
                // code and on a null body alike.
                sr.setRefreshing(false);
                if (response != null) {
                    AttCompanyBean body = response.body();
                    if (body != null) {
                        // Only error code 1 counts as success; any other code shows the server's
                        // message.
                        if (body.getErrorCode() == 1) {
                            // A fresh adapter and layout manager replace the old ones on every
                            // success, so a refresh rebuilds the list instead of appending to it.
                            list = body.getData();
                            adapter = new MyCollectionAdapter(getActivity(), list, new MyCollectionAdapter.ItemClick() {
                                @Override
                                public void setItemClick(int position) {
                                    Intent intent = new Intent(getActivity(), CorporateInfoActivity.class);
                                    // position indexes the list field as it stands at tap time.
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
                        // Retrofit leaves body null for non-2xx responses, which land here.
                        showToastShort("返回失败");
                    }
                } else {
                    showToastShort("返回失败");
                }
            }

            @Override
            public void onFailure(Call<AttCompanyBean> call, Throwable t) {
                // Reached on connection errors or when the response cannot be converted to
                // AttCompanyBean.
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
