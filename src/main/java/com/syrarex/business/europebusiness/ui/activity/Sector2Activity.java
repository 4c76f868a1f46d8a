/*
 * Shows a paged list of second-level sectors under the parent sector id passed in by the launching
 * screen, and returns the tapped one. Each getData call builds its own Retrofit client and calls
 * ICompany.sector2List with that id, the page, the page size and the system language. It strips a
 * leading "-1" placeholder from the reply, then hands page 1 to the pull-down handler and later
 * pages to the pull-up handler. A tapped row's Sector2Bean.Data goes back under the "data" extra
 * with RESULT_OK.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.Sector2Bean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Sector2Activity extends ListActivity1<Sector2Bean, Sector2Bean.Data> {
    /**
     * Parent sector id read from the intent's "sector1dataId" extra; it is null if the extra is
     * absent, and sector2List then receives null.
     */
    private String sector1dataId;

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_select_sector2));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        // Assigned after super.initView(), so only fetches that start after this line carry the
        // parent id.
        sector1dataId = getIntent().getStringExtra("sector1dataId");
    }

    @Override
    protected void bindView(ListViewHolder holder, Sector2Bean.Data data){
        TextView tv = (TextView) holder.getView(R.id.tv);
        if(tv != null){
            tv.setText(data.getSector2name());
        }
    }

    @Override
    protected void getData(final int pageNum, int numberPerPage){
        // Only the first page shows the progress dialog; both callbacks dismiss it.
        if(pageNum == 1){
            showProgressDialog();
        }
        // A fresh client with 60-second timeouts is built on each request, as in the other list
        // screens.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(NetUtils.url("http://203.0.113.1:8080/")).client(okHttpClient).build();
        ICompany iService = retrofit.create(ICompany.class);
        Call<Sector2Bean> call = iService.sector2List(sector1dataId,pageNum,numberPerPage,Utils.getSystemLanguage(this));
        call.enqueue(new retrofit2.Callback<Sector2Bean>() {
            @Override
            public void onResponse(Call<Sector2Bean> call, Response<Sector2Bean> response) {
                dismissProgressDialog();
                Sector2Bean bean = response.body();
                // drop the "-1" placeholder entry the server puts first
                if (bean != null && bean.getData() != null && !bean.getData().isEmpty() && "-1".equals(bean.getData().get(0).getItemId())) {
                    bean.getData().remove(0);
                }
                if(pageNum == 1){
                    refreshRecyclerViewDownPullOnResponse(bean);
                }else {
                    refreshRecyclerViewUpPullOnResponse(bean);
                }
            }

            @Override
            public void onFailure(Call<Sector2Bean> call, Throwable t) {
                Log.e("ListActivity", String.valueOf(t.getMessage()));
                dismissProgressDialog();
                // Dismissing here as well keeps a failed first-page load from leaving the dialog
                // on screen.
                updateOnFailure();
            }
        });
    }


    @Override
    public void onItemClicked(final int position) {
        Sector2Bean.Data item = listData.get(position);
        Intent intent = new Intent();
        intent.putExtra("data",item);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    protected boolean isInitToGetData(){
        return true;
    }
}
