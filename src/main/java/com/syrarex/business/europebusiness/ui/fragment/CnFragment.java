/*
 * Shows a list of companies that can be narrowed by four dropdown bars above it. Tapping a bar
 * builds a fresh PopupWindow, turns that bar's arrow, and fetches the first page of its option
 * list into the popup. Scrolling the popup to its end asks for the next page through the shared
 * page counter and the moreStuts footer state. Choosing an option writes or removes one key in the
 * filter map, records the chosen index in sectorBean, relabels the bar and reloads company page 1
 * through getData. Most option responses follow one pattern: replace or append the backing list,
 * detect the end, then build or refresh an adapter whose extra last row is a loading footer.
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
import com.syrarex.business.europebusiness.ui.adapter.MutilItemCommonAdapter1;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CountryEuropeBean;
import com.syrarex.business.europebusiness.ui.bean.SelectedPositionsBean;
import com.syrarex.business.europebusiness.ui.bean.EUChinaSector1Bean;
import com.syrarex.business.europebusiness.ui.bean.HeadcountBean;
import com.syrarex.business.europebusiness.ui.bean.ProvinceBean;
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
 * Binds the list base class to CompanyBean2 responses and CompanyData rows. The fragment is also
 * the touch listener for all four filter bars, so one onTouch tells them apart by view id.
 */
public class CnFragment extends LFragment<CompanyBean2, CompanyBean2.CompanyData> implements View.OnTouchListener {
    /**
     * Rows requested per page, both for popup option pages and for every company reload that
     * follows a choice.
     */
    protected static final int PAGE_SIZE = 8;
    private ProgressBar progress;
    private TextView mIndustry;
    private ImageView industryDown;
    private LinearLayout root;
    private TextView mArea;
    private TextView mType;
    private TextView mScope;
    private LinearLayout mLinIndustry;
    private LinearLayout mLinArea;
    private LinearLayout mLinType;
    private LinearLayout mLinScope;
    private LinearLayout mFilter;
    /**
     * Anchor view: every popup opens as a dropdown directly below it.
     */
    private View line;
    private RecyclerView companyRv;
    private MutilItemCommonAdapter1 mutilItemCommonAdapter1;
    /**
     * Page counter for the popup option lists, not for the company list. It is reset to 1 on every
     * bar tap and on most option choices, and the scroll listener raises it before requesting the
     * next page. The adapter-rebuild checks in the response handlers read this field, not the page
     * number of the request that produced the response.
     */
    private int page = 1;
    /**
     * A preset industry from the arguments. sectorName only relabels the industry bar, while a
     * non-empty sectorId becomes the first sector2Id entry of the filter map.
     */
    private String sectorName;
    private String sectorId;

    /**
     * Uses the given bundle unchanged as the fragment arguments. onCreateView later reads the keys
     * sectorName and sectorId; a missing key simply leaves that preset unset.
     */
    public static Fragment newInstance(Bundle params) {
        CnFragment fragment = new CnFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read before delegating to the base class, so the preset label and the
        // sector2Id filter are already in place when the base view creation runs. map can be used
        // here because field initializers run when the fragment is constructed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sectorName = bundle.getString("sectorName");
            sectorId = bundle.getString("sectorId");
            // TextUtils.isEmpty treats both null and empty as absent. In that case no key is added
            // and the first company request goes out without an industry filter.
            if (!TextUtils.isEmpty(sectorId)) {
                map.put("sector2Id", sectorId);
            }
        }
        // The layout returned by getLayoutId is inflated by the base class, which also calls back
        // into initView, getRecyclerView and bindView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The toolbar shows the title and hides its right-hand text, so the four filter bars are
        // the only controls on this screen.
        setToolbarVisible(View.VISIBLE);
        setTitle(getString(R.string.europe_china_company));
        setToolBarRightText(View.GONE, "");
        ((ActionBarActivity) context).setWindowStatusBarColor(R.color.gray15);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        mLinIndustry = (LinearLayout) view.findViewById(R.id.lin_industry);
        mLinArea = (LinearLayout) view.findViewById(R.id.lin_area);
        mLinType = (LinearLayout) view.findViewById(R.id.lin_type);
        mLinScope = (LinearLayout) view.findViewById(R.id.lin_scope);
        mFilter = (LinearLayout) view.findViewById(R.id.filter);
        root = (LinearLayout) view.findViewById(R.id.root);
        line = view.findViewById(R.id.line);
        mIndustry = (TextView) view.findViewById(R.id.industry);
        // industryDown points to whichever arrow should animate next. It starts at the industry
        // arrow, and onTouch re-points it to the tapped bar's arrow before each animation.
        // industryImage keeps a fixed reference to that same industry arrow so onTouch can return
        // to it.
        industryDown = (ImageView) view.findViewById(R.id.industruy_down);
        industryImage = (ImageView) view.findViewById(R.id.industruy_down);
        areaImage = (ImageView) view.findViewById(R.id.image_area);
        typeImage = (ImageView) view.findViewById(R.id.image_type);
        scopeImage = (ImageView) view.findViewById(R.id.image_scope);
        industryDown = (ImageView) view.findViewById(R.id.industruy_down);
        companyRv = (RecyclerView) view.findViewById(R.id.company_rv);
        mArea = (TextView) view.findViewById(R.id.area);
        mType = (TextView) view.findViewById(R.id.type);
        mScope = (TextView) view.findViewById(R.id.scope);
        // All four bars share this fragment as their touch listener, and onTouch switches on their
        // ids.
        mLinIndustry.setOnTouchListener(this);
        mLinArea.setOnTouchListener(this);
        mLinType.setOnTouchListener(this);
        mLinScope.setOnTouchListener(this);
        // The bar label is replaced only when a preset name was passed; otherwise the layout's
        // default text stays.
        if (!TextUtils.isEmpty(sectorName)) {
            mIndustry.setText(sectorName);
        }

    }

    @Override
    protected <T extends View> T getRecyclerView(View view) {
        return (T) view.findViewById(R.id.company_rv);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_company;
    }

    @Override
    protected void bindView(ListViewHolder holder, CompanyBean2.CompanyData bean) {
        ImageView logo = holder.getView(R.id.company_logo);
        TextView name = holder.getView(R.id.company_name);
        TextView mainBusiness = holder.getView(R.id.company_main_business);
        TextView countryCity = holder.getView(R.id.company_country_city);
        if (logo != null) {
            String logoUrl = bean.getLogo();
            // A logo path that does not begin with http is treated as relative and gets the server
            // base from NetUtils.url in front. For example, a path images/a.png becomes that base
            // followed by images/a.png. Absolute URLs are used unchanged.
            if (!logoUrl.startsWith("http")) {
                logoUrl = NetUtils.url("http://203.0.113.10:8080/") + logoUrl;
            }
            // Glide loads the image into the logo view, scoped to the fragment's context.
            Glide.with(context).load(logoUrl).into(logo);
        }
        if (name != null) {
            name.setText(bean.getName());
        }
        if (mainBusiness != null) {
            mainBusiness.setText(bean.getMainBusiness());
        }
        if (countryCity != null) {
            // Country and city are joined with a hyphen, so France and Lyon show as France-Lyon.
            countryCity.setText(bean.getCountry() + "-" + bean.getCity());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eu;
    }

    /**
     * Arrow images of the four bars. onTouch copies one of them into industryDown before the popup
     * animation runs.
     */
    ImageView industryImage;
    /**
     * Option lists inside the current popup. initPopWindow replaces them each time it inflates a
     * new layout, and the response handlers set adapters on whichever instances are current when
     * the reply arrives.
     */
    RecyclerView section1;
    RecyclerView section2;
    ImageView areaImage;
    ImageView typeImage;
    ImageView scopeImage;
    /**
     * Recreated on every bar tap. The option-click handlers and showOrDismissPopWindow always act
     * on the latest instance.
     */
    PopupWindow mPopupWindow;
    /**
     * Id of the last chosen first-level industry. The string -1 marks the option that clears the
     * industry filter.
     */
    private String sector1dataId = "";
    private String countryId = "";
    /**
     * Filter parameters sent with every company request. The shown code uses the keys sector2Id,
     * countryId, companyCategoryId and headcountId; choosing an option whose id is -1 removes its
     * key instead of setting it.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Footer states shared by every popup list. LOADING blocks a second next-page request.
     * Responses set LOADED or LOAD_COMPLETED, and error codes or an empty body set LOAD_FAILURE.
     * The footer text shows whichever value is current when the footer is bound.
     */
    enum ListMoreStuts {
        LOADING,
        LOADED,
        LOAD_COMPLETED,
        LOAD_FAILURE
    }

    /**
     * One status for whichever popup is open. A new popup does not reset it, so the previous bar's
     * value carries over until the next response or scroll overwrites it.
     */
    ListMoreStuts moreStuts;

    /**
     * Builds a new popup for one bar. popType selects the fetch the scroll listener makes: 1
     * getSection1, 2 getCounty, 3 getCompanyCategory, 4 getHeadcount. Any other value makes
     * next-page scrolling fetch nothing.
     */
    private void initPopWindow(final int popType) {
        // The popup is as wide as the screen and 60 percent of the display height. A 1920-pixel
        // display therefore gives a 1152-pixel popup, because the cast to int drops any fraction.
        double height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_section, null, false);
        section1 = inflate.findViewById(R.id.section1);
        section2 = inflate.findViewById(R.id.section2);
        // section2 starts hidden, so option lists appear in section1. updateSection2OnResponse
        // binds to section2 but does not make it visible.
        section2.setVisibility(View.GONE);
        section1.setLayoutManager(new LinearLayoutManager(context));
        section2.setLayoutManager(new LinearLayoutManager(context));
        // Fires when section1 is scrolled to its end. The LOADING guard drops repeated triggers
        // while a page is still in flight.
        section1.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                if (moreStuts == ListMoreStuts.LOADING) {
                    return;
                }
                // Next, the shared page counter advances and the footer row is switched on and
                // redrawn in its loading state. The list then scrolls to the old data count, which
                // is the footer's position: with 8 rows loaded, the footer sits at position 8.
                page++;
                int size = mutilItemCommonAdapter.getDataCount();
                setIsHaveFootItem(true);
                moreStuts = ListMoreStuts.LOADING;
                mutilItemCommonAdapter.notifyDataSetChanged();
                section1.scrollToPosition(size);
                if (popType == 1) {
                    getSection1(page, PAGE_SIZE);
                } else if (popType == 2) {
                    getCounty(page, PAGE_SIZE);
                } else if (popType == 3) {
                    getCompanyCategory(page, PAGE_SIZE);
                } else if (popType == 4) {
                    // getHeadcount takes no page, so scrolling repeats the same request. Its
                    // handler then finds the same first id and marks the list complete.
                    getHeadcount();
                }
            }
        });
        // The popup content is the inflated layout holding both option lists, placed at full width
        // and the height computed above.
        mPopupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.6));
        // Being focusable and outside-touchable, the popup closes on a back press or a tap outside
        // it. That dismissal runs the listener below.
        mPopupWindow.setFocusable(true);// 取得焦点
        mPopupWindow
                .setOutsideTouchable(true);
        // Alpha zero makes this background fully transparent. On older platform versions,
        // PopupWindow reacts to outside touches only when some background drawable is set.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //pop窗口关闭触发的事件
            @Override
            public void onDismiss() {
                // Plays the closing animation on the arrow industryDown points to at that moment,
                // which is the arrow startAnim turned when this popup opened.
                clearAnim();
            }

        });

    }

    /**
     * Runs the section1 animation on the current arrow. setFillAfter keeps the final frame, so the
     * arrow stays in its end position instead of snapping back.
     */
    private void clearAnim() {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.section1);
        animation.setFillAfter(true);
        industryDown.startAnimation(animation);
    }

    /**
     * Counterpart of clearAnim, using the section animation. Both act on industryDown, so it must
     * be re-pointed before either of them runs.
     */
    private void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.section);
        animation.setFillAfter(true);
        industryDown.startAnimation(animation);
    }

    @Override
    protected void getData(int page, int pageSize) {
        super.getData(page, pageSize);
        // Only page 1 shows the inline progress bar; later pages load without it.
        if (page == 1)
            progress.setVisibility(View.VISIBLE);
        // The Retrofit instance is built with the token stored in shared preferences under the key
        // token.
        Retrofit retrofit = NetUtils.getRetrofit(SpUtils.getSpStringValue(context, "token"));
        IEurope iEurope = retrofit.create(IEurope.class);
        // Writes each filter key and value to the log before the request, one line per entry.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("sdsdadsadsadsa", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }
        Call<CompanyBean2> companyBeanCall = iEurope
                .getCompanyByTypeThree(page, pageSize, map, "3", Utils.getSystemLanguage(context));
        // The reply goes to the base class callback from getCallback, which handles the response.
        companyBeanCall.enqueue(getCallback());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The popup page counter restarts at 1 for whichever bar was tapped, so each opening
            // loads its list from the first page.
            page = 1;
            switch (v.getId()) {
                case R.id.lin_industry:
                    initPopWindow(1);
                    page = 1;
                    industryDown = industryImage;
                    // The window was created a moment ago and is not showing yet, so this call
                    // always opens it below the divider line.
                    showOrDismissPopWindow(false);
                    startAnim();

                    // Page 1 clears listSection1Data before the request, so a reopened popup does
                    // not show rows from its last opening.
                    getSection1(page, PAGE_SIZE);
                    break;
                case R.id.lin_area:
                    initPopWindow(2);
                    industryDown = areaImage;
                    page = 1;
                    showOrDismissPopWindow(false);
                    startAnim();
                    // Page 1 clears listCountry and shows the progress dialog before the countries
                    // request goes out.
                    getCounty(page, PAGE_SIZE);
                    break;
                case R.id.lin_type:
                    initPopWindow(3);
                    industryDown = typeImage;
                    page = 1;
                    showOrDismissPopWindow(true);
                    startAnim();
                    getCompanyCategory(page, PAGE_SIZE);
                    break;
                case R.id.lin_scope:
                    industryDown = scopeImage;
                    initPopWindow(4);
                    page = 1;
                    showOrDismissPopWindow(true);
                    startAnim();
                    // Unlike the other three bars, the headcount fetch shows no progress dialog.
                    getHeadcount();
                    break;
            }
        }
        return false;
    }

    /**
     * Toggles the current popup: it closes the popup if visible, otherwise drops it down below
     * line.
     */
    private void showOrDismissPopWindow(boolean isAll) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(line);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            ((ActionBarActivity) context).setWindowStatusBarColor(R.color.gray15);
        }
    }

    /**
     * Builds a client with 60-second connect, read and write timeouts, Gson conversion, and the
     * base address from NetUtils.url. A new instance is built on every call.
     */
    private Retrofit getRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))//主机IP地址
                .client(client)
                .build();
    }

    /**
     * Backing lists for the popup options, one per source. Page 1 clears or replaces them and
     * later pages append to them. The item-type callbacks and click handlers read these fields at
     * the moment they run, so they see any reassignment.
     */
    List<EUChinaSector1Bean.Data> listSection1Data = new ArrayList<>();
    List<Sector2Bean.Data> listSection2Data = new ArrayList<>();
    List<HeadcountBean.Bean> listHeadcount = new ArrayList<>();
    List<CompanyCategoryBean.Data> listCompanyCate = new ArrayList<>();
    List<CountryEuropeBean.Data> listCountry = new ArrayList<>();
    List<ProvinceBean.Country> listCity = new ArrayList<>();

    /**
     * Switches the footer of mutilItemCommonAdapter1 on with 1 and off with 0. It does nothing
     * while that adapter is null.
     */
    protected void setIsHaveFootItem1(boolean isHaveFootItem) {
        if (mutilItemCommonAdapter1 == null)
            return;
        if (isHaveFootItem) {
            mutilItemCommonAdapter1.setIsHaveFoot(1);
        } else {
            mutilItemCommonAdapter1.setIsHaveFoot(0);
        }
    }

    /**
     * Loads the provinces of one country. Callers pass pageSize before pageNum, in that order, and
     * the same order goes to getProvinceList after countryId and before the language code.
     */
    public void getCity(int pageSize, int pageNum, int countryId) {
        // This Retrofit comes from NetUtils.getRetrofit without a token argument, unlike the one
        // in getData.
        Retrofit retrofit = NetUtils.getRetrofit();
        ICompany iCompany = retrofit.create(ICompany.class);
        Call<ProvinceBean> provinceCall = iCompany.getProvinceList(countryId, pageSize, pageNum, Utils.getSystemLanguage(context));
        provinceCall.enqueue(new Callback<ProvinceBean>() {
            @Override
            public void onResponse(Call<ProvinceBean> call, final Response<ProvinceBean> response) {
                ProvinceBean provinceBean = response.body();
                // A successful reply with a body always switches the footer on, before its error
                // code is checked.
                if (provinceBean != null) {
                    setIsHaveFootItem1(true);//有下拉加载布局
                    if (provinceBean.getErrorCode() == 1) {
                        if (provinceBean.getErrorCode() == 1) {
                            List<ProvinceBean.Country> data = provinceBean.getData();
                            // An empty list is treated as the first page, and the response list is
                            // used as it is. On later pages, a first row whose id matches the
                            // stored first id means the same page came back again, so nothing is
                            // appended. For example, with stored ids 4, 5, 6, a reply starting at
                            // 4 adds nothing and marks the list complete.
                            if (listCity.size() == 0) {

                                listCity = data;
                            } else {
                                if (listCity.get(0).getId() == data.get(0).getId()) {
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                    showToastLong(getString(R.string.info_list_no_more_data));
                                } else {
                                    listCity.addAll(data);
                                }
                            }
                        }

                        // getItemViewType returns 1 only at the index equal to the list size, the
                        // slot after the last row, and 0 everywhere else. With 8 cities, positions
                        // 0 to 7 are rows and position 8 is the footer. getLayoutId maps 0 to the
                        // section row layout and any other value to the footer layout, matching
                        // those two values.
                        MultiItemTypeSupport typeSupport = new MultiItemTypeSupport<ProvinceBean.Country>() {

                            public int getLayoutId(int position) {
                                if (position == 0) {
                                    return R.layout.item_section;
                                } else {
                                    return R.layout.item_foot_company;
                                }
                            }

                            @Override
                            public int getItemViewType(int position) {
                                if (position == listCity.size()) {
                                    return 1;
                                }
                                return 0;
                            }
                        };
                        moreStuts = ListMoreStuts.LOADED;
                        // The colour list is cleared before it is refilled, so it always holds
                        // exactly these two entries no matter how many replies arrive. It is
                        // passed to the adapter together with the selected index.
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");
                        // On every successful reply a new adapter is built and bound to section1,
                        // with the stored city index as its selection.
                        mutilItemCommonAdapter = new MutilItemAdapter<ProvinceBean.Country>(context,
                                listCity, typeSupport,
                                new LAdapter.ItemClicked() {
                                    @Override
                                    public void onItemClicked(int pos, View view) {

                                        // Any tap closes the popup, including a tap on the footer.
                                        // Only an index inside listCity picks a city, and the pick
                                        // only relabels the area bar and stores the index; the
                                        // filter map is not touched and no reload follows.
                                        mPopupWindow.dismiss();
                                        if (pos < listCity.size()) {
                                            mArea.setText(listCity.get(pos).getName());
                                            sectorBean.setCity(pos);
                                        } else return;

                                    }
                                }, sectorBean.getCity(), mycolor) {

                            @Override
                            public void convert(ListViewHolder holder, ProvinceBean.Country country) {
                                // A null item is the footer slot. Its spinner and text follow
                                // moreStuts at bind time, and any other item shows the city name.
                                if (country == null) {
                                    ProgressBar progressBar = holder.getView(R.id.progress);
                                    TextView loading = holder.getView(R.id.loading);
                                    switch (moreStuts) {
                                        case LOADED:
                                            progressBar.setVisibility(View.GONE);
                                            loading.setText(getString(R.string.list_more_loaded));
                                            break;
                                        case LOADING:
                                            progressBar.setVisibility(View.VISIBLE);
                                            loading.setText(getString(R.string.list_more_loading));
                                            break;
                                        case LOAD_FAILURE:
                                            progressBar.setVisibility(View.GONE);
                                            loading.setText(getString(R.string.list_more_load_failure));
                                            break;
                                        case LOAD_COMPLETED:
                                            progressBar.setVisibility(View.GONE);
                                            loading.setText(getString(R.string.list_more_load_comlete));
                                            break;
                                    }
                                } else {
                                    TextView sectorName = holder.getView(R.id.section_name);
                                    if (sectorName != null) {
                                        sectorName.setText(country.getName());
                                    }

                                }
                            }
                        };
                        section1.setAdapter(mutilItemCommonAdapter);
                    } else {
                        // Code 1003 is handled as the end of the list. If the shared page is 1,
                        // the list is emptied and the footer removed, so the popup shows nothing.
                        // Any other code marks a failure and shows the server's message.
                        if (provinceBean.getErrorCode() == 1003) {
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if (page == 1) {
                                if (mutilItemCommonAdapter != null) {
                                    listCity.clear();
                                    setIsHaveFootItem(false);
                                    mutilItemCommonAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(provinceBean.getErrorMessage());
                        }
                        if (mutilItemCommonAdapter != null)
                            mutilItemCommonAdapter.notifyDataSetChanged();
                    }
                } else {

                    // A reply with no body counts as a failure, and the footer is redrawn to show
                    // it.
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    if (mutilItemCommonAdapter != null)
                        mutilItemCommonAdapter.notifyDataSetChanged();
                    showToastLong(getString(R.string.requst_failed));
                }


            }

            @Override
            public void onFailure(Call<ProvinceBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });


    }
    /**
     * Loads European countries for the area bar. Page 1 clears listCountry and shows the progress
     * dialog; later pages keep the list so new rows can be appended. The Retrofit instance is
     * built inline with the same settings getRetrofit uses.
     */
    public void getCounty(int pageNum, int pageSize) {
        if (pageNum == 1) {
            listCountry.clear();
            showProgressDialog();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))//主机IP地址
                .client(client)
                .build();
        ICompany iCompany = retrofit.create(ICompany.class);
        // The language code comes from the hosting activity, not from the stored context field.
        Call<CountryEuropeBean> countryCall = iCompany.getCountryEuropeList(pageNum, pageSize, Utils.getSystemLanguage(CnFragment.this.getActivity()));


        countryCall.enqueue(new Callback<CountryEuropeBean>() {
            @Override
            public void onResponse(Call<CountryEuropeBean> call, final Response<CountryEuropeBean> response) {
                // The progress dialog is dismissed first, so it closes whatever the reply turns
                // out to contain.
                dismissProgressDialog();
                CountryEuropeBean countryBean = response.body();
                if (countryBean != null) {
                    setIsHaveFootItem1(true);//有下拉加载布局
                    if (countryBean.getErrorCode() == 1) {
                        if (countryBean.getErrorCode() == 1) {
                            List<CountryEuropeBean.Data> data = countryBean.getData();
                            // The first page is taken as received. A later page whose first id
                            // matches the stored first id is treated as a repeat: it sets
                            // LOAD_COMPLETED and shows the no-more-data toast instead of
                            // appending. Ids are compared with ==, so they are primitive numbers
                            // here.
                            if (listCountry.size() == 0) {
                                listCountry = data;
                            } else {
                                if (listCountry.get(0).getId() == data.get(0).getId()) {
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                    showToastLong(getString(R.string.info_list_no_more_data));
                                } else {
                                    listCountry.addAll(data);
                                }
                            }
                        }

                        MultiItemTypeSupport typeSupport = new MultiItemTypeSupport<CountryEuropeBean.Data>() {

                            public int getLayoutId(int position) {
                                if (position == 0) {
                                    return R.layout.item_section;
                                } else {
                                    return R.layout.item_foot_company;
                                }
                            }

                            @Override
                            public int getItemViewType(int position) {
                                if (position == listCountry.size()) {
                                    return 1;
                                }
                                return 0;
                            }
                        };
                        moreStuts = ListMoreStuts.LOADED;
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");
                        // A new adapter is built when none exists or when the shared page is 1, so
                        // each fresh popup gets one tied to listCountry and the current selection.
                        // Later pages only notify the existing adapter.
                        if (null == mutilItemCommonAdapter || page == 1) {
                            mutilItemCommonAdapter = new MutilItemAdapter<CountryEuropeBean.Data>(context,
                                    listCountry, typeSupport,
                                    new LAdapter.ItemClicked() {
                                        @Override
                                        public void onItemClicked(int pos, View view) {

                                            // Resets the shared page, then ignores taps on the
                                            // footer. The entry with id -1 restores the default
                                            // label, removes countryId from the map and clears the
                                            // selection. Any other id, say 12, puts countryId=12
                                            // into the map and records the row index. Either way,
                                            // company page 1 is then reloaded with the new filter.
                                            mPopupWindow.dismiss();
                                            page = 1;
                                            if (pos >= listCountry.size()) return;
                                            int id = listCountry.get(pos).getId();
                                            if (id == -1) {
                                                mArea.setText(context.getString(R.string.area));//地区
                                                map.remove("countryId");
                                                sectorBean.setCounty(-1);
                                            } else {
                                                if (Utils.getSystemLanguage(context) == "zh") {
                                                    mArea.setText(listCountry.get(pos).getName());
                                                } else {
                                                    mArea.setText(listCountry.get(pos).getCountry());
                                                }
                                                countryId = listCountry.get(pos).getItemId();
                                                map.put("countryId", id + "");
                                                sectorBean.setCounty(pos);
                                            }
                                            getData(1, PAGE_SIZE);
                                        }
                                    }, sectorBean.getCounty(), mycolor) {

                                @Override
                                public void convert(ListViewHolder holder, CountryEuropeBean.Data data) {
                                    if (data == null) {
                                        ProgressBar progressBar = holder.getView(R.id.progress);
                                        TextView loading = holder.getView(R.id.loading);
                                        // This footer binder returns early when the row has no
                                        // progress bar, so such a row stays as it was inflated.
                                        if (null == progressBar) {
                                            return;
                                        }
                                        switch (moreStuts) {
                                            case LOADED:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_loaded));
                                                break;
                                            case LOADING:
                                                progressBar.setVisibility(View.VISIBLE);
                                                loading.setText(getString(R.string.list_more_loading));
                                                break;
                                            case LOAD_FAILURE:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_load_failure));
                                                break;
                                            case LOAD_COMPLETED:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_load_comlete));
                                                break;
                                        }
                                    } else {
                                        TextView sectorName = holder.getView(R.id.section_name);
                                        if (sectorName != null) {
                                            if (Utils.getSystemLanguage(context) == "zh") {
                                                sectorName.setText(data.getName());
                                            } else {
                                                sectorName.setText(data.getCountry());
                                            }
                                        }

                                    }
                                }
                            };
                            // The new adapter replaces whatever section1 showed before, including
                            // the list from an earlier reply.
                            section1.setAdapter(mutilItemCommonAdapter);
                        } else {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // 1003 means the end of the list, as in the other handlers: on the shared
                        // page 1 the countries are cleared and the footer hidden. Any other code
                        // shows the server's message.
                        if (countryBean.getErrorCode() == 1003) {
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if (page == 1) {
                                if (mutilItemCommonAdapter != null) {
                                    listCountry.clear();
                                    setIsHaveFootItem(false);
                                    mutilItemCommonAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(countryBean.getErrorMessage());
                        }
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

            @Override
            public void onFailure(Call<CountryEuropeBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });


    }
    /**
     * Loads company categories for the type bar, with the same paging, end detection and error
     * handling as getCounty. Category ids are strings, so the repeat check uses equals and the
     * clearing entry is the string -1.
     */
    public void getCompanyCategory(int pageNum, int pageSize) {
        if (pageNum == 1) {
            listCompanyCate.clear();
            showProgressDialog();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))//主机IP地址
                .client(client)
                .build();
        ICompany iCompany = retrofit.create(ICompany.class);
        // Category requests send the page, the page size and the language taken from the hosting
        // activity.
        Call<CompanyCategoryBean> category = iCompany.getCompanyCategory(pageNum, pageSize,Utils.getSystemLanguage(CnFragment.this.getActivity()));
        category.enqueue(new Callback<CompanyCategoryBean>() {
            @Override
            public void onResponse(Call<CompanyCategoryBean> call, final Response<CompanyCategoryBean> response) {
                dismissProgressDialog();
                CompanyCategoryBean categoryBean = response.body();
                if (categoryBean != null) {
                    setIsHaveFootItem1(true);//有下拉加载布局
                    if (categoryBean.getErrorCode() == 1) {
                        if (categoryBean.getErrorCode() == 1) {
                            List<CompanyCategoryBean.Data> data = categoryBean.getData();
                            if (listCompanyCate.size() == 0) {
                                listCompanyCate = data;
                            } else {
                                // equals compares the text of the first ids. For example, stored
                                // first id 3 and reply first id 3 stop appending even though the
                                // two are different String objects.
                                if (listCompanyCate.get(0).getId().equals(data.get(0).getId())) {
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                    showToastLong(getString(R.string.info_list_no_more_data));
                                } else {
                                    listCompanyCate.addAll(data);
                                }
                            }
                        }

                        MultiItemTypeSupport typeSupport = new MultiItemTypeSupport<CompanyCategoryBean.Data>() {

                            public int getLayoutId(int position) {
                                if (position == 0) {
                                    return R.layout.item_section;
                                } else {
                                    return R.layout.item_foot_company;
                                }
                            }

                            @Override
                            public int getItemViewType(int position) {
                                if (position == listCompanyCate.size()) {
                                    return 1;
                                }
                                return 0;
                            }
                        };
                        moreStuts = ListMoreStuts.LOADED;
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");
                        // The adapter is rebuilt only for the shared page 1 or when none exists
                        // yet. Next pages reuse it and just notify it.
                        if (null == mutilItemCommonAdapter || page == 1) {
                            mutilItemCommonAdapter = new MutilItemAdapter<CompanyCategoryBean.Data>(context,
                                    listCompanyCate, typeSupport,
                                    new LAdapter.ItemClicked() {
                                        @Override
                                        public void onItemClicked(int pos, View view) {

                                            mPopupWindow.dismiss();
                                            page = 1;
                                            if (pos < listCompanyCate.size()) {
                                                String category = listCompanyCate.get(pos).getId();
                                                // Choosing the -1 category removes companyCategoryId
                                                // and restores the default type label. Any other
                                                // choice sends its id and shows its category name.
                                                // Both paths reload company page 1 and then return.
                                                if ("-1".equals(category)) {
                                                    mType.setText(context.getString(R.string.type));////类型
                                                    map.remove("companyCategoryId");
                                                    sectorBean.setCompany(-1);
                                                } else {
                                                    mType.setText(listCompanyCate.get(pos).getCategory());
                                                    map.put("companyCategoryId", category);
                                                    sectorBean.setCompany(pos);
                                                }
                                                getData(1, PAGE_SIZE);
                                                return;
                                            } else return;

                                        }
                                    }, sectorBean.getCompany(), mycolor) {

                                @Override
                                public void convert(ListViewHolder holder, CompanyCategoryBean.Data data) {
                                    // A null item is the footer. This binder does not check for a
                                    // missing progress bar, so the footer layout must contain both
                                    // the progress and loading views.
                                    if (data == null) {
                                        ProgressBar progressBar = holder.getView(R.id.progress);
                                        TextView loading = holder.getView(R.id.loading);
                                        switch (moreStuts) {
                                            case LOADED:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_loaded));
                                                break;
                                            case LOADING:
                                                progressBar.setVisibility(View.VISIBLE);
                                                loading.setText(getString(R.string.list_more_loading));
                                                break;
                                            case LOAD_FAILURE:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_load_failure));
                                                break;
                                            case LOAD_COMPLETED:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_load_comlete));
                                                break;
                                        }
                                    } else {
                                        TextView sectorName = holder.getView(R.id.section_name);
                                        if (sectorName != null) {
                                            sectorName.setText(data.getCategory());
                                        }

                                    }
                                }
                            };
                            section1.setAdapter(mutilItemCommonAdapter);
                        } else {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (categoryBean.getErrorCode() == 1003) {
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if (page == 1) {
                                if (mutilItemCommonAdapter != null) {
                                    listCompanyCate.clear();
                                    setIsHaveFootItem(false);
                                    mutilItemCommonAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(categoryBean.getErrorMessage());
                        }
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

            @Override
            public void onFailure(Call<CompanyCategoryBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    SelectedPositionsBean sectorBean = new SelectedPositionsBean();
    List<String> mycolor = new ArrayList<>();

    /**
     * Loads the headcount options for the scope bar in one request without paging, through
     * getRetrofit. It shows no progress dialog of its own, though its handler dismisses one.
     */
    public void getHeadcount() {
        Call<HeadcountBean> call = getRetrofit().create(ICompany.class).getHeadcount(Utils.getSystemLanguage(context));
        call.enqueue(new Callback<HeadcountBean>() {
            @Override
            public void onResponse(Call<HeadcountBean> call, final Response<HeadcountBean> response) {
                dismissProgressDialog();
                HeadcountBean headcountBean = response.body();
                if (headcountBean != null) {
                    setIsHaveFootItem1(true);//有下拉加载布局
                    if (headcountBean.getErrorCode() == 1) {
                        if (headcountBean.getErrorCode() == 1) {
                            List<HeadcountBean.Bean> data = headcountBean.getData();
                            if (listHeadcount.size() == 0) {
                                listHeadcount = data;
                            } else {
                                // Because every request returns the same data, any call after the
                                // first finds a matching first id and sets LOAD_COMPLETED instead
                                // of appending.
                                if (listHeadcount.get(0).getId() == data.get(0).getId()) {
                                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                    showToastLong(getString(R.string.info_list_no_more_data));
                                } else {
                                    listHeadcount.addAll(data);
                                }
                            }
                        }

                        MultiItemTypeSupport typeSupport = new MultiItemTypeSupport<HeadcountBean.Bean>() {

                            public int getLayoutId(int position) {
                                if (position == 0) {
                                    return R.layout.item_section;
                                } else {
                                    return R.layout.item_foot_company;
                                }
                            }

                            @Override
                            public int getItemViewType(int position) {
                                if (position == listHeadcount.size()) {
                                    return 1;
                                }
                                return 0;
                            }
                        };
                        moreStuts = ListMoreStuts.LOADED;
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");
                        // As in the other lists, the adapter is built anew for the shared page 1,
                        // otherwise only notified.
                        if (null == mutilItemCommonAdapter || page == 1) {
                            mutilItemCommonAdapter = new MutilItemAdapter<HeadcountBean.Bean>(context,
                                    listHeadcount, typeSupport,
                                    new LAdapter.ItemClicked() {
                                        @Override
                                        public void onItemClicked(int pos, View view) {
                                            mPopupWindow.dismiss();
                                            // The shared page is reset only for in-range taps. Id
                                            // -1 removes headcountId and restores the scope label.
                                            // Any other id, for example 2, sends headcountId=2 and
                                            // stores the index. Both then reload company page 1.
                                            if (pos < listHeadcount.size()) {
                                                page = 1;
                                                if (-1 == listHeadcount.get(pos).getId()) {
                                                    mPopupWindow.dismiss();
                                                    mScope.setText(context.getString(R.string.scope));
                                                    map.remove("headcountId");
                                                    sectorBean.setHead(-1);
                                                    getData(page, PAGE_SIZE);
                                                } else {
                                                    mScope.setText(listHeadcount.get(pos).getName());
                                                    map.put("headcountId", listHeadcount.get(pos).getId() + "");
                                                    getData(1, PAGE_SIZE);
                                                    sectorBean.setHead(pos);
                                                }
                                                return;
                                            } else return;
                                        }
                                    }, sectorBean.getHead(), mycolor) {

                                @Override
                                public void convert(ListViewHolder holder, HeadcountBean.Bean data) {
                                    if (data == null) {
                                        ProgressBar progressBar = holder.getView(R.id.progress);
                                        TextView loading = holder.getView(R.id.loading);
                                        switch (moreStuts) {
                                            case LOADED:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_loaded));
                                                break;
                                            case LOADING:
                                                progressBar.setVisibility(View.VISIBLE);
                                                loading.setText(getString(R.string.list_more_loading));
                                                break;
                                            case LOAD_FAILURE:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_load_failure));
                                                break;
                                            case LOAD_COMPLETED:
                                                progressBar.setVisibility(View.GONE);
                                                loading.setText(getString(R.string.list_more_load_comlete));
                                                break;
                                        }
                                    } else {
                                        TextView sectorName = holder.getView(R.id.section_name);
                                        if (sectorName != null) {
                                            sectorName.setText(data.getName());
                                        }
                                    }
                                }
                            };
                            section1.setAdapter(mutilItemCommonAdapter);
                        } else {
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (headcountBean.getErrorCode() == 1003) {
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if (page == 1) {
                                if (mutilItemCommonAdapter != null) {
                                    listHeadcount.clear();
                                    setIsHaveFootItem(false);
                                    mutilItemCommonAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            // Codes other than 1003 set the failure state without a toast here,
                            // unlike the other option lists.
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                        }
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

            @Override
            public void onFailure(Call<HeadcountBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the first-level industry options. Page 1 shows the progress dialog and clears the list
     * before the call.
     */
    public void getSection1(int pageNum, int pageSize) {
        if (pageNum == 1) {
            showProgressDialog();
            listSection1Data.clear();
        }
        Retrofit retrofit = getRetrofit();
        ICompany iCompany = retrofit.create(ICompany.class);
        // The request is built with getRetrofit, so it uses the shared timeouts and the fixed base
        // address.
        final Call<EUChinaSector1Bean> call = iCompany.getEUChinaSector1List(pageNum, pageSize, Utils.getSystemLanguage(context));
        call.enqueue(new Callback<EUChinaSector1Bean>() {
            @Override
            public void onResponse(Call<EUChinaSector1Bean> call, final Response<EUChinaSector1Bean> response) {
                dismissProgressDialog();
                EUChinaSector1Bean sector1Bean = response.body();
                if (sector1Bean != null) {
                    // The handler branches on pageNum, the page of this request, rather than the
                    // shared field. Page 1 therefore always replaces the list, while later pages
                    // go through the append path. A reply without a body is not passed on.
                    if (pageNum == 1) {
                        updateSection1OnResponse(sector1Bean, true);
                    } else {
                        updateSection1OnResponse(sector1Bean, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<EUChinaSector1Bean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads second-level options under sector1Id and hands them to updateSection2OnResponse,
     * refreshing on page 1. The list is not cleared before the call, because the refresh flag
     * replaces it when the reply arrives.
     */
    public void getSection2(String sector1Id, int pageNum, int pageSize) {
        if (pageNum == 1) {
            showProgressDialog();
        }
        Retrofit retrofit = getRetrofit();
        ICompany iCompany = retrofit.create(ICompany.class);
        final Call<Sector2Bean> call = iCompany.sector2List(sector1Id, pageNum, pageSize, Utils.getSystemLanguage(context));
        call.enqueue(new Callback<Sector2Bean>() {
            @Override
            public void onResponse(Call<Sector2Bean> call, final Response<Sector2Bean> response) {
                dismissProgressDialog();
                Sector2Bean sector2Bean = response.body();
                if (sector2Bean != null) {
                    if (pageNum == 1) {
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
     * Merges one page of industry options into listSection1Data and binds the list to section1.
     * isRefresh replaces the list outright. Otherwise an empty list takes the page, and a
     * non-empty one appends it unless the first item id repeats.
     */
    public void updateSection1OnResponse(EUChinaSector1Bean sectorInfoBean, boolean isRefresh) {
        setIsHaveFootItem1(true);//有下拉加载布局
        if (sectorInfoBean != null) {
            if (sectorInfoBean.getErrorCode() == 1) {
                List<EUChinaSector1Bean.Data> data = sectorInfoBean.getData();
                if (isRefresh) {
                    listSection1Data = data;
                } else if (listSection1Data.size() == 0) {
                    listSection1Data = data;
                } else {
                    // getItemId is compared with equals, so it returns an object. Equal first item
                    // ids mean the page is a repeat and nothing is appended.
                    if (listSection1Data.get(0).getItemId().equals(data.get(0).getItemId())) {
                        moreStuts = ListMoreStuts.LOAD_COMPLETED;
                        showToastLong(getString(R.string.info_list_no_more_data));
                    } else {
                        listSection1Data.addAll(data);
                    }
                }
                MultiItemTypeSupport typeSupport = new MultiItemTypeSupport<EUChinaSector1Bean.Data>() {

                    public int getLayoutId(int position) {
                        if (position == 0) {
                            return R.layout.item_section;
                        } else {
                            return R.layout.item_foot_company;
                        }
                    }

                    @Override
                    public int getItemViewType(int position) {
                        if (position == listSection1Data.size()) {
                            return 1;
                        }
                        return 0;
                    }
                };
                // moreStuts becomes LOADED after the merge, and the footer shows that state the
                // next time it is bound.
                moreStuts = ListMoreStuts.LOADED;
                mycolor.clear();
                mycolor.add("#FFFFFF");
                mycolor.add("#FFF5F5F5");
                // The rebuild check reads the shared page field, which onTouch set to 1 before the
                // first request of this popup.
                if (null == mutilItemCommonAdapter || page == 1) {
                    mutilItemCommonAdapter = new MutilItemAdapter<EUChinaSector1Bean.Data>(context,
                            listSection1Data, typeSupport,
                            new LAdapter.ItemClicked() {
                                @Override
                                public void onItemClicked(int pos, View view) {
                                    // Any tap closes the popup, and footer taps do nothing more.
                                    // The -1 option clears sector2Id and the sector2 selection.
                                    // Any other option stores its index in both the sector1 and
                                    // sector2 slots, labels the bar in Chinese or English
                                    // depending on the system language, and sends its id under
                                    // sector2Id; for example, option id 40 sends sector2Id=40.
                                    // This replaces any preset from the arguments.
                                    mPopupWindow.dismiss();
                                    if (pos < listSection1Data.size()) {
                                        page = 1;
                                        sector1dataId = listSection1Data.get(pos).getId();
                                        if ("-1".equals(sector1dataId)) {
                                            mPopupWindow.dismiss();
                                            mIndustry.setText(context.getString(R.string.industry));
                                            map.remove("sector2Id");
                                            sectorBean.setSector2(-1);
                                            getData(page, PAGE_SIZE);
                                        } else {
                                            //当前高亮
                                            sectorBean.setSector1(pos);
                                            if (Utils.getSystemLanguage(context).equals("zh")){
                                                mIndustry.setText(listSection1Data.get(pos).getSector1Zh());
                                            }else{
                                                mIndustry.setText(listSection1Data.get(pos).getSector1En());
                                            }
                                            map.put("sector2Id", sector1dataId);
                                            sectorBean.setSector2(pos);
                                            getData(1, PAGE_SIZE);
                                        }
                                    }

                                }
                            }, sectorBean.getSector1(), mycolor) {

                        @Override
                        public void convert(ListViewHolder holder, EUChinaSector1Bean.Data data) {
                            // A null item is the footer row, and its text and spinner follow
                            // moreStuts.
                            if (data == null) {
                                ProgressBar progressBar = holder.getView(R.id.progress);
                                TextView loading = holder.getView(R.id.loading);
                                switch (moreStuts) {
                                    case LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_loaded));
                                        break;
                                    case LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        loading.setText(getString(R.string.list_more_loading));
                                        break;
                                    case LOAD_FAILURE:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_load_failure));
                                        break;
                                    case LOAD_COMPLETED:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                }
                            } else {
                                TextView sectorName = holder.getView(R.id.section_name);
                                if (sectorName != null) {
                                    // Rows show the Chinese name when the system language is zh
                                    // and the English name otherwise, matching the bar label set
                                    // on a click.
                                    if (Utils.getSystemLanguage(context).equals("zh")){
                                        sectorName.setText(data.getSector1Zh());
                                    }else{
                                        sectorName.setText(data.getSector1En());
                                    }

                                }

                            }
                        }
                    };
                    // Adapters built here take the stored sector1 index as their selection, so a
                    // reopened popup marks the last choice.
                    section1.setAdapter(mutilItemCommonAdapter);
                } else {
                    mutilItemCommonAdapter.notifyDataSetChanged();
                }
            } else {
                // On 1003 with the shared page at 1, the list is emptied and the footer hidden. In
                // every error case, an existing adapter is notified afterwards.
                if (sectorInfoBean.getErrorCode() == 1003) {
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    if (page == 1) {
                        if (mutilItemCommonAdapter != null) {
                            listSection1Data.clear();
                            setIsHaveFootItem(false);
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(sectorInfoBean.getErrorMessage());
                }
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

    /**
     * Uses the same merge as updateSection1OnResponse but without the repeat check, so later pages
     * are always appended. It sets the footer through the inherited setIsHaveFootItem instead of
     * setIsHaveFootItem1, resets the colours first, and binds to section2.
     */
    public void updateSection2OnResponse(Sector2Bean sector2Bean, boolean isRefresh) {
        mycolor.clear();
        mycolor.add("#FFFFFF");
        mycolor.add("#FFF5F5F5");
        setIsHaveFootItem(true);//有下拉加载布局
        if (sector2Bean != null) {
            if (sector2Bean.getErrorCode() == 1) {
                List<Sector2Bean.Data> data = sector2Bean.getData();
                if (isRefresh) {
                    listSection2Data = data;
                } else if (listSection2Data.size() == 0) {
                    listSection2Data = data;
                } else {
                    // Without the repeat check, a page that comes back twice appears twice in the
                    // list.
                    listSection2Data.addAll(data);
                }
                MultiItemTypeSupport typeSupport = new MultiItemTypeSupport<Sector2Bean.Data>() {
                    public int getLayoutId(int position) {
                        if (position == 0) {
                            return R.layout.item_section;
                        } else {
                            return R.layout.item_foot_company;
                        }
                    }

                    @Override
                    public int getItemViewType(int position) {
                        if (position == listSection2Data.size()) {
                            return 1;
                        }
                        return 0;
                    }
                };
                moreStuts = ListMoreStuts.LOADED;
                // A new adapter is built for the shared page 1 or when none exists, and its
                // selection is the stored sector2 index.
                if (null == mutilItemCommonAdapter || page == 1) {
                    mutilItemCommonAdapter = new MutilItemAdapter<Sector2Bean.Data>(context,
                            listSection2Data, typeSupport,
                            new LAdapter.ItemClicked() {
                                @Override
                                public void onItemClicked(int pos, View view) {
                                    // Any tap closes the popup. An in-range tap sets the label to
                                    // the second-level name, sends its id as sector2Id, stores the
                                    // index and reloads company page 1. Unlike the other lists, it
                                    // leaves the shared page unchanged.
                                    mPopupWindow.dismiss();
                                    if (pos < listSection2Data.size()) {
                                        mIndustry.setText(listSection2Data.get(pos).getSector2name());
                                        map.put("sector2Id", listSection2Data.get(pos).getSector2id());
                                        sectorBean.setSector2(pos);
                                        getData(1, PAGE_SIZE);

                                    }else return;
                                }
                            }, sectorBean.getSector2(), mycolor) {

                        @Override
                        public void convert(ListViewHolder holder, Sector2Bean.Data data) {
                            if (data == null) {
                                ProgressBar progressBar = holder.getView(R.id.progress);
                                TextView loading = holder.getView(R.id.loading);
                                switch (moreStuts) {
                                    case LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_loaded));
                                        break;
                                    case LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        loading.setText(getString(R.string.list_more_loading));
                                        break;
                                    case LOAD_FAILURE:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_load_failure));
                                        break;
                                    case LOAD_COMPLETED:
                                        progressBar.setVisibility(View.GONE);
                                        loading.setText(getString(R.string.list_more_load_comlete));
                                        break;
                                }
                            } else {
                                TextView sectorName = holder.getView(R.id.section_name);
                                if (sectorName != null) {
                                    sectorName.setText(data.getSector2name());
                                }

                            }
                        }
                    };
                    // This list is attached to section2, which initPopWindow leaves hidden.
                    section2.setAdapter(mutilItemCommonAdapter);
                } else {
                    mutilItemCommonAdapter.notifyDataSetChanged();
                }
            } else {
                // 1003 marks the end. On the shared page 1 the second-level list is cleared and
                // the footer removed, and any other code shows the server's message.
                if (sector2Bean.getErrorCode() == 1003) {
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    if (page == 1) {
                        if (mutilItemCommonAdapter != null) {
                            listSection2Data.clear();
                            setIsHaveFootItem(false);
                            mutilItemCommonAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(sector2Bean.getErrorMessage());
                }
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


}
