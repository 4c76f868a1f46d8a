/*
 * Shows a paged list of news items fetched from the server and opens a tapped item in
 * NewsWebViewActivity. getData is asked for a page by number and size, fetches it with the stored
 * token and system language, and hands the response to the ListActivity1 down-pull handler for
 * page 1 or the up-pull handler for later pages. A network failure goes to updateOnFailure
 * instead. bindView fills each row from a NewsVo, and onClicked reads the same row from listData
 * to pass its fields on as intent extras.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.MoreNewBean;
import com.syrarex.business.europebusiness.ui.net.IHome;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MoreNewsAcitivty extends ListActivity1<MoreNewBean,MoreNewBean.NewsVo>  {
    MoreNewBean bean;
    ProgressBar progressBar;
    @Override
    protected void initView() {
        super.initView();
        // The bar is made visible only while page 1 loads and is hidden again on any response or
        // failure.
        progressBar = findViewById(R.id.progress);
        setTitle(getString(R.string.activity_more_news));
        setToolbarNavigationIcon(R.drawable.actionbar_back);

    }


    @Override
    protected void getData(final int pageNum, int pageSize) {
        if (pageNum == 1){
            progressBar.setVisibility(View.VISIBLE);
        }

        // The token is read from shared preferences on every call, so a token saved after this
        // screen opened is still used for the next page.
        String token = SpUtils.getSpStringValue(this, "token");
        Retrofit retrofit = NetUtils.getRetrofit(token);
        IHome iHome = retrofit.create(IHome.class);
        iHome.getNewsByPage(pageNum,pageSize, Utils.getSystemLanguage(this)).enqueue(new Callback<MoreNewBean>() {
            @Override
            public void onResponse(Call<MoreNewBean> call, Response<MoreNewBean> response) {
                // Hidden on every response, including later pages where it was never shown;
                // setting GONE again has no visible effect.
                progressBar.setVisibility(View.GONE);
                // Holds only the most recent page's response; onClicked reads the rows shown, in
                // listData.
                bean = response.body();
                // Page 1 goes to the down-pull handler and every other page to the up-pull
                // handler; bean may be null when the response has no body and is passed on as is.
                if (pageNum == 1){
                    refreshRecyclerViewDownPullOnResponse(bean);
                } else {
                    refreshRecyclerViewUpPullOnResponse(bean);
                }
            }

            @Override
            public void onFailure(Call<MoreNewBean> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                updateOnFailure();
            }
        });

    }

    @Override
    protected void bindView(ListViewHolder holder, MoreNewBean.NewsVo vo) {
        // Each view is set only if the item layout has it, so a layout without one of the three
        // ids still binds.
        TextView tv = holder.getView(R.id.news_name);
        if (tv != null) {
            tv.setText(vo.getNewsTile());
        }
        tv = holder.getView(R.id.news_type);
        if (tv != null) {
            tv.setText(vo.getNewsCategory());
        }
        tv = holder.getView(R.id.news_date);
        if (tv != null) {
            tv.setText(vo.getUpdateTime());
        }
    }

    @Override
    protected void onClicked(int position) {
        // The extra keys content, title, time and type are the ones NewsWebViewActivity reads; a
        // renamed key there would arrive as null.
        Intent intent = new Intent(this,NewsWebViewActivity.class);
        intent.putExtra("content",listData.get(position).getNewsContent());
        intent.putExtra("title",listData.get(position).getNewsTile());
        intent.putExtra("time",listData.get(position).getUpdateTime());
        intent.putExtra("type",listData.get(position).getNewsCategory());
        startActivity(intent);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_recomand_news;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_news;
    }
}
