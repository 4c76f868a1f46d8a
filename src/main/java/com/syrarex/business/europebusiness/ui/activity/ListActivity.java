/*
 * A selection list that returns the chosen text to its caller. The intent extra "flag" picks
 * company categories (FLAG_SORT) or paged countries (FLAG_COUNTRY); any other value calls getData,
 * which does nothing here. Countries load PAGE_SIZE rows per request into countryList and are
 * shown through a MutilItemCommonAdapter with a footer row whose text follows moreStuts. When the
 * scroll listener fires onPageNext, pageNum moves on and the next page is fetched. Categories come
 * from one request into list, shown with a plain ListAdapter. A tap returns the chosen name under
 * "data" with RESULT_OK and finishes.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.adapter.ListAdapter;
import com.syrarex.business.europebusiness.ui.adapter.MultiItemTypeSupport;
import com.syrarex.business.europebusiness.ui.adapter.MutilItemCommonAdapter;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CountryBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.view.ListScrollerListener;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ListAdapter.ItemClicked so both adapters report taps back through onItemClicked with
 * the tapped position.
 */
public class ListActivity<T> extends ActionBarActivity implements ListAdapter.ItemClicked {


    /**
     * Rows asked for per request; both endpoints receive it together with pageNum.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    /**
     * Category rows, set only after a category load succeeds; onItemClicked uses its non-null
     * value to pick the category branch.
     */
    List<CompanyCategoryBean.Data> list;
    List<T> listData;
    MutilItemCommonAdapter mutilItemCommonAdapter;

    /**
     * Values for the "flag" extra that the caller sets.
     */
    public static final int FLAG_COUNTRY = 11;
    public static final int FLAG_CITY = 12;
    public static final int FLAG_SORT = 13;
    private static final String TAG = "ListActivity";
    /**
     * Country rows gathered across pages: the first successful page replaces the list, and later
     * pages append to it.
     */
    List<CountryBean.Country> countryList;
    /**
     * Footer state for the country list; null until the first reply, then set by every response.
     */
    ListMoreStuts moreStuts;

    public List<T> getListData() {
        return listData;
    }

    public void setListData(List<T> listData) {
        this.listData = listData;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setReg(false, "", null);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                Log.e(TAG, "----onPageNext----");
                // Only the country list pages, one page at a time; the sort list has no multi-item
                // adapter.
                if (moreStuts == ListMoreStuts.LOAD_COMPLETED || moreStuts == ListMoreStuts.LOADING || mutilItemCommonAdapter == null) return;
                // Taken before the footer is switched on, so scrolling to itemCount brings the
                // footer row into view. That row sits one past the last data row, since
                // getItemViewType puts it at position countryList.size().
                final int itemCount = mutilItemCommonAdapter.getDataCount();
                mutilItemCommonAdapter.setIsHaveFoot(1);
                // a page that failed to load is asked for again
                if (moreStuts != ListMoreStuts.LOAD_FAILURE)
                    pageNum++;
                // Set before the request goes out, so another scroll event while this page is in
                // flight returns at the guard above.
                moreStuts = ListMoreStuts.LOADING;
                // Rebinds the footer so it shows the loading spinner and text.
                mutilItemCommonAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(itemCount);
                if (flag == FLAG_SORT) {
                    getSortData();
                } else if (flag == FLAG_COUNTRY) {
                    getCountryData();
                }
            }
        });


    }



    @Override
    protected void initData() {
        super.initData();
        countryList = new ArrayList<>();
        // Falls back to -1 when the extra is absent, which leads to getData.
        flag = getIntent().getIntExtra("flag", -1);
        if (flag == FLAG_SORT) {
            getSortData();
            setTitle(getString(R.string.info_select_sort));
        } else if (flag == FLAG_COUNTRY) {
            getCountryData();
            setTitle(getString(R.string.info_select_city1));
        } else {
            getData();
        }
    }

    /**
     * Page sent with each request; it starts at 1, and only onPageNext changes it. The sort list
     * therefore always asks for page 1, because onPageNext returns early while
     * mutilItemCommonAdapter is null.
     */
    private int pageNum = 1;
    private int flag;

    protected void getData() {
    }

    private void getCountryData() {
        if (pageNum == 1) showProgressDialog();
        // A fresh Retrofit client is built for each request, with Gson turning the JSON reply into
        // a CountryBean. The base URL passes through NetUtils.url.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))
                .build();
        ICompany iCompany = retrofit.create(ICompany.class);
        // pageNum is read when the call is built, so the request carries the value that onPageNext
        // has just advanced.
        iCompany.getCountryList(pageNum, PAGE_SIZE, Utils.getSystemLanguage(this))
                .enqueue(new retrofit2.Callback<CountryBean>() {
                    @Override
                    public void onResponse(Call<CountryBean> call, Response<CountryBean> response) {
                        dismissProgressDialog();
                        if (mutilItemCommonAdapter!=null) {
                            // Keeps the footer row on once any page has been answered.
                            mutilItemCommonAdapter.setIsHaveFoot(1);
                        }
                        CountryBean countryBean = response.body();
                        if (countryBean != null) {
                            // errorCode 1 means rows came back, 0 means there are no more rows,
                            // and any other code is an error whose message is toasted.
                            if (countryBean.getErrorCode() == 1) {
                                // Example: page 1 replaces the empty list with its 20 rows, then
                                // page 2 appends 20 more for 40, and the footer moves to position
                                // 40.
                                if (countryList.size() == 0) {
                                    countryList = countryBean.getData();
                                } else {
                                    countryList.addAll(countryBean.getData());
                                }
                                // Built on every successful page but only used when the adapter is
                                // first created.
                                MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<CountryBean.Country>() {
                                    @Override
                                    public int getItemViewType(int position) {
                                        // With 20 rows, positions 0 to 19 are country rows of type
                                        // 0, and position 20 is the footer of type 1.
                                        if (position == countryList.size()) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }

                                    @Override
                                    public int getLayoutId(int position) {
                                        // Returns the text row layout for 0, the value
                                        // getItemViewType gives data rows, and the footer layout
                                        // for anything else.
                                        if (position == 0) {
                                            return R.layout.activity_text_item;
                                        } else {
                                            return R.layout.item_foot_company;
                                        }
                                    }
                                };

                                // LOADED lets the next onPageNext advance pageNum.
                                moreStuts = ListMoreStuts.LOADED;
                                if (mutilItemCommonAdapter == null) {
                                    mutilItemCommonAdapter = new MutilItemCommonAdapter<CountryBean.Country>(ListActivity.this, countryList, multiItemTypeSupport,ListActivity.this) {
                                        @Override
                                        public void convert(ListViewHolder holder, CountryBean.Country country) {
                                            // A null country is handled as the footer row, whose
                                            // spinner and text follow moreStuts.
                                            if (country != null) {
                                                TextView textView = holder.getView(R.id.tv);
                                                textView.setText(country.getName());

                                            } else {
                                                ProgressBar progress = holder.getView(R.id.progress);
                                                TextView loadingText = holder.getView(R.id.loading);
                                                switch (moreStuts) {
                                                    //展示正在加载更多提示
                                                    case LOADING:
                                                        progress.setVisibility(View.VISIBLE);
                                                        loadingText.setText(getString(R.string.list_more_loading));
                                                        break;
                                                    //展示所有数据以加载完毕提示
                                                    case LOAD_COMPLETED:
                                                        progress.setVisibility(View.GONE);
                                                        loadingText.setText(getString(R.string.list_more_load_comlete));
                                                        break;
                                                    //展示加载失败提示
                                                    case LOAD_FAILURE:
                                                        progress.setVisibility(View.GONE);
                                                        loadingText.setText(getString(R.string.list_more_load_failure));
                                                        break;
                                                    //展示加载成功提示
                                                    case LOADED:
                                                        progress.setVisibility(View.GONE);
                                                        loadingText.setText(getString(R.string.list_more_loaded));
                                                        break;
                                                }
                                            }
                                        }
                                    };
                                    recyclerView.setAdapter(mutilItemCommonAdapter);
                                } else {
                                    // Later pages reuse the existing adapter and only refresh it
                                    // for the longer list.
                                    mutilItemCommonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (countryBean.getErrorCode() == 0) {
                                    // LOAD_COMPLETED makes onPageNext ignore further scrolling, so
                                    // no more pages are requested.
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                    showToastLong(getString(R.string.info_list_no_more_data));
                                } else {
                                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                                    showToastLong(countryBean.getErrorMessage());
                                }
                                if (mutilItemCommonAdapter != null) {
                                    mutilItemCommonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A missing body, such as a reply that is not successful, is handled
                            // like a failed page.
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            if (mutilItemCommonAdapter != null) {
                                mutilItemCommonAdapter.notifyDataSetChanged();
                            }
                            showToastLong(getString(R.string.requst_failed));
                        }

                    }

                    @Override
                    public void onFailure(Call<CountryBean> call, Throwable t) {
                        // On a network or parse error the footer shows the failure text. If this
                        // was the first page, no adapter exists yet, so only the toast appears.
                        moreStuts = ListMoreStuts.LOAD_FAILURE;
                        if (mutilItemCommonAdapter != null) {
                            mutilItemCommonAdapter.setIsHaveFoot(1);
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                        showToastLong(getString(R.string.requst_failed));
                    }
                });

    }

    /**
     * LOADING means a page is in flight, LOADED means the last page arrived, LOAD_COMPLETED means
     * the server reported no more rows, and LOAD_FAILURE means the last request failed.
     */
    enum ListMoreStuts {
        LOADING,
        LOADED,
        LOAD_COMPLETED,
        LOAD_FAILURE
    }

    private void getSortData() {
        // Always shows the dialog, since this list is fetched once rather than page by page.
        showProgressDialog();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))
                .build();
        ICompany iCompany = retrofit.create(ICompany.class);
        iCompany.getCompanyCategory(pageNum, PAGE_SIZE, Utils.getSystemLanguage(this))
                .enqueue(new retrofit2.Callback<CompanyCategoryBean>() {
                    @Override
                    public void onResponse(Call<CompanyCategoryBean> call, Response<CompanyCategoryBean> response) {
                        dismissProgressDialog();
                        CompanyCategoryBean categoryBean = response.body();
                        if (categoryBean != null) {
                            if (categoryBean.getErrorCode() == 1) {
                                // Setting list here makes onItemClicked return categories from now
                                // on.
                                list = categoryBean.getData();
                                // Each successful reply installs a new ListAdapter over list.
                                recyclerView.setAdapter(new ListAdapter<CompanyCategoryBean.Data>(ListActivity.this, list, R.layout.activity_text_item,ListActivity.this) {
                                    @Override
                                    public void convert(ListViewHolder holder, CompanyCategoryBean.Data data) {
                                        TextView textView = holder.getView(R.id.tv);
                                        textView.setText(data.getCategory());
                                    }
                                });
                            } else {
                                showToastLong(categoryBean.getErrorMessage());
                            }
                        } else {
                            showToastLong(getString(R.string.requst_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<CompanyCategoryBean> call, Throwable t) {
                        dismissProgressDialog();
                        // String.valueOf turns a null message into the text "null", which Log.i
                        // accepts.
                        Log.i(TAG, String.valueOf(t.getMessage()));
                        showToastLong(getString(R.string.requst_failed));
                    }
                });

    }

    /**
     * The layout must contain the rv RecyclerView that initView looks up.
     */
    @Override
    protected int setMainContent() {
        return R.layout.activity_info_select_list;
    }

    @Override
    public void onItemClicked(int position) {
        // list is checked first, so once categories have loaded a tap returns a category.
        // Otherwise the tapped country's name is returned; position must index a data row of that
        // list.
        if (list != null) {
            String data = list.get(position).getCategory();
            Intent intent = new Intent();
            intent.putExtra("data", data);
            // The caller reads the chosen text from extra "data" in its activity result.
            setResult(RESULT_OK, intent);
            finish();
        } else if (countryList != null) {
            String data = countryList.get(position).getName();
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

}
