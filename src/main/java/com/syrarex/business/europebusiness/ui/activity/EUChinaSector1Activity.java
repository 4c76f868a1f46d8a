/*
 * Shows a paged list of first-level sectors for the user to pick from, naming each row in Chinese
 * or English depending on the system language. Each page is fetched through a Retrofit instance
 * built on the spot with 60-second timeouts, and a leading "-1" placeholder item is removed before
 * the list is refreshed. Tapping a row sends that item back to the caller and closes the screen.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.EUChinaSector1Bean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EUChinaSector1Activity extends ListActivity1<EUChinaSector1Bean, EUChinaSector1Bean.Data> {

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.info_select_sector1));
        setToolbarNavigationIcon(R.drawable.actionbar_back);
    }

    /**
     * Rows show the Chinese name only when the system language is exactly "zh"; every other
     * language gets the English name.
     */
    @Override
    protected void bindView(ListViewHolder holder, EUChinaSector1Bean.Data data) {
        TextView tv = (TextView) holder.getView(R.id.tv);
        if (tv != null) {
            if (Utils.getSystemLanguage(EUChinaSector1Activity.this).equals("zh")) {
                tv.setText(data.getSector1Zh());
            } else {
                tv.setText(data.getSector1En());
            }
        }
    }

    @Override
    protected void getData(final int pageNum, int pageSize) {
        if (pageNum == 1) {
            showProgressDialog();
        }
        // A new client and Retrofit instance are built for every page request, each with 60-second
        // connect, read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.1:8080/"))
                .client(client)
                .build();
        retrofit.create(ICompany.class).getEUChinaSector1List(pageNum, pageSize, Utils.getSystemLanguage(this)).
                enqueue(new Callback<EUChinaSector1Bean>() {
                    @Override
                    public void onResponse(Call<EUChinaSector1Bean> call, Response<EUChinaSector1Bean> response) {
                        dismissProgressDialog();
                        EUChinaSector1Bean listBean = response.body();
                        // Drop the leading placeholder entry
                        if (listBean != null && listBean.getData() != null && !listBean.getData().isEmpty() && "-1".equals(listBean.getData().get(0).getItemId())){
                            listBean.getData().remove(0);
                        }
                        // Page 1 goes to the pull-down (replace) refresh; any later page goes to
                        // the pull-up (append) refresh.
                        if (pageNum == 1) {
                            refreshRecyclerViewDownPullOnResponse(listBean);
                        } else {
                            refreshRecyclerViewUpPullOnResponse(listBean);
                        }
                    }

                    @Override
                    public void onFailure(Call<EUChinaSector1Bean> call, Throwable t) {
                        Log.e("ListActivity", String.valueOf(t.getMessage()));
                        dismissProgressDialog();
                        updateOnFailure();
                    }
                });
    }

    @Override
    protected boolean isInitToGetData() {
        return true;
    }

    @Override
    public void onItemClicked(int position) {
        // The position indexes listData, which holds the items after the placeholder was removed,
        // so it matches the visible row.
        EUChinaSector1Bean.Data data = listData.get(position);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
