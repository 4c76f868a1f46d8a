/*
 * Shows a paged list: a subclass sends the request in getData with the callback from getCallback,
 * and each response goes to updateRecyclerViewOnResponse. That callback checks pageNum when the
 * response arrives. Page 1 replaces the list and builds a new adapter, while later pages are
 * appended and only notify the adapter. Reaching the end of the list runs onPageNext, which
 * increases pageNum and asks for the next page unless a load is running or no data is left. The
 * shared moreStuts state controls that check and the text of the extra footer row below the items.
 */
package com.syrarex.business.europebusiness.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.LoginActivity;
import com.syrarex.business.europebusiness.ui.adapter.ListAdapter;
import com.syrarex.business.europebusiness.ui.adapter.MultiItemTypeSupport;
import com.syrarex.business.europebusiness.ui.adapter.MutilItemCommonAdapter;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.BaseDataBean;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.CountryBean;
import com.syrarex.business.europebusiness.ui.bean.ICommonList;
import com.syrarex.business.europebusiness.ui.fragment.base.ActionBarFragment;
import com.syrarex.business.europebusiness.ui.view.ListScrollerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListFragment<E extends BaseDataBean, T extends ICommonList> extends ActionBarFragment implements ListAdapter.ItemClicked {
    /**
     * Sent as the page size with every getData call, both on the first load and on each next page.
     */
    protected static final int PAGE_SIZE = 8;
    private static final String TAG = "ListActivity";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Counts pages from 1. It is increased before each next-page request and decreased after a
     * failure, so the next retry asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * After each successful response this holds the same list elements as listData, reached
     * through an unchecked raw cast.
     */
    public CompanyBean2 listcompanyBean2 = new CompanyBean2();
    List<T> listData = new ArrayList<>();
    List<CountryBean.Country> countryList;
    MutilItemCommonAdapter mutilItemCommonAdapter;
    /**
     * Starts as null until the first response or scroll sets it. It chooses the footer text and
     * blocks onPageNext while LOADING or LOAD_COMPLETED.
     */
    ListMoreStuts moreStuts;

    protected void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    enum ListMoreStuts {
        LOADING, LOADED, LOAD_COMPLETED, LOAD_FAILURE
    }

    /**
     * Called only on transport failure. LOAD_FAILURE is not blocked in onPageNext, so the next
     * scroll to the end sends another request, for the same page, as pageNum is rolled back.
     */
    protected void updateOnFailure() {
        moreStuts = ListMoreStuts.LOAD_FAILURE;
        pageNum--;
        setIsHaveFootItem(true);
        if (mutilItemCommonAdapter != null)
            mutilItemCommonAdapter.notifyDataSetChanged();
        showToastLong(getString(R.string.requst_failed));
    }

    protected void refreshRecyclerViewDownPullOnResponse(E bean) {
        updateRecyclerViewOnResponse(bean, true);
    }

    protected void refreshRecyclerViewUpPullOnResponse(E bean) {
        updateRecyclerViewOnResponse(bean, false);
    }

    /**
     * When isDownPull is true the response data replaces the list; when false it is appended. An empty
     * current list is replaced rather than appended to.
     */
    public void updateRecyclerViewOnResponse(E bean, boolean isDownPull) {
        // The footer is turned on before the response is checked, so it stays in every case except
        // a 1003 reply on page 1, which removes it.
        setIsHaveFootItem(true);
        if (bean != null) {
            // Code 1 means data to show and 1003 means no more data. Any other code shows the
            // server message and opens LoginActivity.
            if (bean.getErrorCode() == 1) {
                List<T> data = (List<T>) bean.getData();
                if (isDownPull) {// 下啦
                    listData = data;
                } else {// 上拉
                    if (listData.size() == 0)
                        listData = data;
                    else
                        listData.addAll(data);
                }

                // The double cast through a raw List does not convert any elements; the same
                // objects are shared with listData.
                listcompanyBean2.setData((List<CompanyBean2.CompanyData>) ((List) listData));
                // The footer is the single position just after the data, so with 8 items position
                // 8 gets view type 1. getLayoutId maps 0 to the subclass's item layout and any
                // other value to the footer layout.
                MultiItemTypeSupport itemTypeSupport = new MultiItemTypeSupport<T>() {
                    @Override
                    public int getLayoutId(int position) {
                        switch (position) {
                            case 0:
                                return getItemLayoutId();
                            default:
                                return R.layout.item_foot_company;
                        }
                    }

                    @Override
                    public int getItemViewType(int position) {
                        if (position == listData.size()) {
                            return 1;
                        }
                        return 0;
                    }
                };

                // Set before the adapter is built or notified, so the footer shows the finished
                // text as soon as it is bound.
                moreStuts = ListMoreStuts.LOADED;
                // The adapter is built over the listData reference of that moment, again on each
                // refresh since that replaces the list; appended pages only notify it.
                if (mutilItemCommonAdapter == null || isDownPull) {
                    mutilItemCommonAdapter = new MutilItemCommonAdapter<T>(context, listData, itemTypeSupport, setItem()) {
                        @Override
                        public void convert(ListViewHolder holder, T item) {
                            // item为空时说加载更多了
                            if (item == null) {
                                ProgressBar progressBar = holder.getView(R.id.progress);
                                TextView loading = holder.getView(R.id.loading);
                                // The progress bar shows only while LOADING; the other three
                                // states hide it and only change the text.
                                switch (moreStuts) {
                                    case LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        loading.setText(getString(R.string.list_more_loading));
                                        break;
                                    case LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_loaded));
                                        break;
                                    case LOAD_COMPLETED:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                    case LOAD_FAILURE:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_load_failure));
                                        break;
                                }
                            } else
                                bindView(holder, item);
                        }
                    };
                    recyclerView.setAdapter(mutilItemCommonAdapter);
                } else
                    mutilItemCommonAdapter.notifyDataSetChanged();
            } else if (bean.getErrorCode() == 1003) {
                // LOAD_COMPLETED makes onPageNext return early, so no more pages are requested
                // after this reply.
                moreStuts = ListMoreStuts.LOAD_COMPLETED;
                showToastLong(getString(R.string.info_list_no_more_data));
                // On the first page an empty reply clears the existing rows and removes the
                // footer, so nothing at all is shown.
                if (pageNum == 1)
                    if (mutilItemCommonAdapter != null) {
                        listData.clear();
                        setIsHaveFootItem(false);
                        mutilItemCommonAdapter.notifyDataSetChanged();
                    }
                if (mutilItemCommonAdapter != null)
                    mutilItemCommonAdapter.notifyDataSetChanged();
            } else {
                moreStuts = ListMoreStuts.LOAD_FAILURE;
                showToastLong(bean.getErrorMessage());
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                if (mutilItemCommonAdapter != null)
                    mutilItemCommonAdapter.notifyDataSetChanged();
            }
        } else {
            // A missing body is handled like a transport failure: the page number is rolled back
            // so the next scroll asks for that page again.
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            pageNum--;
            if (mutilItemCommonAdapter != null)
                mutilItemCommonAdapter.notifyDataSetChanged();
            showToastLong(getString(R.string.requst_failed));
        }
    }

    protected int getItemLayoutId() {
        return R.layout.activity_text_item;
    }


    protected void bindView(ListViewHolder holder, T item) {
        TextView tv = holder.getView(R.id.tv);
        if (tv != null)
            tv.setText(item.getItemContent());
    }


    /**
     * The base fragment uses this for its layout; by default it passes on getLayoutId, which
     * subclasses can override.
     */
    protected int setMainContent() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return R.layout.activity_info_select_list;
    }

    /**
     * Subclasses can override this to look up a different view; initView then casts the result to
     * RecyclerView.
     */
    protected <T extends View> T getRecyclerView(View view) {
        return (T) view.findViewById(R.id.rv);
    }

    protected void initView(View view) {
        super.initView(view);
        progressBar = view.findViewById(R.id.progress);
        recyclerView = (RecyclerView) getRecyclerView(view);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                Log.e(TAG, "----onPageNext----");
                // LOADED and LOAD_FAILURE both go on, so after a failure the next scroll retries.
                if (moreStuts == ListMoreStuts.LOAD_COMPLETED || moreStuts == ListMoreStuts.LOADING)
                    return;
                // Records the adapter's data count before the footer switches to LOADING, then
                // scrolls there so the spinner row is in view.
                int lastPosition = mutilItemCommonAdapter.getDataCount();
                setIsHaveFootItem(true);
                moreStuts = ListMoreStuts.LOADING;
                mutilItemCommonAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(lastPosition);
                // Increased before the request, so getCallback sees a value above 1 and appends
                // the response.
                pageNum++;
                getData(pageNum, PAGE_SIZE);
            }
        });
    }

    protected void initData() {
        super.initData();
        countryList = new ArrayList<>();
        // Subclasses return false from isInitToGetData to skip the automatic load of page 1.
        if (isInitToGetData())
            getData(pageNum, PAGE_SIZE);
    }

    protected boolean isInitToGetData() {
        return true;
    }

    /**
     * Changes the flag to the adapter's 1 or 0. It does nothing before the first successful
     * response has built the adapter.
     */
    protected void setIsHaveFootItem(boolean isHaveFootItem) {
        if (mutilItemCommonAdapter != null) {
            if (isHaveFootItem)
                mutilItemCommonAdapter.setIsHaveFoot(1);
            else
                mutilItemCommonAdapter.setIsHaveFoot(0);
        }
    }

    /**
     * Does nothing here. Subclasses send the request for the given page and size and pass in
     * getCallback().
     */
    protected void getData(int pageNum, int pageSize) {
    }

    /**
     * The listener passed to each new adapter. By default it is this fragment, whose onItemClicked
     * does nothing.
     */
    protected ListAdapter.ItemClicked setItem() {
        return this;
    }

    @Override
    public void onItemClicked(int pos) {
    }

    protected Callback<E> getCallback() {
        return new Callback<E>() {
            @Override
            public void onResponse(Call<E> call, Response<E> response) {
                E bean = response.body();
                // pageNum is read when the response arrives, not when the request was sent. The
                // full-screen progress bar is hidden only for page 1.
                if (pageNum == 1) {
                    refreshRecyclerViewDownPullOnResponse(bean);
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                } else {
                    refreshRecyclerViewUpPullOnResponse(bean);
                }

            }

            @Override
            public void onFailure(Call<E> call, Throwable t) {
                // String.valueOf turns a null message into "null" so the log call still gets a
                // string.
                Log.e(TAG, String.valueOf(t.getMessage()));
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                updateOnFailure();
            }
        };
    }
}
