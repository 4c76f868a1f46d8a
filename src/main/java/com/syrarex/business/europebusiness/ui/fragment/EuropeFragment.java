/*
 * Lists European companies page by page and narrows them with four filter bars, each opening a
 * popup list fetched over Retrofit: main and sub-sectors, countries, company categories and
 * headcount ranges. A touch on a bar builds a fresh PopupWindow through initPopWindow, shows it
 * under `line`, starts the arrow animation and loads that popup's first page, and scrolling the
 * popup to its end asks for more. Each loader's response handler stores the rows in its own list
 * and either notifies the current adapter or builds a new MutilItemAdapter on section1 or
 * section2. Picking a country, category, headcount range or sub-sector writes or removes a key in
 * map, records the row in sectorBean and reloads the companies through getData from page 1, while
 * picking a main sector opens its sub-sectors beside it. The popups share page, section2Page and
 * moreStuts, and initPopWindow must run before any loader because the handlers set adapters on its
 * views and dismiss its window.
 */
package com.syrarex.business.europebusiness.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.adapter.LAdapter;
import com.syrarex.business.europebusiness.ui.adapter.MultiItemTypeSupport;
import com.syrarex.business.europebusiness.ui.adapter.MutilItemAdapter;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CountryEuropeBean;
import com.syrarex.business.europebusiness.ui.bean.SelectedPositionsBean;
import com.syrarex.business.europebusiness.ui.bean.HeadcountBean;
import com.syrarex.business.europebusiness.ui.bean.Sector1Bean;
import com.syrarex.business.europebusiness.ui.bean.Sector2Bean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.net.IEurope;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.view.ListScrollerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 欧洲企业
 */

public class EuropeFragment extends LFragment<CompanyBean2, CompanyBean2.CompanyData> implements View.OnTouchListener {
    /**
     * Rebuilt by every initPopWindow call, so it refers to the popup opened last;
     * showOrDismissPopWindow and the row click handlers act on that instance.
     */
    PopupWindow mPopupWindow;
    /**
     * Both lists come from the popup layout and are reassigned on each initPopWindow call:
     * section1 holds the main choices of whichever filter is open, and section2 holds sub-sectors
     * and stays hidden until a main sector other than "-1" is picked.
     */
    RecyclerView section1;
    RecyclerView section2;
    /**
     * Built only by updateCountryOnResponse, the handler behind getCounty1; getCounty puts its
     * country rows in mutilItemCommonAdapter instead.
     */
    MutilItemAdapter mutilItemCommonAdapter3;
    /**
     * Arrow image that startAnim and clearAnim animate. onTouch points it at the tapped bar's
     * image before startAnim, and the dismiss listener later runs clearAnim on whatever it points
     * to at that moment.
     */
    private ImageView industryDown;
    /**
     * Footer state shared by all popup lists. Both scroll listeners return early while it is
     * LOADING, so one next-page request runs at a time, and each adapter's footer row picks its
     * progress bar and text from it.
     */
    ListMoreStuts moreStuts;
    ImageView typeImage;
    ImageView industryImage;
    ImageView areaImage;
    /**
     * Backing rows for each popup list. On a first page a loader assigns the server's list to the
     * field; later pages are appended. The footer row sits at index size(), which is why each
     * getItemViewType compares a position against these lists.
     */
    List<Sector1Bean.Data> listSection1Data = new ArrayList<>();
    List<Sector2Bean.Data> listSection2Data = new ArrayList<>();
    List<HeadcountBean.Bean> listHeadcount = new ArrayList<>();
    List<CompanyCategoryBean.Data> listCompany = new ArrayList<>();
    List<CountryEuropeBean.Data> listCountry = new ArrayList<>();
    /**
     * Color strings handed to every popup adapter. Each handler clears it before adding the same
     * two entries, so repeated loads keep it at two items.
     */
    List<String> mycolor = new ArrayList<>();
    /**
     * Remembers the picked row position for each filter, with -1 meaning no choice. Each adapter
     * receives the stored position when it is built, and the sector handlers reset the sub-sector
     * position whenever a main sector changes.
     */
    SelectedPositionsBean sectorBean = new SelectedPositionsBean();
    /**
     * Read from the arguments in onCreateView: sectorId becomes the starting sector2Id filter and
     * sectorName the starting industry label.
     */
    private String sectorId;
    private String sectorName;
    private View line;
    private LinearLayout root;
    /**
     * page pages the main popup list and, for countries, also decides whether the adapter is
     * rebuilt. section2Page pages the sub-sector list only. Both start at 1, and filter taps set them
     * back to 1.
     */
    private int page = 1;
    private int section2Page = 1;
    private TextView mIndustry;
    private TextView mArea;
    private TextView mType;
    private TextView mScope;
    private LinearLayout mLinIndustry;
    private LinearLayout mLinArea;
    private LinearLayout mLinType;
    private LinearLayout mLinScope;
    ImageView scopeImage;
    private LinearLayout mFilter;
    private RecyclerView companyRv;
    private ProgressBar progress;
    /**
     * sector1 id of the main sector tapped last; the section2 scroll listener pages sub-sectors
     * for this id. Empty until a main sector is picked and "-1" after the reset row is picked.
     */
    private String sector1dataId = "";
    /**
     * Set from getItemId of the country picked in the list that getCounty builds.
     */
    private String countryId = "";
    /**
     * Filter values sent with each company request: sector2Id, countryId, companyCategoryId and
     * headcountId. Each popup puts or removes only its own key, so choices from different popups
     * combine, and a row whose id is -1 removes the key to drop that filter. A HashMap keeps one
     * value per key, so a new pick replaces the old one.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Wraps the bundle as arguments; onCreateView reads the "sectorName" and "sectorId" keys from
     * it, and either may be absent.
     */
    public static Fragment newInstance(Bundle bundle) {
        EuropeFragment europeFragment = new EuropeFragment();
        europeFragment.setArguments(bundle);
        return europeFragment;
    }

    /**
     * Sets up the toolbar, finds the filter bars, arrow images and company list, and routes
     * touches on all four bars to onTouch. industryDown and industryImage come from the same view
     * id, so the industry arrow is the one animated until a bar is touched. The status bar tint
     * needs the host activity to be an ActionBarActivity. The industry label shows sectorName only
     * if onCreateView stored it before this runs.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        setToolBarRightText(View.GONE, "");
        setToolbarVisible(View.VISIBLE);
        setTitle(getString(R.string.europe_company));
        ((ActionBarActivity) context).setWindowStatusBarColor(R.color.gray15);
        progress = view.findViewById(R.id.progress);
        mLinIndustry = view.findViewById(R.id.lin_industry);
        mLinArea = view.findViewById(R.id.lin_area);
        mLinType = view.findViewById(R.id.lin_type);
        mLinScope = view.findViewById(R.id.lin_scope);
        mFilter = view.findViewById(R.id.filter);
        root = view.findViewById(R.id.root);
        line = view.findViewById(R.id.line);
        mIndustry = view.findViewById(R.id.industry);
        industryDown = view.findViewById(R.id.industruy_down);
        industryImage = view.findViewById(R.id.industruy_down);
        areaImage = view.findViewById(R.id.image_area);
        typeImage = view.findViewById(R.id.image_type);
        scopeImage = view.findViewById(R.id.image_scope);
        industryDown = view.findViewById(R.id.industruy_down);
        companyRv = view.findViewById(R.id.company_rv);
        mArea = view.findViewById(R.id.area);
        mType = view.findViewById(R.id.type);
        mScope = view.findViewById(R.id.scope);
        //筛选操作
        mLinIndustry.setOnTouchListener(this);
        // Touch listeners rather than click listeners: onTouch reacts on ACTION_UP and returns
        // false, leaving the event unconsumed.
        mLinArea.setOnTouchListener(this);
        mLinType.setOnTouchListener(this);
        mLinScope.setOnTouchListener(this);
        //从行业ReCyclerview进来带行业信息
        if (!TextUtils.isEmpty(sectorName)) {
            mIndustry.setText(sectorName);
        }
    }

    /**
     * Reads the arguments before calling super.onCreateView, so sectorName and the sector2Id entry
     * in map are in place before the inherited creation step runs. A missing or empty sectorId
     * leaves map without sector2Id, which means no sector filter on the first request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sectorName = bundle.getString("sectorName");
            sectorId = bundle.getString("sectorId");
            if (!TextUtils.isEmpty(sectorId)) {
                map.put("sector2Id", sectorId);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Gives the base class the company list view; the cast to T is unchecked, so the caller's
     * expected type must match the view with id company_rv.
     */
    @Override
    protected <T extends View> T getRecyclerView(View view) {
        return (T) view.findViewById(R.id.company_rv);
    }

    /**
     * Fills one company row from a CompanyBean2.CompanyData. Each view is null-checked, so an item
     * layout lacking any of them still binds the rest. Country and city are joined with a hyphen,
     * e.g. country "A" and city "B" show as "A-B"; Glide loads the logo into the image
     * asynchronously.
     */
    @Override
    protected void bindView(ListViewHolder holder, CompanyBean2.CompanyData companyBean) {
        ImageView image = (ImageView) holder.getView(R.id.company_logo);
        TextView companyName = (TextView) holder.getView(R.id.company_name);
        TextView companyMain = (TextView) holder.getView(R.id.company_main_business);
        TextView companyCountryAndCity = (TextView) holder.getView(R.id.company_country_city);
        if (image != null) {
            Glide.with(context).load(companyBean.getLogo()).into(image);
        }
        if (companyName != null) {
            companyName.setText(companyBean.getName());
        }
        if (companyMain != null) {
            companyMain.setText(companyBean.getMainBusiness());
        }
        if (companyCountryAndCity != null) {
            companyCountryAndCity.setText(companyBean.getCountry() + "-" + companyBean.getCity());
        }

    }

    /**
     * Builds a new popup each time it is called; type picks which loader the section1 scroll
     * listener calls for the next page: 1 main sectors, 2 countries, 3 company categories, 4
     * headcount ranges. Any other type pages nothing. The section1 and section2 fields are
     * overwritten with the new popup's lists, so loaders started after this call fill the new
     * window.
     */
    private void initPopWindow(final int type) {
        //此处引用分辨率值也用来判断popupWindow的宽高
//高度:屏幕的高度
        double height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

//获取PopupWindow实例
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_section, null, false);
        section1 = (RecyclerView) popupView.findViewById(R.id.section1);
        section2 = (RecyclerView) popupView.findViewById(R.id.section2);
        //根据数据，进行是否展示section2判断
        section2.setVisibility(View.GONE);
        // section2 gets a layout manager here and a new one again when a main sector is picked; it
        // stays GONE until then, so the country, category and headcount popups show only section1.
        section1.setLayoutManager(new LinearLayoutManager(context));
        section2.setLayoutManager(new LinearLayoutManager(context));
        // Runs when section1 is scrolled to its end. It bumps the shared page counter, turns the
        // footer on, sets LOADING so the footer shows progress, then asks the loader for that
        // page. The early return on LOADING stops a second request while one is pending.
        section1.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                if (moreStuts == ListMoreStuts.LOADING) {
                    return;
                }
                page++;
                // mutilItemCommonAdapter is the adapter the loaders last attached to section1, so
                // its count is the number of rows currently shown.
                int currentCount = mutilItemCommonAdapter.getDataCount();//获取当前数据的条数
                setIsHaveFootItem(true);
                moreStuts = ListMoreStuts.LOADING;
                mutilItemCommonAdapter.notifyDataSetChanged();
                // The old count is the index of the footer row, e.g. 20 rows put the footer at
                // index 20, so scrolling there keeps the loading footer in view.
                section1.scrollToPosition(currentCount);
                if (type == 1) {
                    getSection1(page, PAGE_SIZE);
                } else if (type == 2) {
                    getCounty(page, PAGE_SIZE);
                } else if (type == 3) {
                    getCompanyCategory(page, PAGE_SIZE);
                } else if (type == 4) {
                    // getHeadcount takes no page, so reaching the end of the headcount list
                    // requests the whole list again.
                    getHeadcount();
                }

            }
        });
        // This is paging for the sub-sector list. It counts with section2Page, asks for the sub-sectors
        // of the main sector last picked, and shares the same moreStuts guard.
        section2.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                if (moreStuts == ListMoreStuts.LOADING) {
                    return;
                }
                section2Page++;
                int currentCount = mutilItemCommonAdapter1.getDataCount();//获取当前数据的条数
                setIsHaveFootItem(true);
                moreStuts = ListMoreStuts.LOADING;
                mutilItemCommonAdapter1.notifyDataSetChanged();
                section2.scrollToPosition(currentCount);
                getSection2(sector1dataId, section2Page, PAGE_SIZE);

            }
        });
//创建PopupWindow实例,宽度铺满,高度为屏幕高度的0.6
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.6));
//点击其他地方消失
        mPopupWindow.setFocusable(true);
        // The popup is as wide as its parent and 0.6 of the screen height, e.g. a 1920 px tall
        // screen gives 1152 px. Being focusable and outside-touchable with a background drawable
        // lets a tap outside close it, which fires the dismiss listener below.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // On any dismissal, by row click, outside tap or toggle, the arrow that industryDown
        // points to gets the closing animation.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearAnim();
            }
        });
    }

    /**
     * Plays R.anim.section1 on the current arrow; setFillAfter keeps the view in the animation's
     * end state after it finishes.
     */
    private void clearAnim() {
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.section1);
        rotate.setFillAfter(true);
        industryDown.startAnimation(rotate);
    }

    /**
     * Plays R.anim.section on the current arrow and holds its end state; onTouch calls it right
     * after showing a popup, and clearAnim plays the other animation on dismissal.
     */
    private void startAnim() {
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.section);
        rotate.setFillAfter(true);
        industryDown.startAnimation(rotate);
    }

    /**
     * Loads one page of companies with every filter in map. super.getData runs first, and the
     * progress bar is shown only for page 1, the page each filter pick reloads. The Retrofit
     * instance comes from NetUtils.getRetrofit with the "token" value read through SpUtils.
     */
    @Override
    protected void getData(int page, int pageSize) {
        super.getData(page, pageSize);
        if (page == 1) {
            progress.setVisibility(View.VISIBLE);
        }
        IEurope service = NetUtils.getRetrofit(SpUtils.getSpStringValue(context, "token")).create(IEurope.class);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Logs each filter key and value before the call; nothing sent is changed by it.
            Log.e("sdsdadsadsadsa", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }
        // The whole map goes with the request, so the result reflects every filter picked in any
        // popup; the "2" argument and the language code are passed as they stand, and the reply is
        // handled by the base class's getCallback.
        service.getCompanyByTypeThree(page, pageSize, map, "2", Utils.getSystemLanguage(context)).enqueue(getCallback());

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_company;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eu;
    }

    /**
     * On ACTION_UP it resets page, builds the popup for the touched bar, points industryDown at
     * that bar's arrow, shows the popup, animates and loads page 1. Because initPopWindow has just
     * made a new window, showOrDismissPopWindow takes its show branch. Other actions and view ids
     * do nothing, and false is returned so the event stays unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            page = 1;
            switch (v.getId()) {
                case R.id.lin_area:
                    initPopWindow(2);
                    industryDown = areaImage;
                    page = 1;
                    showOrDismissPopWindow();
                    startAnim();
                    getCounty(page, PAGE_SIZE);
                    break;
                case R.id.lin_industry:
                    initPopWindow(1);
                    page = 1;
                    industryDown = industryImage;
                    showOrDismissPopWindow();
                    startAnim();
                    getSection1(page, PAGE_SIZE);
                    // Attaches the sub-sector adapter built last, which may be null, to the new
                    // section2 while it is still hidden; a main sector click later builds or
                    // refreshes it.
                    section2.setAdapter(mutilItemCommonAdapter1);
                    break;
                case R.id.lin_scope:
                    industryDown = scopeImage;
                    initPopWindow(4);
                    page = 1;
                    showOrDismissPopWindow();
                    startAnim();
                    getHeadcount();
                    break;
                case R.id.lin_type:
                    initPopWindow(3);
                    industryDown = typeImage;
                    page = 1;
                    showOrDismissPopWindow();
                    startAnim();
                    getCompanyCategory(page, PAGE_SIZE);
                    break;
            }
        }
        return false;
    }

    /**
     * Toggles the current popup, anchoring it below the `line` view when showing. It acts only on
     * the instance in mPopupWindow, so it must follow initPopWindow.
     */
    private void showOrDismissPopWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(line);
        }
    }

    /**
     * Restores the status bar tint whenever the fragment becomes visible again; hiding it leaves
     * the tint untouched.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            ((ActionBarActivity) context).setWindowStatusBarColor(R.color.gray15);
        }
    }

    /**
     * 配置OKHttp-设置超时时长
     */
    private Retrofit getRetrofit() {
        // Builds a Retrofit with 60-second connect, read and write timeouts, Gson conversion and
        // the base URL from NetUtils.url, with no token attached, unlike the instance getData
        // uses. getCounty1, getHeadcount, getSection1 and getSection2 use it; getCounty and
        // getCompanyCategory build the same setup inline.
        OkHttpClient client = new OkHttpClient
                .Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)  //设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS)  //设置写入超时时间
                .build();
        return new Retrofit
                .Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))
                .client(client)
                .build();
    }

    /**
     * Sets the footer flag on mutilItemCommonAdapter, 1 for shown and 0 for hidden, and does
     * nothing while that adapter is null. When a handler calls it before building a new adapter,
     * it acts on the adapter from the previous load.
     */
    protected void setIsHaveFootItem1(boolean isHaveFootItem) {
        if (null == mutilItemCommonAdapter) {
            return;
        }
        if (isHaveFootItem) {
            mutilItemCommonAdapter.setIsHaveFoot(1);
        } else {
            mutilItemCommonAdapter.setIsHaveFoot(0);
        }
    }

    /**
     * Footer states: LOADING while a next page is pending, LOADED after a good reply,
     * LOAD_COMPLETED when the server returns 1003 or a page repeats the first item, and
     * LOAD_FAILURE for any other error code or an empty body.
     */
    enum ListMoreStuts {
        LOADING, LOADED, LOAD_COMPLETED, LOAD_FAILURE
    }

    /**
     * Loads one page of countries into section1. Page 1 clears listCountry and shows the progress
     * dialog; later pages come from the section1 scroll listener. The reply is handled inline:
     * error code 1 fills or extends listCountry, 1003 ends paging, and other codes or an empty
     * body mark a failure.
     */
    public void getCounty(int pageNum, int pageSize) {
        if (pageNum == 1) {
            listCountry.clear();
            showProgressDialog();
        }
        // Builds its own client and Retrofit with the same timeouts and base URL as getRetrofit.
        OkHttpClient client = new OkHttpClient
                .Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)  //设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS)  //设置写入超时时间
                .build();
        Retrofit retrofit = new Retrofit
                .Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))
                .client(client)
                .build();
        ICompany service = retrofit.create(ICompany.class);
        service.getCountryEuropeList(pageNum, pageSize, Utils.getSystemLanguage(getActivity())).enqueue(new Callback<CountryEuropeBean>() {
            @Override
            public void onResponse(Call<CountryEuropeBean> call, Response<CountryEuropeBean> response) {
                dismissProgressDialog();
                CountryEuropeBean countryBean = response.body();
                // A null body, which Retrofit gives for non-success HTTP codes, goes to the
                // failure branch at the end.
                if (null != countryBean) {
                    setIsHaveFootItem1(true);
                    if (countryBean.getErrorCode() == 1) {
                        if (countryBean.getErrorCode() == 1) {
                            List<CountryEuropeBean.Data> list = countryBean.getData();
                            // An empty list takes the server page as it is. Otherwise a page whose
                            // first id equals the first id held is taken as the end: with ids 1 to
                            // 20 held, a reply starting at id 1 shows the no-more-data toast, and
                            // one starting at 21 is appended to give 40 rows.
                            if (listCountry.size() == 0) {
                                listCountry = list;
                            } else {
                                if (listCountry.get(0).getId() == list.get(0).getId()) {
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                    showToastLong(getString(R.string.info_list_no_more_data));
                                } else {
                                    listCountry.addAll(list);
                                }
                            }
                        }
                        // getItemViewType returns 1 only for the slot just past the last row, the
                        // footer, and 0 for data rows. getLayoutId returns the section row layout
                        // for 0 and the footer layout for any other value.
                        MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<CountryEuropeBean.Data>() {
                            @Override
                            public int getItemViewType(int position) {
                                if (position == listCountry.size()) {
                                    return 1;
                                }
                                return 0;
                            }

                            @Override
                            public int getLayoutId(int position) {
                                if (position == 0) {
                                    return R.layout.item_section;

                                } else {
                                    return R.layout.item_foot_company;
                                }
                            }
                        };
                        moreStuts = ListMoreStuts.LOADED;
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");

                        // page is the field here, not this method's pageNum. After a bar touch it
                        // is 1, so a new adapter is built and attached to section1; after a scroll
                        // it is above 1, so the existing adapter is only notified.
                        if (mutilItemCommonAdapter != null && page != 1) {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        } else {
                            // Row click: closes the popup and resets page. The id -1 row clears
                            // the country filter and restores the default area label; any other
                            // row shows the country name, stores its id under countryId and
                            // remembers the position. Either way the company list reloads from
                            // page 1.
                            mutilItemCommonAdapter = new MutilItemAdapter<CountryEuropeBean.Data>(context, listCountry, multiItemTypeSupport, new LAdapter.ItemClicked() {
                                @Override
                                public void onItemClicked(int position, View view) {
                                    mPopupWindow.dismiss();
                                    page = 1;
                                    // Positions at or past the list size are the footer row and
                                    // are ignored after the popup closes.
                                    if (position >= listCountry.size()) return;
                                    int id = listCountry.get(position).getId();
                                    if (id == -1) {
                                        mArea.setText(context.getString(R.string.area));
                                        map.remove("countryId");
                                        sectorBean.setCounty(-1);

                                    } else {
                                        // "zh" selects the Chinese name from getName; any other
                                        // language shows getCountry.
                                        if (Utils.getSystemLanguage(context) == "zh") {
                                            mArea.setText(listCountry.get(position).getName());
                                        } else {
                                            mArea.setText(listCountry.get(position).getCountry());
                                        }
                                        countryId = listCountry.get(position).getItemId();
                                        map.put("countryId", id + "");
                                        sectorBean.setCounty(position);

                                    }
                                    getData(1, PAGE_SIZE);

                                }
                            }, sectorBean.getCounty(), mycolor) {
                                // A null item is the footer row: its progress bar and text follow
                                // moreStuts. Any other item is a country row showing the name for
                                // the current language.
                                @Override
                                public void convert(ListViewHolder holder, CountryEuropeBean.Data data) {
                                    if (data == null) {
                                        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                                        TextView tips = (TextView) holder.getView(R.id.loading);
                                        // The view lookup returns null when the row was not
                                        // inflated from the footer layout, so binding stops there.
                                        if (progressBar == null) {
                                            return;
                                        }
                                        switch (moreStuts) {
                                            case LOADING:
                                                progressBar.setVisibility(View.VISIBLE);
                                                tips.setText(getString(R.string.list_more_loading));
                                                break;
                                            case LOADED:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_loaded));
                                                break;
                                            case LOAD_FAILURE:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_load_failure));
                                                break;
                                            case LOAD_COMPLETED:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_load_comlete));
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        TextView sectionName = (TextView) holder.getView(R.id.section_name);
                                        if (sectionName != null) {
                                            if (Utils.getSystemLanguage(context) == "zh") {
                                                sectionName.setText(data.getName());
                                            } else {
                                                sectionName.setText(data.getCountry());
                                            }
                                        }

                                    }

                                }
                            };
                            section1.setAdapter(mutilItemCommonAdapter);

                        }

                    } else {
                        // Error code 1003 means no more data: moreStuts becomes LOAD_COMPLETED
                        // and, on the first page, the list is emptied and the footer removed. Any
                        // other code shows the server's error message and marks a failure; both
                        // paths refresh the adapter.
                        if (countryBean.getErrorCode() == 1003) {
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if (page == 1 && mutilItemCommonAdapter != null) {
                                listCountry.clear();
                                setIsHaveFootItem(false);
                                mutilItemCommonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(countryBean.getErrorMessage());
                        }

                        if (mutilItemCommonAdapter != null) {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    if (mutilItemCommonAdapter != null) {
                        mutilItemCommonAdapter.notifyDataSetChanged();
                    }

                    showToastLong(getString(R.string.requst_failed));
                }
            }


            // A network failure only closes the progress dialog; the list, the footer and
            // moreStuts are left as they were.
            @Override
            public void onFailure(Call<CountryEuropeBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * This sends the same country request as getCounty, but through getRetrofit. The reply is
     * handled in updateCountryOnResponse, which fills mutilItemCommonAdapter3.
     */
    public void getCounty1(final int page, int pageSize) {
        // Page 1 empties listCountry first, so the reply replaces what an earlier popup loaded.
        if (page == 1) {
            listCountry.clear();
            showProgressDialog();
        }
        // Unlike getCounty, the reply is handed to updateCountryOnResponse, which fills
        // mutilItemCommonAdapter3.
        Retrofit retrofit = getRetrofit();
        ICompany service = retrofit.create(ICompany.class);
        service.getCountryEuropeList(page, pageSize, Utils.getSystemLanguage(getActivity())).enqueue(new Callback<CountryEuropeBean>() {
            @Override
            public void onResponse(Call<CountryEuropeBean> call, Response<CountryEuropeBean> response) {
                dismissProgressDialog();
                CountryEuropeBean countryBean = response.body();
                if (null != countryBean) {
                    // isRefresh is true for the first page, which replaces the country list instead of
                    // appending to it.
                    if (page == 1) {
                        updateCountryOnResponse(countryBean, true);
                    } else {
                        updateCountryOnResponse(countryBean, false);
                    }

                }
            }


            @Override
            public void onFailure(Call<CountryEuropeBean> call, Throwable t) {
                dismissProgressDialog();

            }
        });
    }

    /**
     * Loads one page of company categories into section1, following the same steps as getCounty.
     * Category ids are strings, so the repeated-first-item check uses equals and the reset row is
     * "-1".
     */
    public void getCompanyCategory(int pageNum, int pageSize) {
        if (pageNum == 1) {
            listCompany.clear();
            showProgressDialog();
        }
        OkHttpClient client = new OkHttpClient
                .Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)  //设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS)  //设置写入超时时间
                .build();
        Retrofit retrofit = new Retrofit
                .Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))
                .client(client)
                .build();
        ICompany service = retrofit.create(ICompany.class);
        service.getCompanyCategory(pageNum, pageSize, Utils.getSystemLanguage(getActivity())).enqueue(new Callback<CompanyCategoryBean>() {
            @Override
            public void onResponse(Call<CompanyCategoryBean> call, Response<CompanyCategoryBean> response) {
                dismissProgressDialog();
                CompanyCategoryBean categoryBean = response.body();
                if (null != categoryBean) {
                    setIsHaveFootItem1(true);
                    if (categoryBean.getErrorCode() == 1) {
                        if (categoryBean.getErrorCode() == 1) {
                            List<CompanyCategoryBean.Data> list = categoryBean.getData();
                            if (listCompany.size() == 0) {
                                listCompany = list;
                            } else {
                                // A later page whose first id equals the first id held counts as
                                // the end of the list; any other page is appended.
                                if (listCompany.get(0).getId().equals(list.get(0).getId())) {
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                    showToastLong(getString(R.string.info_list_no_more_data));
                                } else {
                                    listCompany.addAll(list);
                                }
                            }
                        }
                        MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<CompanyCategoryBean.Data>() {
                            @Override
                            public int getItemViewType(int position) {
                                if (position == listCompany.size()) {
                                    return 1;
                                }
                                return 0;
                            }

                            @Override
                            public int getLayoutId(int position) {
                                if (position == 0) {
                                    return R.layout.item_section;

                                } else {
                                    return R.layout.item_foot_company;
                                }
                            }
                        };
                        moreStuts = ListMoreStuts.LOADED;
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");

                        // page is the field, since this method's parameter is pageNum: 1 after a
                        // bar touch builds a new adapter, and a higher page only notifies.
                        if (mutilItemCommonAdapter != null && page != 1) {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        } else {
                            mutilItemCommonAdapter = new MutilItemAdapter<CompanyCategoryBean.Data>(context, listCompany, multiItemTypeSupport, new LAdapter.ItemClicked() {
                                @Override
                                public void onItemClicked(int position, View view) {
                                    // Row click: closes the popup and resets page. The footer
                                    // position is skipped; "-1" removes companyCategoryId and
                                    // restores the default type label, and any other row stores
                                    // its id and shows the Chinese or other-language category
                                    // name. Both paths reload the companies from page 1.
                                    mPopupWindow.dismiss();
                                    page = 1;
                                    if (position < listCompany.size()) {
                                        String categoryId = listCompany.get(position).getId();
                                        if ("-1".equals(categoryId)) {
                                            mType.setText(context.getString(R.string.type));
                                            map.remove("companyCategoryId");
                                            sectorBean.setCompany(-1);
                                            getData(1, PAGE_SIZE);
                                        } else {
                                            if (Utils.getSystemLanguage(context) == "zh") {
                                                mType.setText(listCompany.get(position).getCategoryCh());
                                            } else {
                                                mType.setText(listCompany.get(position).getCategory());
                                            }
                                            map.put("companyCategoryId", categoryId);
                                            sectorBean.setCompany(position);
                                            getData(1, PAGE_SIZE);
                                        }

                                    }

                                }
                            }, sectorBean.getCompany(), mycolor) {
                                @Override
                                public void convert(ListViewHolder holder, CompanyCategoryBean.Data data) {
                                    // A null item is the footer row, drawn from moreStuts; any
                                    // other item shows the category name for the current language.
                                    if (data == null) {
                                        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                                        TextView tips = (TextView) holder.getView(R.id.loading);
                                        switch (moreStuts) {
                                            case LOADING:
                                                progressBar.setVisibility(View.VISIBLE);
                                                tips.setText(getString(R.string.list_more_loading));
                                                break;
                                            case LOADED:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_loaded));
                                                break;
                                            case LOAD_FAILURE:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_load_failure));
                                                break;
                                            case LOAD_COMPLETED:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_load_comlete));
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        TextView sectionName = (TextView) holder.getView(R.id.section_name);
                                        if (sectionName != null) {
                                            if (Utils.getSystemLanguage(context) == "zh") {
                                                sectionName.setText(data.getCategoryCh());
                                            } else {
                                                sectionName.setText(data.getCategory());
                                            }
                                        }

                                    }

                                }
                            };
                            section1.setAdapter(mutilItemCommonAdapter);

                        }

                    } else {
                        if (categoryBean.getErrorCode() == 1003) {
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if (page == 1 && mutilItemCommonAdapter != null) {
                                listCompany.clear();
                                setIsHaveFootItem(false);
                                mutilItemCommonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(categoryBean.getErrorMessage());
                        }

                        if (mutilItemCommonAdapter != null) {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    if (mutilItemCommonAdapter != null) {
                        mutilItemCommonAdapter.notifyDataSetChanged();
                    }

                    showToastLong(getString(R.string.requst_failed));
                }
            }


            @Override
            public void onFailure(Call<CompanyCategoryBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the headcount ranges in one request with no page arguments, showing the progress
     * dialog each time. The reply is handled inline like the other loaders, filling listHeadcount
     * and the section1 adapter.
     */
    public void getHeadcount() {
        listCompany.clear();
        showProgressDialog();
        Retrofit retrofit = getRetrofit();
        ICompany service = retrofit.create(ICompany.class);
        service.getHeadcount(Utils.getSystemLanguage(context)).enqueue(new Callback<HeadcountBean>() {
            @Override
            public void onResponse(Call<HeadcountBean> call, Response<HeadcountBean> response) {
                dismissProgressDialog();
                final HeadcountBean headcountBean = response.body();
                // The footer flag is set before the body is checked, so it runs even when the
                // reply is empty.
                setIsHaveFootItem1(true);
                if (null != headcountBean) {
                    if (headcountBean.getErrorCode() == 1) {
                        if (headcountBean.getErrorCode() == 1) {
                            List<HeadcountBean.Bean> list = headcountBean.getData();
                            // An empty list takes the reply. Otherwise a reply whose first id
                            // matches the first one held marks the end without a toast, and any
                            // other reply is appended.
                            if (listHeadcount.size() == 0) {
                                listHeadcount = list;
                            } else {
                                if (listHeadcount.get(0).getId() == list.get(0).getId()) {
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                } else {
                                    listHeadcount.addAll(list);
                                }
                            }
                        }
                        MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<HeadcountBean.Bean>() {
                            @Override
                            public int getItemViewType(int position) {
                                if (position == listHeadcount.size()) {
                                    return 1;
                                }
                                return 0;
                            }

                            @Override
                            public int getLayoutId(int position) {
                                if (position == 0) {
                                    return R.layout.item_section;

                                } else {
                                    return R.layout.item_foot_company;
                                }
                            }
                        };
                        moreStuts = ListMoreStuts.LOADED;
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");

                        // page here is the field; a headcount popup opened by a bar touch has page
                        // 1, so a new adapter is built.
                        if (mutilItemCommonAdapter != null && page != 1) {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        } else {
                            mutilItemCommonAdapter = new MutilItemAdapter<HeadcountBean.Bean>(context, listHeadcount, multiItemTypeSupport, new LAdapter.ItemClicked() {
                                @Override
                                public void onItemClicked(int position, View view) {
                                    // Row click: closes the popup and, for a real row, resets
                                    // page. The -1 row removes headcountId, restores the default
                                    // scope label and reloads; other rows show the range name,
                                    // store the id and reload from page 1, then remember the
                                    // position.
                                    mPopupWindow.dismiss();
                                    if (position < listHeadcount.size()) {
                                        page = 1;
                                        int headcountId = listHeadcount.get(position).getId();
                                        if (-1 == headcountId) {
                                            mPopupWindow.dismiss();
                                            mScope.setText(context.getString(R.string.scope));
                                            map.remove("headcountId");
                                            sectorBean.setHead(-1);
                                            getData(page, PAGE_SIZE);
                                            return;
                                        }
                                        mScope.setText(listHeadcount.get(position).getName());
                                        map.put("headcountId", headcountId + "");
                                        getData(1, PAGE_SIZE);
                                        sectorBean.setHead(position);
                                    }

                                }
                            }, sectorBean.getHead(), mycolor) {
                                // A null item is the footer row, drawn from moreStuts; any other
                                // item shows its getName text with no language switch.
                                @Override
                                public void convert(ListViewHolder holder, HeadcountBean.Bean data) {
                                    if (data == null) {
                                        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                                        TextView tips = (TextView) holder.getView(R.id.loading);
                                        switch (moreStuts) {
                                            case LOADING:
                                                progressBar.setVisibility(View.VISIBLE);
                                                tips.setText(getString(R.string.list_more_loading));
                                                break;
                                            case LOADED:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_loaded));
                                                break;
                                            case LOAD_FAILURE:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_load_failure));
                                                break;
                                            case LOAD_COMPLETED:
                                                progressBar.setVisibility(View.GONE);
                                                tips.setText(getString(R.string.list_more_load_comlete));
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        TextView sectionName = (TextView) holder.getView(R.id.section_name);
                                        if (sectionName != null) {
                                            sectionName.setText(data.getName());
                                        }

                                    }

                                }
                            };
                            section1.setAdapter(mutilItemCommonAdapter);

                        }

                    } else {
                        if (headcountBean.getErrorCode() == 1003) {
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if (page == 1 && mutilItemCommonAdapter != null) {
                                listHeadcount.clear();
                                setIsHaveFootItem(false);
                                mutilItemCommonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(headcountBean.getErrorMessage());
                        }

                        if (mutilItemCommonAdapter != null) {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    if (mutilItemCommonAdapter != null) {
                        mutilItemCommonAdapter.notifyDataSetChanged();
                    }

                    showToastLong(getString(R.string.requst_failed));
                }
            }


            @Override
            public void onFailure(Call<HeadcountBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads one page of main sectors. The final page parameter shadows the field inside this
     * method, so the callback passes isRefresh from the requested page, while
     * updateSection1OnResponse itself reads the field.
     */
    public void getSection1(final int page, int pageSize) {
        if (page == 1) {
            listSection1Data.clear();
            showProgressDialog();
        }
        Retrofit retrofit = getRetrofit();
        ICompany service = retrofit.create(ICompany.class);
        service.sector1List(page, pageSize, Utils.getSystemLanguage(context)).enqueue(new Callback<Sector1Bean>() {
            @Override
            public void onResponse(Call<Sector1Bean> call, Response<Sector1Bean> response) {
                dismissProgressDialog();
                Sector1Bean sector1Bean = response.body();
                if (null != sector1Bean) {
                    // Page 1 replaces the main sector list and later pages append, subject to the
                    // repeated-first-item check in the handler.
                    if (page == 1) {
                        updateSection1OnResponse(sector1Bean, true);
                    } else {
                        updateSection1OnResponse(sector1Bean, false);
                    }

                }
            }


            @Override
            public void onFailure(Call<Sector1Bean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads one page of sub-sectors for the main sector id given, which callers take from
     * sector1dataId. Page 1 empties listSection2Data and shows the progress dialog; the reply goes
     * to updateSection2OnResponse.
     */
    public void getSection2(String sector1dataId, final int page, int pageSize) {
        if (page == 1) {
            listSection2Data.clear();
            showProgressDialog();
        }
        Retrofit retrofit = getRetrofit();
        ICompany service = retrofit.create(ICompany.class);
        service.sector2List(sector1dataId, page, pageSize, Utils.getSystemLanguage(context)).enqueue(new Callback<Sector2Bean>() {
            @Override
            public void onResponse(Call<Sector2Bean> call, Response<Sector2Bean> response) {
                dismissProgressDialog();
                Sector2Bean sector2Bean = response.body();
                if (null != sector2Bean) {
                    // isRefresh is true for page 1, which replaces the sub-sector list instead of
                    // appending to it.
                    if (page == 1) {
                        updateSection2OnResponse(sector2Bean, true);
                    } else {
                        updateSection2OnResponse(sector2Bean, false);
                    }

                }
            }


            @Override
            public void onFailure(Call<Sector2Bean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * This handles the main sector list reply. isRefresh or an empty list replaces the list. A later
     * page is appended unless its first item repeats the first one held.
     */
    public void updateSection1OnResponse(Sector1Bean sector1Bean, boolean isRefresh) {
        // Sets the footer on the section1 adapter held before this reply, which may still be the
        // one from an earlier popup.
        setIsHaveFootItem1(true);
        if (sector1Bean != null) {
            if (sector1Bean.getErrorCode() == 1) {
                List<Sector1Bean.Data> list = sector1Bean.getData();
                if (isRefresh) {
                    listSection1Data = list;
                } else if (listSection1Data.size() == 0) {
                    listSection1Data = list;
                } else {
                    // Items are compared by getItemId as strings; a match means the server sent
                    // the first page again, so paging ends with a toast.
                    if (listSection1Data.get(0).getItemId().equals(list.get(0).getItemId())) {
                        moreStuts = ListMoreStuts.LOAD_COMPLETED;
                        showToastLong(getString(R.string.info_list_no_more_data));
                    } else {
                        listSection1Data.addAll(list);
                    }
                }
                MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<Sector1Bean.Data>() {
                    @Override
                    public int getItemViewType(int position) {
                        if (position == listSection1Data.size()) {
                            return 1;
                        }
                        return 0;
                    }

                    @Override
                    public int getLayoutId(int position) {
                        if (position == 0) {
                            return R.layout.item_section;

                        } else {
                            return R.layout.item_foot_company;
                        }
                    }
                };
                moreStuts = ListMoreStuts.LOADED;
                mycolor.clear();
                mycolor.add("#FFFFFF");
                mycolor.add("#FFF5F5F5");

                // page is the field: 1 after a bar touch builds a new adapter on section1, and a
                // higher page after scrolling only notifies the existing one.
                if (mutilItemCommonAdapter != null && page != 1) {
                    mutilItemCommonAdapter.notifyDataSetChanged();
                } else {
                    mutilItemCommonAdapter = new MutilItemAdapter<Sector1Bean.Data>(context, listSection1Data, multiItemTypeSupport, new LAdapter.ItemClicked() {
                        @Override
                        public void onItemClicked(int position, View view) {
                            // Row click: a real row resets both page counters and stores its
                            // sector1 id. Unlike the other lists, the popup stays open for a real
                            // sector so its sub-sectors can be picked; only the reset row closes
                            // it.
                            if (position < listSection1Data.size()) {
                                section2Page = 1;
                                page = 1;
                                sector1dataId = listSection1Data.get(position).getSector1id();
                                // The "-1" row clears the industry filter: it removes sector2Id,
                                // forgets both sector positions, restores the default label and
                                // reloads the companies.
                                if ("-1".equals(sector1dataId)) {
                                    mPopupWindow.dismiss();
                                    mIndustry.setText(context.getString(R.string.industry));
                                    map.remove("sector2Id");
                                    sectorBean.setSector2(-1);
                                    sectorBean.setSector1(-1);
                                    getData(page, PAGE_SIZE);
                                } else {
                                    // section2 takes half the screen width beside section1, e.g.
                                    // 1080 px wide gives 540 px, and gets a fresh layout manager
                                    // before the first sub-sector page is requested.
                                    double width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                                    section2.setVisibility(View.VISIBLE);
                                    section2.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.5), ViewGroup.LayoutParams.MATCH_PARENT));
                                    section2.setLayoutManager(new LinearLayoutManager(context));
                                    // The new main position is kept and the sub-sector position
                                    // cleared, so the next section2 adapter starts with nothing
                                    // picked.
                                    sectorBean.setSector1(position);
                                    sectorBean.setSector2(-1);
                                    getSection2(sector1dataId, section2Page, PAGE_SIZE);
                                }
                            }

                        }
                    }, sectorBean.getSector1(), mycolor) {
                        @Override
                        public void convert(ListViewHolder holder, Sector1Bean.Data data) {
                            if (data == null) {
                                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                                TextView tips = (TextView) holder.getView(R.id.loading);
                                switch (moreStuts) {
                                    case LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        tips.setText(getString(R.string.list_more_loading));
                                        break;
                                    case LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_loaded));
                                        break;
                                    case LOAD_FAILURE:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_load_failure));
                                        break;
                                    case LOAD_COMPLETED:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                TextView sectionName = (TextView) holder.getView(R.id.section_name);
                                if (sectionName != null) {
                                    sectionName.setText(data.getSector1name());
                                }

                            }

                        }
                    };
                    section1.setAdapter(mutilItemCommonAdapter);

                }

            } else {
                // Code 1003 ends paging and, on the first page, empties the list and removes the
                // footer; any other code shows the server message. Both refresh the section1
                // adapter if one exists.
                if (sector1Bean.getErrorCode() == 1003) {
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    if (page == 1 && mutilItemCommonAdapter != null) {
                        listSection1Data.clear();
                        setIsHaveFootItem(false);
                        mutilItemCommonAdapter.notifyDataSetChanged();
                    }
                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(sector1Bean.getErrorMessage());
                }

                if (mutilItemCommonAdapter != null) {
                    mutilItemCommonAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // A null reply marks a failure, refreshes the current adapter so its footer shows the
            // failure text, and shows the request-failed toast.
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            if (mutilItemCommonAdapter != null) {
                mutilItemCommonAdapter.notifyDataSetChanged();
            }

            showToastLong(getString(R.string.requst_failed));
        }
    }

    /**
     * This handles the sub-sector reply. Later pages are appended with no check for a repeated
     * first item. The footer is switched through setIsHaveFootItem.
     */
    public void updateSection2OnResponse(Sector2Bean sector2Bean, boolean isRefresh) {
        // Colors are refilled before the adapter is built, as the other handlers do.
        mycolor.clear();
        mycolor.add("#FFFFFF");
        mycolor.add("#FFF5F5F5");
        setIsHaveFootItem(true);
        if (sector2Bean != null) {
            if (sector2Bean.getErrorCode() == 1) {
                List<Sector2Bean.Data> list = sector2Bean.getData();
                if (isRefresh) {
                    listSection2Data = list;
                } else if (listSection2Data.size() == 0) {
                    listSection2Data = list;
                } else {

                    // Later pages are appended directly, e.g. 20 held sub-sectors plus a 20-item
                    // page give 40 rows.
                    listSection2Data.addAll(list);
                }
                MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<Sector2Bean.Data>() {
                    @Override
                    public int getItemViewType(int position) {
                        if (position == listSection2Data.size()) {
                            return 1;
                        }
                        return 0;
                    }

                    @Override
                    public int getLayoutId(int position) {
                        if (position == 0) {
                            return R.layout.item_section;

                        } else {
                            return R.layout.item_foot_company;
                        }
                    }
                };
                moreStuts = ListMoreStuts.LOADED;

                // This uses the same rebuild rule as the main list, but it is decided by section2Page.
                // Picking a main sector resets section2Page to 1, so each new sector gets a fresh
                // adapter.
                if (mutilItemCommonAdapter1 != null && section2Page != 1) {
                    mutilItemCommonAdapter1.notifyDataSetChanged();
                } else {
                    // The adapter goes on section2, so the sub-sector list keeps its own adapter
                    // and footer apart from section1.
                    mutilItemCommonAdapter1 = new MutilItemAdapter<Sector2Bean.Data>(context, listSection2Data, multiItemTypeSupport, new LAdapter.ItemClicked() {
                        @Override
                        public void onItemClicked(int position, View view) {
                            // Picking a sub-sector closes the popup, shows its name on the
                            // industry bar, stores its id under sector2Id, replacing any sector
                            // from the arguments, remembers the position and reloads the companies
                            // from page 1.
                            mPopupWindow.dismiss();
                            if (position < listSection2Data.size()) {
                                mIndustry.setText(listSection2Data.get(position).getSector2name());
                                map.put("sector2Id", listSection2Data.get(position).getSector2id());
                                sectorBean.setSector2(position);
                                getData(1, PAGE_SIZE);
                            }

                        }
                    }, sectorBean.getSector2(), mycolor) {
                        @Override
                        public void convert(ListViewHolder holder, Sector2Bean.Data data) {
                            // Returns early when the footer layout's progress bar is absent, as
                            // getCounty's footer does.
                            if (data == null) {
                                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                                if (progressBar == null) {
                                    return;
                                }
                                TextView tips = (TextView) holder.getView(R.id.loading);
                                switch (moreStuts) {
                                    case LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        tips.setText(getString(R.string.list_more_loading));
                                        break;
                                    case LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_loaded));
                                        break;
                                    case LOAD_FAILURE:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_load_failure));
                                        break;
                                    case LOAD_COMPLETED:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                TextView sectionName = (TextView) holder.getView(R.id.section_name);
                                if (sectionName != null) {
                                    sectionName.setText(data.getSector2name());
                                }

                            }

                        }
                    };


                    section2.setAdapter(mutilItemCommonAdapter1);

                }

            } else {
                if (sector2Bean.getErrorCode() == 1003) {
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    // section2Page decides whether the empty reply clears the sub-sector list, so
                    // only a first page empties it.
                    if (section2Page == 1 && mutilItemCommonAdapter1 != null) {
                        listSection2Data.clear();
                        setIsHaveFootItem(false);
                        mutilItemCommonAdapter1.notifyDataSetChanged();
                    }
                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(sector2Bean.getErrorMessage());
                }

                if (mutilItemCommonAdapter1 != null) {
                    mutilItemCommonAdapter1.notifyDataSetChanged();
                }
            }

        } else {
            // A null reply marks a failure on the sub-sector adapter and shows the request-failed
            // toast.
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            if (mutilItemCommonAdapter1 != null) {
                mutilItemCommonAdapter1.notifyDataSetChanged();
            }

            showToastLong(getString(R.string.requst_failed));
        }
    }

    /**
     * Handles country replies for getCounty1. isRefresh or an empty list replaces listCountry, and
     * later pages are appended with no repeated-first-item check. It builds or notifies
     * mutilItemCommonAdapter3 on section1 and handles 1003, other error codes and empty replies as
     * getCounty does.
     */
    public void updateCountryOnResponse(CountryEuropeBean countryBean, boolean isRefresh) {
        setIsHaveFootItem1(true);
        if (countryBean != null) {
            if (countryBean.getErrorCode() == 1) {
                List<CountryEuropeBean.Data> list = countryBean.getData();
                if (isRefresh) {
                    listCountry = list;
                } else if (listCountry.size() == 0) {
                    listCountry = list;
                } else {
                    listCountry.addAll(list);
                }
                MultiItemTypeSupport multiItemTypeSupport = new MultiItemTypeSupport<CountryEuropeBean.Data>() {
                    @Override
                    public int getItemViewType(int position) {
                        if (position == listCountry.size()) {
                            return 1;
                        }
                        return 0;
                    }

                    @Override
                    public int getLayoutId(int position) {
                        if (position == 0) {
                            return R.layout.item_section;

                        } else {
                            return R.layout.item_foot_company;
                        }
                    }
                };
                moreStuts = ListMoreStuts.LOADED;
                mycolor.clear();
                mycolor.add("#FFFFFF");
                mycolor.add("#FFF5F5F5");
                // Rebuilds unless an adapter exists and the page field is above 1, e.g. a bar
                // touch sets page to 1 and gets a fresh adapter.
                if (mutilItemCommonAdapter3 != null && page != 1) {
                    Log.i("nnn", "" + listCountry.size());
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                } else {
                    mutilItemCommonAdapter3 = new MutilItemAdapter<CountryEuropeBean.Data>(context, listCountry, multiItemTypeSupport, new LAdapter.ItemClicked() {
                        @Override
                        public void onItemClicked(int position, View view) {
                            // Row click: closes the popup, skips the footer, then clears or sets
                            // the countryId filter and reloads the companies from page 1. The page
                            // field is not reset here.
                            mPopupWindow.dismiss();
                            if (position >= listCountry.size()) return;
                            int id = listCountry.get(position).getId();

                            if (id == -1) {
                                mArea.setText(context.getString(R.string.area));
                                map.remove("countryId");
                                sectorBean.setCounty(-1);
                            } else {
                                if (Utils.getSystemLanguage(context) == "zh") {
                                    mArea.setText(listCountry.get(position).getName());
                                } else {
                                    mArea.setText(listCountry.get(position).getCountry());
                                }

                                map.put("countryId", id + "");
                                sectorBean.setCounty(position);
                            }
                            getData(1, PAGE_SIZE);

                        }
                    }, sectorBean.getCounty(), mycolor) {
                        @Override
                        public void convert(ListViewHolder holder, CountryEuropeBean.Data data) {
                            if (data == null) {
                                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                                TextView tips = (TextView) holder.getView(R.id.loading);
                                switch (moreStuts) {
                                    case LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        tips.setText(getString(R.string.list_more_loading));
                                        break;
                                    case LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_loaded));
                                        break;
                                    case LOAD_FAILURE:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_load_failure));
                                        break;
                                    case LOAD_COMPLETED:
                                        progressBar.setVisibility(View.GONE);
                                        tips.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                TextView sectionName = (TextView) holder.getView(R.id.section_name);
                                if (sectionName != null) {
                                    if (Utils.getSystemLanguage(context) == "zh") {
                                        sectionName.setText(data.getName());
                                    } else {
                                        sectionName.setText(data.getCountry());
                                    }
                                }

                            }

                        }
                    };
                    // Attaching the adapter to section1 replaces whatever list the popup showed
                    // before.
                    section1.setAdapter(mutilItemCommonAdapter3);

                }

            } else {
                // Code 1003 ends paging and, when page is 1, empties the country list and hides
                // the footer; other codes show the server message and mark a failure.
                if (countryBean.getErrorCode() == 1003) {
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    if (page == 1 && mutilItemCommonAdapter3 != null) {
                        listCountry.clear();
                        setIsHaveFootItem(false);
                        mutilItemCommonAdapter3.notifyDataSetChanged();
                    }
                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(countryBean.getErrorMessage());
                }

                if (mutilItemCommonAdapter3 != null) {
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                }
            }

        } else {
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            if (mutilItemCommonAdapter3 != null) {
                mutilItemCommonAdapter3.notifyDataSetChanged();
            }

            showToastLong(getString(R.string.requst_failed));
        }
    }
}
