/*
 * Paged list of company categories; the user picks one, and it is returned to the caller. getData
 * builds its own Retrofit client with 60 second timeouts and requests a page in the system
 * language. It drops a leading entry whose item id is "-1", then passes the body to the base
 * list's down-pull or up-pull handler depending on the page. Tapping a row returns the chosen Data
 * as the "data" extra with RESULT_OK and closes the screen.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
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

public class CompanySortActivity extends ListActivity1<CompanyCategoryBean, CompanyCategoryBean.Data> {
    @Override
    protected void initView() {
        super.initView();
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.info_select_sort));
    }

    @Override
    protected void bindView(ListViewHolder holder, CompanyCategoryBean.Data data) {
        // The null check covers item layouts that have no R.id.tv view.
        TextView tv = (TextView) holder.getView(R.id.tv);
        if (tv != null) {
            tv.setText(data.getCategory());
        }
    }

    @Override
    protected void getData(final int offset, int limit) {
        if (offset == 1) {
            showProgressDialog();
        }
        // A new client and Retrofit instance are built for every page request here, unlike the
        // city lists, which use NetUtils.getRetrofit.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))
                .client(client)
                .build();

        retrofit.create(ICompany.class)
                .getCompanyCategory(
                        offset,
                        limit,
                        Utils.getSystemLanguage(this)
                ).enqueue(new Callback<CompanyCategoryBean>() {
            @Override
            public void onResponse(Call<CompanyCategoryBean> call, Response<CompanyCategoryBean> response) {
                dismissProgressDialog();
                CompanyCategoryBean body = response.body();
                // drop the leading placeholder entry
                if(body!=null&&body.getData()!=null&&!body.getData().isEmpty()&&"-1".equals(body.getData().get(0).getItemId()))
                    body.getData().remove(0);
                // Offset 1 goes to the down-pull handler and any later offset to the up-pull
                // handler. A null body is passed on unchanged, since the trimming above is skipped
                // when body is null.
                if (offset == 1) {
                    refreshRecyclerViewDownPullOnResponse(body);
                } else {
                    refreshRecyclerViewUpPullOnResponse(body);
                }


            }

            @Override
            public void onFailure(Call<CompanyCategoryBean> call, Throwable t) {
                // String.valueOf turns a null message into the text "null", so the log call always
                // gets a string.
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
        // position indexes listData, the base-class list filled by the refresh handlers. Sending
        // Data through putExtra means it must be Serializable or Parcelable.
        CompanyCategoryBean.Data data = listData.get(position);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
