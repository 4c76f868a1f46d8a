/*
 * Builds the home tab: a horizontal strip of recommended companies, a vertical list of recommended
 * news and a row of hot-search terms, all filled from one asynchronous home request. initView
 * finds the views, wires clicks and calls getData, whose Retrofit callback turns the response into
 * News and Company lists and attaches both adapters. The response body is kept in homeBean, and
 * the company click handler reads it later to find the company id. Tapping the search box or the
 * "more" label opens a separate activity, and the status bar color is set through the host, which
 * must be a MainActivity.
 */
package com.syrarex.business.europebusiness.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.CorporateInfoActivity;
import com.syrarex.business.europebusiness.ui.activity.MainActivity;
import com.syrarex.business.europebusiness.ui.activity.MainSearchActivity;
import com.syrarex.business.europebusiness.ui.activity.MoreNewsAcitivty;
import com.syrarex.business.europebusiness.ui.adapter.RecomandCompanyAdapter;
import com.syrarex.business.europebusiness.ui.adapter.RecomandNewsAdapter;
import com.syrarex.business.europebusiness.ui.bean.Company;
import com.syrarex.business.europebusiness.ui.bean.HomeBean;
import com.syrarex.business.europebusiness.ui.bean.News;
import com.syrarex.business.europebusiness.ui.fragment.base.ActionBarFragment;
import com.syrarex.business.europebusiness.ui.net.IHome;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends ActionBarFragment implements View.OnClickListener {

    LinearLayout nav;
    private TextView newsMore;
    private RecyclerView mRecomandCompany;
    private RecyclerView mRecomandNews;
    /**
     * Items are only ever added to these two lists, never removed, and each one backs an adapter
     * created in the response callback.
     */
    List<News> listNews = new ArrayList<>();
    List<Company> list = new ArrayList<>();
    /**
     * Replaced by the response body and read again when a recommended company is clicked.
     */
    HomeBean homeBean = new HomeBean();
    private EditText searchBox;

    /**
     * Hides the shared toolbar and sets the home status bar color; the cast means the host
     * activity must be a MainActivity.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarVisible(View.GONE);
        ((MainActivity) context).setWindowStatusBarColor(R.color.nav_text_s);
    }

    /**
     * Passes the given arguments, which may be null, straight to setArguments.
     */
    public static Fragment newInstance(@Nullable Bundle args) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        nav = (LinearLayout) view.findViewById(R.id.nav);
        newsMore = (TextView) view.findViewById(R.id.news_more);
        mRecomandCompany = (RecyclerView) view.findViewById(R.id.recomand_company);
        mRecomandNews = (RecyclerView) view.findViewById(R.id.recomand_news);
        searchBox = (EditText) view.findViewById(R.id.ssk);
        searchBox.setOnClickListener(this);
        newsMore.setOnClickListener(this);
        // The request is asynchronous and adapters are only attached in its callback, which comes
        // after initView returns, so the layout managers set below are in place by then.
        getData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecomandCompany.setLayoutManager(linearLayoutManager);
        LinearLayoutManager newsLayoutManager = new LinearLayoutManager(context);
        newsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecomandNews.setLayoutManager(newsLayoutManager);
    }

    /**
     * Reapplies the home status bar color each time the fragment is shown again; hiding it changes
     * nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        if (!hidden) {
            ((MainActivity) context).setWindowStatusBarColor(R.color.nav_text_s);
        }

    }

    /**
     * Shows a progress dialog, builds a client and Retrofit instance for this one call, then asks
     * for the home data in the device language.
     */
    private void getData() {
        showProgressDialog();
        // Connect, read and write each time out after 60 seconds, and any of these ends in
        // onFailure.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.1:8080/"))
                .client(mOkHttpClient).build();
        IHome iHome = retrofit.create(IHome.class);
        Call<HomeBean> homeCall = iHome.getHome(Utils.getSystemLanguage(getContext()));
        homeCall.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // Dismissed first in both callbacks, so the dialog closes whether or not the body
                // holds usable data.
                dismissProgressDialog();
                homeBean = response.body();
                // A null body or null data leaves both lists empty and attaches no adapters.
                if (homeBean != null && homeBean.getData() != null) {
                    if (homeBean.getData().getHomeNewVOList() != null) {
                        for (int i = 0; i < homeBean.getData().getHomeNewVOList().size(); i++) {
                            News news = new News();
                            // An entry with no news details still adds a blank News, so the news
                            // list keeps one item per entry.
                            if (homeBean.getData().getHomeNewVOList().get(i).getNewsVo() != null) {
                                news.setNewsName(homeBean.getData().getHomeNewVOList().get(i).getNewsVo().getNewsTile());
                                news.setNewsLogo(homeBean.getData().getHomeNewVOList().get(i).getNewsVo().getNewLogo());
                                news.setDate(homeBean.getData().getHomeNewVOList().get(i).getNewsVo().getUpdateTime());
                                news.setType(homeBean.getData().getHomeNewVOList().get(i).getNewsVo().getNewsCategory());
                                news.setNewsContent(homeBean.getData().getHomeNewVOList().get(i).getNewsVo().getNewsContent());
                            }
                            listNews.add(news);
                        }
                    }

                    // Each enterprise entry adds one Company in the same order, which the click
                    // handler below relies on.
                    if (homeBean.getData().getHomeRecommendedEnterprisesVOList() != null) {
                        for (int i = 0; i < homeBean.getData().getHomeRecommendedEnterprisesVOList().size(); i++) {
                            Company company = new Company();
                            company.setCompanyName(homeBean.getData().getHomeRecommendedEnterprisesVOList().get(i).getCompanyName());
                            company.setCompanyLogo(homeBean.getData().getHomeRecommendedEnterprisesVOList().get(i).getLogo());
                            company.setCity(homeBean.getData().getHomeRecommendedEnterprisesVOList().get(i).getCity());
                            company.setCountry(homeBean.getData().getHomeRecommendedEnterprisesVOList().get(i).getCountry());
                            company.setType(homeBean.getData().getHomeRecommendedEnterprisesVOList().get(i).getMainBusiness());
                            list.add(company);
                        }
                    }
                    // Each hot-search message becomes a plain TextView appended to nav, with
                    // trailing spaces acting as the gap to the next term.
                    if (homeBean.getData().getHotSearchVOList() != null) {
                        for (int i = 0; i < homeBean.getData().getHotSearchVOList().size(); i++) {
                            TextView textView = new TextView(getContext());
                            textView.setText(homeBean.getData().getHotSearchVOList().get(i).getMsg() + "           ");
                            nav.addView(textView);
                        }
                    }
                    RecomandCompanyAdapter adapter = new RecomandCompanyAdapter(context, list, new RecomandCompanyAdapter.ItemClicked() {
                        @Override
                        public void onItemClicked(int position) {
                            // Uses the adapter position directly as an index into the response's
                            // enterprise list, which holds only while that list and list have the
                            // same order and length.
                            String companyId = String.valueOf(homeBean.getData().getHomeRecommendedEnterprisesVOList().get(position).getId());
                            Intent intent = new Intent(context, CorporateInfoActivity.class);
                            intent.putExtra("companyId", companyId);
                            startActivity(intent);
                        }
                    });
                    mRecomandCompany.setAdapter(adapter);
                    RecomandNewsAdapter newsAdapter = new RecomandNewsAdapter(context, listNews);
                    mRecomandNews.setAdapter(newsAdapter);

                }


            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // On failure only the dialog is closed: no message is shown, the lists stay empty
                // and no adapters are set.
                dismissProgressDialog();

            }
        });


    }


    @Override
    protected int setMainContent() {
        return R.layout.fragment_home;
    }


    /**
     * Both cases start an activity without extras; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.news_more:
                Intent intent = new Intent(context, MoreNewsAcitivty.class);
                startActivity(intent);
                break;
            case R.id.ssk:
                Intent searchIntent = new Intent(context, MainSearchActivity.class);
                startActivity(searchIntent);
                break;
        }
    }
}
