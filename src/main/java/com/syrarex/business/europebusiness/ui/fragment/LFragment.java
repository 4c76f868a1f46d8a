/*
 * Provides a generic paged list screen: E is a response bean carrying an error code and a list of
 * T rows, and subclasses override getData to send a request that uses getCallback. Page 1 replaces
 * the rows and later pages are appended, while a footer row after the last item shows the paging
 * state held in moreStuts. Scrolling to the end moves pageNum forward and loads the next page
 * unless a load is already running or all data has arrived, and failures move it back. For
 * example, page 1 brings 8 rows; reaching the end asks for page 2, adding rows 9 to 16, until
 * error code 1003 marks the end.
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
import com.syrarex.business.europebusiness.ui.activity.CorporateInfoActivity;
import com.syrarex.business.europebusiness.ui.adapter.LAdapter;
import com.syrarex.business.europebusiness.ui.adapter.MultiItemTypeSupport;
import com.syrarex.business.europebusiness.ui.adapter.MutilItemAdapter;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.BaseDataBean;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.CountryBean;
import com.syrarex.business.europebusiness.ui.bean.SelectedPositionsBean;
import com.syrarex.business.europebusiness.ui.bean.ICommonList;
import com.syrarex.business.europebusiness.ui.fragment.base.ActionBarFragment;
import com.syrarex.business.europebusiness.ui.view.ListScrollerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LFragment<E extends BaseDataBean, T extends ICommonList> extends ActionBarFragment implements LAdapter.ItemClicked {

    private static final String TAG = "ListActivity";
    /**
     * Rows requested per page.
     */
    protected static final int PAGE_SIZE = 8;

    List<CountryBean.Country> countryList;
    private RecyclerView recyclerView;
    MutilItemAdapter mutilItemCommonAdapter;
    MutilItemAdapter mutilItemCommonAdapter1;
    /**
     * Drives both the footer text and whether onPageNext may start another load.
     */
    ListMoreStuts moreStuts;
    private ProgressBar progressBar;
    private int flag;
    /**
     * 1-based page number, moved forward before a request and moved back when that request fails.
     */
    private int pageNum = 1;
    //接收返回数据
    public CompanyBean2 listcompanyBean2 = new CompanyBean2();
    /**
     * Rows shown by the adapter; the footer sits at index listData.size().
     */
    List<T> listData = new ArrayList<>();
    SelectedPositionsBean sectorBean = new SelectedPositionsBean();
    List<String> mycolor = new ArrayList<>();

    /**
     * The size check ignores taps on the footer row, so only real rows open the company page with
     * their item id.
     */
    @Override
    public void onItemClicked(int position, View view) {
        if (position < listData.size()) {
            Intent intent = new Intent(context, CorporateInfoActivity.class);
            intent.putExtra("companyId", (listData.get(position).getItemId()));
            startActivity(intent);
        }
    }




    protected void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Moves pageNum back so the next scroll asks for the same page again, and shows the failure
     * text in the footer.
     */
    protected void updateOnFailure() {
        moreStuts = ListMoreStuts.LOAD_FAILURE;
        pageNum--;
        setIsHaveFootItem(true);
        if (mutilItemCommonAdapter != null) {
            mutilItemCommonAdapter.notifyDataSetChanged();
        }
        showToastLong(getString(R.string.requst_failed));
    }

    protected void refreshRecyclerViewDownPullOnResponse(E bean) {
        updateRecyclerViewOnResponse(bean, true);
    }

    protected void refreshRecyclerViewUpPullOnResponse(E bean) {
        updateRecyclerViewOnResponse(bean, false);
    }

    /**
     * Routes the response by error code: 1 is data, 1003 is no more data, and any other code or a
     * null body counts as failure.
     */
    public void updateRecyclerViewOnResponse(E bean, boolean isDownPull) {
        setIsHaveFootItem(true);
        if (bean != null) {


            if (bean.getErrorCode() == 1) {
                List<T> data = bean.getData();
                if (isDownPull) {
                    // A pull-down replaces the reference, which is why the adapter is rebuilt
                    // below rather than just notified.
                    listData = data;
                } else {
                    if (listData.size() == 0) {
                        listData = data;
                    } else {
                        listData.addAll(data);
                    }

                }
                listcompanyBean2.setData((List<CompanyBean2.CompanyData>) listData);

                // Gives the footer row its own view type and layout.
                MultiItemTypeSupport itemTypeSupport = new MultiItemTypeSupport<T>() {
                    @Override
                    public int getLayoutId(int position) {
                        // Given 0, which is the row view type returned below, it returns the
                        // subclass row layout; any other value gives the footer layout.
                        if (position == 0) {
                            return getItemLayoutId();
                        }

                        return R.layout.item_foot_company;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // With 8 rows, position 8 is the footer (type 1) and positions 0 to 7 are
                        // rows (type 0).
                        if (position == listData.size()) {
                            return 1;
                        }
                        return 0;
                    }
                };
                mycolor.clear();
                sectorBean.setSector1(1);

                mycolor.add("#FFFFFF");
                mycolor.add("#FFFFFF");
                moreStuts = ListMoreStuts.LOADED;
                // A new adapter is made on the first load or a pull-down; appended pages reuse the
                // existing adapter and only notify it.
                if (mutilItemCommonAdapter == null || isDownPull) {
                    mutilItemCommonAdapter = new MutilItemAdapter<T>(context, listData, itemTypeSupport, this, sectorBean.getSector1(), mycolor) {
                        @Override
                        public void convert(ListViewHolder holder, T item) {
                            // A null item is drawn as the footer, whose spinner and text follow
                            // the current moreStuts.
                            if (item != null) {
                                bindView(holder, item);
                            } else {
                                ProgressBar progressBar = holder.getView(R.id.progress);
                                TextView textView = holder.getView(R.id.loading);
                                switch (moreStuts) {
                                    case LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        textView.setText(getString(R.string.list_more_loaded));
                                        break;
                                    case LOADING://正在加载的状态
                                        progressBar.setVisibility(View.VISIBLE);
                                        textView.setText(getString(R.string.list_more_loading));
                                        break;

                                    case LOAD_FAILURE://加载失败状态
                                        progressBar.setVisibility(View.GONE);
                                        textView.setText(getString(R.string.list_more_load_failure));
                                        break;
                                    case LOAD_COMPLETED://加载完成，没有更多数据了
                                        progressBar.setVisibility(View.GONE);
                                        textView.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                }
                            }
                        }
                    };
                    recyclerView.setAdapter(mutilItemCommonAdapter);

                } else {

                    mutilItemCommonAdapter.notifyDataSetChanged();
                }

            } else if (bean.getErrorCode() == 1003) {
                // Blocks further paging; on page 1 it also empties the list and drops the footer,
                // leaving an empty screen.
                moreStuts = ListMoreStuts.LOAD_COMPLETED;
                showToastLong(getString(R.string.info_list_no_more_data));
                if (pageNum == 1 && mutilItemCommonAdapter != null) {
                    listData.clear();
                    setIsHaveFootItem(false);
                    mutilItemCommonAdapter.notifyDataSetChanged();
                }
                if (mutilItemCommonAdapter != null) {
                    mutilItemCommonAdapter.notifyDataSetChanged();
                }
            } else {
                // Server error: the server's own message is shown and pageNum is left unchanged.
                moreStuts = ListMoreStuts.LOAD_FAILURE;
                showToastLong(bean.getErrorMessage());
                if (mutilItemCommonAdapter != null) {
                    mutilItemCommonAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // A null body is handled like a network failure, moving pageNum back by one.
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            pageNum--;
            if (mutilItemCommonAdapter != null) {
                mutilItemCommonAdapter.notifyDataSetChanged();
            }
            showToastLong(getString(R.string.requst_failed));
        }
    }


    /**
     * Default row binding, which only fills the tv text view when the layout has one.
     */
    protected void bindView(ListViewHolder holder, T item) {
        TextView textView = holder.getView(R.id.tv);
        if (textView != null) {
            textView.setText(item.getItemContent());
        }
    }

    /**
     * Footer states: LOADING and LOAD_COMPLETED make onPageNext return early.
     */
    enum ListMoreStuts {
        LOADING, LOADED, LOAD_COMPLETED, LOAD_FAILURE,
    }

    @Override
    protected int setMainContent() {
        return getLayoutId();
    }

    /**
     * Generic so that subclasses can look up a different RecyclerView type; the default id is rv.
     */
    protected <T extends View> T getRecyclerView(View view) {
        return view.findViewById(R.id.rv);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        recyclerView = getRecyclerView(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Fires when the list is scrolled to its end, as reported by ListScrollerListener.
        recyclerView.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                Log.e(TAG, "----onPageNext----");
                if (moreStuts == ListMoreStuts.LOAD_COMPLETED || moreStuts == ListMoreStuts.LOADING) {
                    return;
                } else {
                    // Before this call the adapter must already exist, which means at least one
                    // successful response has arrived.
                    int lastPosition = mutilItemCommonAdapter.getDataCount();
                    setIsHaveFootItem(true);
                    moreStuts = ListMoreStuts.LOADING;
                    mutilItemCommonAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(lastPosition);
                    // pageNum moves forward before the request, so getCallback routes the response
                    // to the append path.
                    pageNum++;
                    getData(pageNum, PAGE_SIZE);
                }

            }
        });
    }

    /**
     * Loads the first page automatically unless a subclass returns false from isInitToGetData.
     */
    @Override
    protected void initData() {
        super.initData();
        countryList = new ArrayList<>();
        if (isInitToGetData()) {
            getData(pageNum, PAGE_SIZE);
        }
    }

    /**
     * The base version only records the page number; subclasses send the real request and pass
     * getCallback() to it.
     */
    protected void getData(int pageNum, int pageSize) {
        this.pageNum = pageNum;
    }

    /**
     * Passed to the adapter as 1 or 0, and ignored until the adapter exists.
     */
    protected void setIsHaveFootItem(boolean isHaveFootItem) {
        if (mutilItemCommonAdapter != null) {
            if (isHaveFootItem) {
                mutilItemCommonAdapter.setIsHaveFoot(1);
            } else {
                mutilItemCommonAdapter.setIsHaveFoot(0);
            }
        }

    }

    /**
     * Hides the progress bar and routes the body by pageNum at the moment the response arrives:
     * page 1 replaces the rows and any later page appends to them.
     */
    protected Callback<E> getCallback() {
        return new Callback<E>() {


            @Override
            public void onResponse(Call<E> call, Response<E> response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                E bean = response.body();
                if (pageNum == 1) {
                    refreshRecyclerViewDownPullOnResponse(bean);
                } else {
                    refreshRecyclerViewUpPullOnResponse(bean);
                }


            }

            @Override
            public void onFailure(Call<E> call, Throwable t) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // A transport failure always goes through updateOnFailure, which moves pageNum
                // back.
                updateOnFailure();

            }
        };
    }


    /**
     * Hook for the row layout used for view type 0.
     */
    protected int getItemLayoutId() {
        return R.layout.activity_text_item;
    }

    /**
     * Hook for the screen layout, which must contain rv and may contain progress.
     */
    protected int getLayoutId() {
        return R.layout.activity_info_select_list;
    }

    /**
     * Hook that lets subclasses delay the first load.
     */
    protected boolean isInitToGetData() {
        return true;
    }

}
