/*
 * Shows a server list one page at a time in a RecyclerView and hands the tapped item back to the
 * calling screen. Subclasses send the request from getData and pass getCallback() as its callback.
 * The response goes to updateRecyclerViewOnResponse, which replaces the rows when pageNum is 1 and
 * appends them otherwise. A footer row after the data shows the load-more status held in
 * moreStuts. The scroll listener set up in initView moves pageNum forward and asks for the next
 * page, so pageNum, moreStuts and listData are shared by the listener, the callback and the footer
 * binding.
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
import com.syrarex.business.europebusiness.ui.bean.BaseDataBean;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CountryBean;
import com.syrarex.business.europebusiness.ui.bean.ICommonList;
import com.syrarex.business.europebusiness.ui.view.ListScrollerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ListActivity1<E extends BaseDataBean, T extends ICommonList> extends ActionBarActivity implements ListAdapter.ItemClicked {

    private static final String TAG = "ListActivity";
    /**
     * Read from the "flag" intent extra in initData; it is -1 when the extra is missing.
     */
    private int flag;
    public static final int FLAG_COUNTRY = 11;
    public static final int FLAG_CITY = 12;
    public static final int FLAG_SORT = 13;

    private RecyclerView recyclerView;
    /**
     * 1-based page counter. Page 1 is a fresh load that replaces listData; later pages are
     * appended.
     */
    private int pageNum = 1;
    protected static final int PAGE_SIZE = 15;

    E beanData;

    List<CountryBean.Country> countryList;

    /**
     * Rows backing the adapter. A first or down-pull page is assigned by reference, so after a
     * response this can be the response's own list rather than a copy.
     */
    List<T> listData = new ArrayList<>();
    List<CompanyCategoryBean.Data> list;


    MutilItemCommonAdapter mutilItemCommonAdapter;

    /**
     * Footer status. LOADING means a page request is out and LOADED means a page arrived.
     * LOAD_COMPLETED means the server reported no more data (code 1003). LOAD_FAILURE follows an
     * error and makes the next scroll ask for the same page again.
     */
    enum ListMoreStuts {
        LOADING, LOADED, LOAD_COMPLETED, LOAD_FAILURE
    }

    ListMoreStuts moreStuts;

    protected void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Network-failure path. It marks the footer as failed and keeps it shown, so the user sees the
     * failure text and a later scroll requests the same pageNum again.
     */
    protected void updateOnFailure() {
        moreStuts = ListMoreStuts.LOAD_FAILURE;
        setIsHaveFootItem(true);
        if (mutilItemCommonAdapter != null)
            mutilItemCommonAdapter.notifyDataSetChanged();
        showToastLong(getString(R.string.requst_failed));
    }

    /**
     * 刷新数据重载
     */
    protected void notifyData() {
        mutilItemCommonAdapter.notifyDataSetChanged();
    }

    //    保证下拉刷新的同时能有上拉加载更多
    protected void refreshRecyclerViewDownPullOnResponse(E bean) {
        updateRecyclerViewOnResponse(bean, true);
    }

    protected void refreshRecyclerViewUpPullOnResponse(E bean) {
        updateRecyclerViewOnResponse(bean, false);
    }

    /**
     * Merges one response into listData and refreshes the view. Error code 1 carries data: a down
     * pull replaces the list, and an up pull appends, except that an empty current list is
     * replaced by the new one. The adapter is built on the first successful page and only given
     * new data afterwards. Code 1003 means nothing more to load; any other code, or a null body,
     * counts as a failure.
     */
    public void updateRecyclerViewOnResponse(E bean, boolean isDownPull) {
        // Asked for before the outcome is known. It has no effect until the adapter exists.
        setIsHaveFootItem(true);
        if (bean != null) {
            if (bean.getErrorCode() == 1) {
                List data = bean.getData();
                if (isDownPull) {
                    listData = data;
                } else {
                    if (listData.size() == 0) {
                        listData = data;
                    } else {
                        listData.addAll(data);
                    }
                }

                // getItemViewType returns 1 for index listData.size(), the slot just after the
                // last row, and 0 for every other index. With 15 rows, indexes 0 to 14 are items
                // and 15 is the footer. getLayoutId maps 0 to the item layout and any other value
                // to the footer layout.
                MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<T>() {
                    @Override
                    public int getLayoutId(final int position) {
                        if (position == 0) {
                            return getItemLayoutId();
                        } else {
                            return R.layout.item_foot_company;
                        }
                    }

                    @Override
                    public int getItemViewType(int position) {
                        if (position == listData.size()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                };
                // Set before the adapter is notified, so the footer bound during this refresh
                // shows the loaded text.
                moreStuts = ListMoreStuts.LOADED;
                if (mutilItemCommonAdapter == null) {
                    mutilItemCommonAdapter = new MutilItemCommonAdapter<T>(this, listData, multiItemTypeSupport, this) {
                        @Override
                        public void convert(ListViewHolder holder, T item) {
                            // A null item is taken as the footer row, whose spinner and text
                            // follow moreStuts; real rows go to bindView.
                            if (item == null) {
                                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                                TextView progressText = (TextView) holder.getView(R.id.loading);
                                switch (moreStuts) {
                                    case LOADED:
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.GONE);
                                            progressText.setText(getString(R.string.list_more_loaded));
                                        }
                                        break;
                                    case LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressText.setText(getString(R.string.list_more_loading));
                                        break;
                                    case LOAD_FAILURE:
                                        progressBar.setVisibility(View.GONE);
                                        progressText.setText(getString(R.string.list_more_load_failure));
                                        break;
                                    case LOAD_COMPLETED:
                                        progressBar.setVisibility(View.GONE);
                                        progressText.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                }

                            } else
                                bindView(holder, item);
                        }
                    };
                    recyclerView.setAdapter(mutilItemCommonAdapter);
                } else {
                    mutilItemCommonAdapter.setDatas(listData);
                    mutilItemCommonAdapter.notifyDataSetChanged();
                }

            } else {
                // On page 1 this code means the result is empty, so the rows are cleared and the
                // footer hidden. On later pages the loaded rows stay and the footer shows the
                // completed text.
                if (bean.getErrorCode() == 1003) {
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    if (pageNum == 1) {
                        if (mutilItemCommonAdapter != null) {
                            listData.clear();
                            setIsHaveFootItem(false);
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(bean.getErrorMessage());
                }
                // Redraws the footer so its text matches the status set just above.
                if (mutilItemCommonAdapter != null)
                    mutilItemCommonAdapter.notifyDataSetChanged();

            }
        } else {
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            if (mutilItemCommonAdapter != null)
                mutilItemCommonAdapter.notifyDataSetChanged();
            showToastLong(getString(R.string.requst_failed));
        }
    }

    protected void Notify() {
        mutilItemCommonAdapter.notifyDataSetChanged();
    }

    /**
     * Puts getItemContent() into the R.id.tv text view when the item layout has one. Subclasses
     * with other layouts can override this.
     */
    protected void bindView(ListViewHolder holder, T item) {
        TextView textView = (TextView) holder.getView(R.id.tv);
        if (textView != null)
            textView.setText(item.getItemContent());
    }

    @Override
    protected int setMainContent() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return R.layout.activity_info_select_list;
    }

    /**
     * Generic, so the result takes the type it is assigned to. The view with id rv must be a
     * RecyclerView for initView's cast to hold.
     */
    protected <T extends View> T getRecyclerView() {
        return (T) findViewById(R.id.rv);
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Load-more trigger. It is ignored while a request is running or after the server reported
        // the end. Otherwise it shows the footer in its loading state, scrolls to it and requests
        // pageNum. Example: after page 1 loads, pageNum becomes 2 and getData(2, 15) runs; if that
        // fails, the next call asks for page 2 again.
        recyclerView.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                Log.e(TAG, "----onPageNext----");
                if (moreStuts == ListMoreStuts.LOAD_COMPLETED || moreStuts == ListMoreStuts.LOADING)
                    return;
                // The row count before the change is also the footer's index, and it is used below
                // as the scroll target.
                int itemCount = mutilItemCommonAdapter.getDataCount();
                setIsHaveFootItem(true);
                // a page that failed to load is asked for again
                if (moreStuts != ListMoreStuts.LOAD_FAILURE)
                    pageNum++;
                moreStuts = ListMoreStuts.LOADING;
                mutilItemCommonAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(itemCount);
                getData(pageNum, PAGE_SIZE);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        countryList = new ArrayList<>();
        flag = getIntent().getIntExtra("flag", -1);

        // When a subclass returns false from isInitToGetData, the first load is started elsewhere
        // instead of here.
        if (isInitToGetData()) {
            getData(pageNum, PAGE_SIZE);
        }
    }

    /*
     * 是否在initData方法里面获取数据,如果true,就在initData方法中获取数据
     * 否则在其他地方获取数据
     * */
    protected boolean isInitToGetData() {
        return true;
    }

    /**
     * The base version only records the page. The request has to come from an override, and
     * getCallback() supplies its response handling.
     */
    protected void getData(int pageNum, int pageSize) {
        this.pageNum = pageNum;
    }

    protected int getItemLayoutId() {
        return R.layout.activity_text_item;
    }

    /**
     * 是否移除第一条数据
     */
    protected boolean isNeedRemoveFirstData() {
        return false;
    }


    /**
     * Passes 1 to show the footer row and 0 to hide it. Before the first page builds the adapter,
     * the call is ignored.
     */
    protected void setIsHaveFootItem(boolean hasFoot) {
        if (mutilItemCommonAdapter == null)
            return;
        if (hasFoot) mutilItemCommonAdapter.setIsHaveFoot(1);
        else mutilItemCommonAdapter.setIsHaveFoot(0);
    }

    protected void onClicked(int position) {
    }

    /**
     * pageNum picks the path at response time: page 1 replaces the list and any later page
     * appends. When isNeedRemoveFirstData is true, the first element of a non-null body's data is
     * removed before merging, so that data must not be empty.
     */
    protected retrofit2.Callback<E> getCallback() {
        return new retrofit2.Callback<E>() {
            @Override
            public void onResponse(Call<E> call, Response<E> response) {
                dismissProgressDialog();
                BaseDataBean baseDataBean = response.body();
                if (baseDataBean != null && isNeedRemoveFirstData())
                    baseDataBean.getData().remove(0);
                if (pageNum == 1) {
                    refreshRecyclerViewDownPullOnResponse((E) baseDataBean);
                } else {
                    refreshRecyclerViewUpPullOnResponse((E) baseDataBean);
                }
            }

            @Override
            public void onFailure(Call<E> call, Throwable t) {
                dismissProgressDialog();
                updateOnFailure();
            }
        };
    }

    @Override
    public void onItemClicked(int position) {
        // The item goes back to the caller as the "data" extra with RESULT_OK. The onClicked hook
        // runs after finish() has been requested.
        ICommonList data = listData.get(position);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(RESULT_OK, intent);
        finish();
        onClicked(position);
    }
}
