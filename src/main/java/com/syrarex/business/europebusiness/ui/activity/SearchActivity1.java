/*
 * Lets the user search company names page by page and hands a choice back to the calling screen.
 * The search button stores the typed key and requests page 1. getData forwards each page request
 * to getRefreshData, which calls ICompany.searchCompanyName asynchronously and passes the reply to
 * the list base class. Tapping a row returns that CompanySearch under the "data" extra. The back
 * key opens a dialog that either cancels or returns the raw typed key under the same extra, so a
 * caller reading "data" must handle both an object and a String.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanySearchBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.view.IOSAlertDialog;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchActivity1 extends ListActivity1<CompanySearchBean, CompanySearchBean.CompanySearch> {

    /**
     * Built on the first back press and reused on later presses; only its message changes each
     * time.
     */
    private IOSAlertDialog mOutHintDialog;
    /**
     * Set only when the search button is pressed, so paging keeps the key from that press even if
     * the text field is edited afterwards.
     */
    private String searchKey;
    private ProgressBar progressBar;
    /**
     * Holds the body of the latest response, which is null when Retrofit could not produce a body,
     * such as on a non-2xx reply.
     */
    CompanySearchBean bean;
    @Override
    protected void initView() {
        super.initView();
        setSearchVisible(true,new View.OnClickListener(){
            @Override
            public void onClick(View view){
                searchKey = getSearchKey();
                // Resetting to page 1 before the fetch makes the reply take the page-1 path in
                // getRefreshData.
                setPageNum(1);
                getData(1, PAGE_SIZE);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);
        setReg(false,getString(R.string.search_search),null);
        setToolbarNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    protected <T extends View> T getRecyclerView() {
        return (T) findViewById(R.id.rv1);
    }
    @Override
    protected int getLayoutId(){
        return R.layout.activity_info_search_list;
    }

    @Override
    protected void bindView(ListViewHolder holder, CompanySearchBean.CompanySearch data){
        TextView tv = (TextView) holder.getView(R.id.tv);
        if(tv != null){
            tv.setText(data.getName());
        }
    }

    @Override
    protected void getData(int pageNum, int numberPerPage){
        super.getData(pageNum, numberPerPage);
        // Passes the field rather than a parameter, so every page of one search uses the key
        // captured at the last button press.
        getRefreshData(searchKey,pageNum,numberPerPage);
    }

    protected void getRefreshData(final String searchKey, final int pageNum, int numberPerPage){
        // Only a first-page request shows the inline spinner, but every reply hides it.
        if (pageNum == 1) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // A new client and Retrofit instance are built on every request, each with 60-second
        // connect, read and write timeouts and Gson conversion.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(NetUtils.url("http://203.0.113.1:8080/")).client(okHttpClient).build();
        ICompany iService = retrofit.create(ICompany.class);
        Call<CompanySearchBean> call = iService.searchCompanyName(searchKey, pageNum, numberPerPage,Utils.getSystemLanguage(this));
        // enqueue runs the call off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so views can be touched here.
        call.enqueue(new retrofit2.Callback<CompanySearchBean>() {
            @Override
            public void onResponse(Call<CompanySearchBean> call, Response<CompanySearchBean> response) {
                progressBar.setVisibility(View.GONE);
                dismissProgressDialog();
                // Passed on even when null, so the refresh methods receive a missing body as it
                // is.
                bean = response.body();
                // Page 1 goes to the pull-down handler, and any later page goes to the pull-up
                // handler.
                if(pageNum == 1){
                    refreshRecyclerViewDownPullOnResponse(bean);
                }else {
                    refreshRecyclerViewUpPullOnResponse(bean);
                }
            }
            @Override
            public void onFailure(Call<CompanySearchBean> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("ListActivity", String.valueOf(t.getMessage()));
                dismissProgressDialog();
                updateOnFailure();
            }
        });
    }


    @Override
    protected boolean isInitToGetData(){
        return false;
    }


    @Override
    public void onItemClicked(final int position) {
        // Returns the tapped row's object as the result, while the back dialog's positive button
        // returns a String under the same key.
        CompanySearchBean.CompanySearch item = listData.get(position);
        Intent intent = new Intent();
        intent.putExtra("data",item);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the back key closes this screen only through one
        // of the dialog buttons.
        showOutHintDialog();
    }

    //ios风格弹窗
    private void showOutHintDialog() {
        if (mOutHintDialog == null) {
            mOutHintDialog = new IOSAlertDialog(this);
            mOutHintDialog.builder()
                    .setNegativeButton("直接返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            setResult(RESULT_CANCELED,intent);
                            finish();
                            finish();
                        }
                    })
                    .setPositiveButton("使用该名称", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Sends the text currently in the field rather than searchKey, so text
                            // that was never searched can still be returned.
                            intent.putExtra("data",getSearchKey());
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
        }
        // Set on every show so the message always ends with the text currently in the search
        // field.
        mOutHintDialog.setMsg(getString(R.string.info_search_back)+getSearchKey());
        mOutHintDialog.show();
    }
}
