/*
 * Help-center page that downloads all help sections for the device language and lists the entries
 * of section 2. initView finds the RecyclerView, shows a progress dialog and enqueues the request
 * with the stored token. The callback dismisses the dialog, then either builds a HelpAdapter over
 * section 2 or toasts an error. The flow is the same as in the other help pages; only the section
 * index changes.
 */
package com.syrarex.business.europebusiness.ui.fragment.help_main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.HelpAdapter;
import com.syrarex.business.europebusiness.ui.bean.HelpBean;
import com.syrarex.business.europebusiness.ui.fragment.base.BaseFragment;
import com.syrarex.business.europebusiness.ui.net.IMy;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpView3 extends BaseFragment {
    private RecyclerView rv;
    private List<HelpBean.HelpCenterVos> list;
    private HelpAdapter adapter;
    @Override
    protected void initView(View view) {
        // Needed before the callback runs; the layout from setLayout must define this id.
        rv = view.findViewById(R.id.rv);
        // Each completed call dismisses this dialog before doing anything else.
        showProgressDialog();
        // The token from shared preferences and the system language go into the request, so the
        // content follows the device language.
        NetUtils.getRetrofit(SpUtils.getSpStringValue(getActivity(), "token")).create(IMy.class).getHelpCenterContent(Utils.getSystemLanguage(getActivity())).enqueue(new Callback<HelpBean>() {
            @Override
            public void onResponse(Call<HelpBean> call, Response<HelpBean> response) {
                dismissProgressDialog();
                if (response != null) {
                    // Null whenever Retrofit got a non-2xx status, and then the generic failure
                    // toast is shown.
                    HelpBean helpBean = response.body();
                    if (helpBean != null) {
                        // Only error code 1 with this page's section in data counts as success;
                        // anything else shows the server's message.
                        if (helpBean.getErrorCode()==1 && helpBean.getData() != null && helpBean.getData().size() > 2){
                            // Logs the section 0 header name only and changes nothing on screen.
                            Log.e("Dmm",helpBean.getData().get(0).getHelpCenterHeaderName());
                            // Safe to read index 2 because the check above requires at least three
                            // sections.
                            list = helpBean.getData().get(2).getHelpCenterVos();
                            adapter =new HelpAdapter(getActivity(),list);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rv.setAdapter(adapter);
                        }else {
                            // Example: errorCode 1 with two sections fails size() > 2, so the
                            // server's error message is toasted and the list stays empty.
                            showToastShort(helpBean.getErrorMessage());
                        }
                    }else {
                        showToastShort("返回失败");
                    }

                }else {
                    showToastShort("返回失败");
                }

            }

            @Override
            public void onFailure(Call<HelpBean> call, Throwable t) {
                dismissProgressDialog();
                // Reached on connection errors or when the response cannot be converted.
                showToastShort("网络请求失败");
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.help_main_view1;
    }
}
