/*
 * Home-screen search screen: the user types a keyword and taps tv1, which hides lin, shows lin2
 * and sends a keyword search. The results are shown in rv through a MainSearchAdapter. Each
 * successful search builds a new adapter, so results replace the earlier list rather than adding
 * to it. getCompanyInfo loads one company through the token-less endpoint and, when the server
 * answers with error code 1, opens CorporateInfoActivity with that company's id.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.adapter.MainSearchAdapter;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean1;
import com.syrarex.business.europebusiness.ui.bean.CompanySearchBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页搜索框
 */

public class MainSearchActivity1 extends ActionBarActivity implements View.OnClickListener {
    private LinearLayout lin,lin1,lin2;
    private TextView tv1;
    private EditText ed;
    private ImageView back;
    private RecyclerView rv;
    private ProgressBar progressBar;
    private String msg;
    /**
     * Rebuilt on every successful search, so it only ever holds the latest result list.
     */
    private MainSearchAdapter adapter;
    @Override protected int setMainContent() {
        return R.layout.main_search_activity;
    }


    @Override protected void initView() {
        super.initView();
        // The layout carries its own back button and search box, so the base toolbar is hidden.
        setToolbarVisible(View.GONE);
        lin = (LinearLayout) findViewById(R.id.lin);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        ed = (EditText) findViewById(R.id.ed);
        tv1 = (TextView) findViewById(R.id.tv1);
        back = (ImageView) findViewById(R.id.back);
        rv = (RecyclerView) findViewById(R.id.rv);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Only tv1 and back get this listener, and the switch in onClick handles exactly these two
        // ids.
        tv1.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            finish();
            break;
            case R.id.tv1:
            String msg = ed.getText().toString();
            // An empty query sends nothing and leaves the layouts as they are; a query of only
            // spaces is not empty and is sent.
            if (!msg.equals("")) {
                lin.setVisibility(View.GONE);
                lin2.setVisibility(View.VISIBLE);
                searchCompany(msg,1,1);
            }
            break;
        }
    }
    /**
     * The progress dialog shown here is dismissed in both onResponse and onFailure, so it cannot
     * stay up after the call ends.
     */
    private void getCompanyInfo(String companyId){
        showProgressDialog();
        NetUtils.getRetrofit().create(ICompany.class)
                .companyInfoNotToken(companyId, Utils.getSystemLanguage(MainSearchActivity1.this))
                .enqueue(new Callback<CompanyBean1>() {
            @Override public void onResponse(Call<CompanyBean1> call, Response<CompanyBean1> response) {
                dismissProgressDialog();
                if (response != null) {
                    CompanyBean1 companyBean = response.body();
                    // Retrofit gives a null body for a non-2xx reply, and that case falls into the
                    // generic failure toast.
                    if (companyBean != null) {
                        // Error code 1 means success; any other code shows the server's error
                        // message instead of navigating.
                        if (companyBean.getErrorCode() == 1) {
                            CompanyBean1.CompanyData companyData = companyBean.getData();
                            Intent intent = new Intent(MainSearchActivity1.this, CorporateInfoActivity.class);
                            // Only the id is forwarded, and CorporateInfoActivity has to read it
                            // under the key "companyId".
                            intent.putExtra("companyId", companyData.getId());
                            startActivity(intent);
                        } else {
                            showToastShort(companyBean.getErrorMessage());
                        }
                    }else {
                        showToastShort("返回失败");
                    }
                }else {
                    showToastShort("返回失败");
                }
            }

            @Override public void onFailure(Call<CompanyBean1> call, Throwable t) {
                dismissProgressDialog();
                showToastShort("网络请求失败");
            }
        });
    }

    /**
     * The request is always sent with the fixed paging values 1 and 20, whatever page and pageSize
     * hold, so at most one page of results is shown.
     */
    private void searchCompany(String msg, int page, int pageSize) {
        showProgressDialog();
        NetUtils.getRetrofit().create(ICompany.class)
                .searchCompanyByMsg(msg, 1, 20, Utils.getSystemLanguage(this))
                .enqueue(new Callback<CompanySearchBean>() {
                    @Override public void onResponse(Call<CompanySearchBean> call, Response<CompanySearchBean> response) {
                        dismissProgressDialog();
                        if (response != null) {
                            CompanySearchBean bean = response.body();
                            if (bean != null) {
                                List<CompanySearchBean.CompanySearch> data = bean.getData();
                                // A null data list only shows a toast and keeps the old results;
                                // an empty but non-null list still replaces the adapter and shows
                                // nothing.
                                if (data != null) {
                                    adapter = new MainSearchAdapter(MainSearchActivity1.this, data);
                                    rv.setLayoutManager(new LinearLayoutManager(MainSearchActivity1.this));
                                    rv.setAdapter(adapter);
                                } else {
                                    showToastShort("搜索内容为空");
                                }
                            } else {
                                showToastShort("返回失败");
                            }
                        } else {
                            showToastShort("返回失败");
                        }
                    }

                    // A network failure only hides the dialog: no toast is shown, and the earlier
                    // results stay on screen.
                    @Override public void onFailure(Call<CompanySearchBean> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });

    }
}
