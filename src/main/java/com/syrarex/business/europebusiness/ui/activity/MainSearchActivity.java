/*
 * Runs a company search screen: a text search, plus four filter tabs (industry, area, type, scope)
 * that each open a drop-down popup whose picks add or remove keys in a shared query map and then
 * rerun the search from page one. getData sends that map, turns each returned company into a row
 * of the parent list's type, and hands the result to the parent's refresh or append handler. Each
 * tab touch builds a new popup, points activeArrow at that tab's arrow, shows the popup and loads
 * page 1 of its list; scrolling to a list's end loads further pages. The popup lists share the
 * moreStuts load state, the page and section2Page counters, and the mutilItemCommonAdapter3 and
 * mutilItemCommonAdapter1 adapters. initPopWindow must run before showOrDismissPopWindow and
 * before any popup loader.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.LAdapter;
import com.syrarex.business.europebusiness.ui.adapter.MultiItemTypeSupport;
import com.syrarex.business.europebusiness.ui.adapter.MutilItemAdapter;
import com.syrarex.business.europebusiness.ui.adapter.SectionAdapter;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean1;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CompanySearchBean;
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
 * Rows are CompanySearchBean.CompanySearch items drawn by bindView; the class handles clicks on
 * the back and search views and touches on the four filter tabs.
 */
public class MainSearchActivity extends ListActivity1<CompanySearchBean, CompanySearchBean.CompanySearch> implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout lin;
    private LinearLayout lin1;
    private LinearLayout lin2;
    private EditText ed;
    private TextView tv1;
    private ImageView back;
    private ProgressBar progress;
    private LinearLayout mLinIndustry;
    private LinearLayout mLinArea;
    private LinearLayout mLinType;
    private LinearLayout mLinScope;
    private TextView mIndustry;
    private ImageView activeArrow;
    /**
     * Backing lists for the popup. A first page replaces these references with the response's own
     * list rather than filling them, which is why an adapter is rebuilt after such a replacement
     * so it points at the new list object.
     */
    List<Sector1Bean.Data> listSection1Data=new ArrayList<>();
    List<Sector2Bean.Data> listSection2Data=new ArrayList<>();
    List<HeadcountBean.Bean> listHeadcount=new ArrayList<>();
    List<CompanyCategoryBean.Data> listCompany=new ArrayList<>();
    List<CountryEuropeBean.Data> listCountry=new ArrayList<>();
    List<CompanyBean2.CompanyData> list=new ArrayList<>();
    private ProgressBar progressBar;
    PopupWindow mPopupWindow;
    private View line;
    private TextView mArea;
    private TextView mType;
    private TextView mScope;
    /**
     * First-level sector id of the latest pick; the second-level scroll listener reuses it to
     * fetch more pages of the same sector.
     */
    private String sector1dataId ="";
    private String countryId="";
    ImageView industryImage;
    ImageView areaImage;
    ImageView typeImage;
    ImageView scopeImage;
    private RecyclerView companyRv;
    /**
     * Query filters sent by getData: msg, plus whichever of sector2Id, countryId,
     * companyCategoryId and headcountId a popup pick has set. Picking a row whose id is -1 removes
     * that key again.
     */
    private Map<String,String> map=new HashMap<>();
    RecyclerView section1;
    RecyclerView section2;
    SectionAdapter sectionAdapter1;
    SectionAdapter sectionAdapter2;
    /**
     * mutilItemCommonAdapter1 drives the second-level industry list in section2;
     * mutilItemCommonAdapter3 drives whichever list the open tab shows in section1.
     */
    MutilItemAdapter mutilItemCommonAdapter1;
    MutilItemAdapter mutilItemCommonAdapter3;
    /**
     * Holds the picked row index for each popup list, or -1 for none; a pick stores it, and it is
     * handed to each adapter when that adapter is built.
     */
    SelectedPositionsBean selectedPositions=new SelectedPositionsBean();
    private LinearLayout root;
    /**
     * Page of the list currently in section1. Every tab touch resets it to 1, and a value of 1
     * also makes the update methods build a new mutilItemCommonAdapter3 instead of notifying the
     * old one.
     */
    private int page=1;
    /**
     * Page of the second-level sector list; a first-level pick resets it to 1, and the section2
     * end-scroll raises it.
     */
    private int section2Page=1;
    /**
     * Rows asked for per request by the search and by every paged popup list, so page 2 of
     * countries requests rows 9 to 16.
     */
    protected final static int PAGE_SIZE = 8;

    /**
     * Two row colors, white and light gray, filled just before an adapter is built and passed to
     * it.
     */
    List<String> mycolor=new ArrayList<>();
    private LinearLayout mFilter;
    /**
     * Load state shared by both popup lists. The scroll listeners read it to skip or retry, the
     * response handlers set it, and footer rows choose their spinner and text from it.
     */
    ListMoreStuts moreStuts;
    /**
     * Last submitted search text, stored by onClick and used by searchCompany through getDataNet.
     */
    private String msg;
    @Override
    protected int getLayoutId() {
        return R.layout.main_search_activity;
    }

    /**
     * The first result request in this class comes from onClick or from a filter pick, not from
     * startup.
     */
    @Override
    protected boolean isInitToGetData() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mainsearch;
    }

    /**
     * Hides the toolbar, binds the search bar, and wires the back and search clicks; findViews
     * then binds the filter tabs.
     */
    @Override
    protected void initView() {
        super.initView();
        setToolbarVisible(View.GONE);
        lin=findViewById(R.id.lin);
        lin1 = findViewById(R.id.lin1);
        lin2 = findViewById(R.id.lin2);
        ed = findViewById(R.id.ed);
        tv1 = findViewById(R.id.tv1);
        back = findViewById(R.id.back);
        progressBar = findViewById(R.id.progress);

        tv1.setOnClickListener(this);
        back.setOnClickListener(this);
        findViews();

    }

    /**
     * Back closes the screen; the search label starts a new search from the typed text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv1:
                String msg = ed.getText().toString();
                // An empty box does nothing. Otherwise the lin area is swapped for the lin2
                // results area and the search starts over at page 1.
                if(!msg.equals("")){
                    lin.setVisibility(View.GONE);
                    lin2.setVisibility(View.VISIBLE);
                    Log.e("Dms",msg);
                    this.msg =msg;
                    // The parent's page counter is reset before the request, so later pages count
                    // on from this new search.
                    setPageNum(1);
                    getData(1,PAGE_SIZE);

                }

                break;
            default:
                break;
        }
    }

    /**
     * Fills one result row. Each view is null-checked, so a row layout without one of these ids
     * still binds. Country and city are joined by a dash: country A and city B show as A-B.
     */
    @Override
    protected void bindView(ListViewHolder holder, CompanySearchBean.CompanySearch data) {
        TextView name = holder.getView(R.id.name);
        ImageView seclogo = holder.getView(R.id.seclogo);
        TextView main = holder.getView(R.id.main);
        TextView company_country_city = holder.getView(R.id.company_country_city);
        if (name != null) {
            name.setText(data.getName());
        }
        if (seclogo != null) {
            Log.e("asdasd",data.getLogo()+"");
            Glide.with(this).load(data.getLogo()).into(seclogo);
        }

        if (main != null) {
            main.setText(data.getMainBusiness());
        }
        if (company_country_city != null) {
            company_country_city.setText(data.getCountry()+"-"+data.getCity());
        }
    }

    /**
     * Runs the text search for the stored msg with the given page and page size.
     */
    private void getDataNet(int pageNum, int pageCount) {
        searchCompany(msg,pageNum,pageCount);
    }

    /**
     * Fetches one company's details without a token. The progress dialog is dismissed on every
     * path; a null response or body, or a network failure, shows a fixed toast.
     */
    private void getCompanyInfo(String companyId){
        showProgressDialog();
        NetUtils.getRetrofit().create(ICompany.class).companyInfoNotToken(companyId,Utils.getSystemLanguage(this)).enqueue(new Callback<CompanyBean1>() {
            @Override
            public void onResponse(Call<CompanyBean1> call, Response<CompanyBean1> response) {
                dismissProgressDialog();
                if(response != null){
                    CompanyBean1 body = response.body();
                    if(body != null){
                        int errorCode = body.getErrorCode();
                        // Code 1 opens CorporateInfoActivity with the returned id; any other code
                        // shows the server's error message.
                        if(errorCode == 1){
                            CompanyBean1.CompanyData data = body.getData();
                            Intent intent = new Intent(MainSearchActivity.this, CorporateInfoActivity.class);
                            intent.putExtra("companyId", data.getId());
                            startActivity(intent);
                        }else {
                            showToastShort(body.getErrorMessage());
                        }
                    }else {
                        showToastShort("返回失败");
                    }
                }else {
                    showToastShort("返回失败");
                }

            }

            @Override
            public void onFailure(Call<CompanyBean1> call, Throwable t) {
                dismissProgressDialog();
                showToastShort("网络请求失败");
            }
        });
    }

    /**
     * Only page 1 shows the blocking dialog, so later pages load without it; the response goes to
     * the parent's getCallback.
     */
    private void searchCompany(String searchMsg, final int pageNum, int pageCount){
        if(pageNum==1){
            showProgressDialog();
        }
        NetUtils.getRetrofit().create(ICompany.class).searchCompanyByMsg(searchMsg, pageNum, pageCount,Utils.getSystemLanguage(this)).enqueue( getCallback());
    }

    /**
     * Looks up the tapped row's company id and goes through getCompanyInfo, so the detail screen
     * opens only after that request returns code 1.
     */
    @Override
    public void onItemClicked(int p) {
        CompanySearchBean.CompanySearch companySearch = listData.get(p);
        getCompanyInfo(listData.get(p).getId());
    }

    /**
     * Builds a fresh popup and its two lists on each call, replacing section1, section2 and
     * mPopupWindow. The type argument picks the loader for the first list's end-scroll: 1 sectors,
     * 2 countries, 3 categories, 4 headcounts. The window is full width and 60% of the display
     * height, so a 1920-pixel display gives (int)(1920*0.6) = 1152.
     */
    private void initPopWindow(final int type){

        int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_section, null, false);
        section1 = view.findViewById(R.id.section1);
        section2 = view.findViewById(R.id.section2);
        // The second-level list stays hidden until a first-level sector whose id is not -1 is
        // picked.
        section2.setVisibility(View.GONE);
        section1.setLayoutManager(new LinearLayoutManager(this));
        section2.setLayoutManager(new LinearLayoutManager(this));
        section1.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                // A scroll during LOADING, or after the list's end, returns here without requesting
                // anything, and leaves page as it is.
                if (moreStuts == ListMoreStuts.LOADING || moreStuts == ListMoreStuts.LOAD_COMPLETED)
                    return;
                // num is read from the adapter, the footer flag is turned on and the adapter
                // redrawn with moreStuts already LOADING; section1 is then scrolled to num.
                int num = mutilItemCommonAdapter3.getDataCount();
                setIsHaveFootItem(true);
                // a page that failed to load is asked for again
                if (moreStuts != ListMoreStuts.LOAD_FAILURE)
                    page++;
                // LOADING is set before the request goes out, so any further end-scroll before the
                // response returns early at the check above.
                moreStuts = ListMoreStuts.LOADING;
                mutilItemCommonAdapter3.notifyDataSetChanged();
                section1.scrollToPosition(num);
                // Type 4 loads headcounts with no page argument. The next response therefore
                // starts with the same first id, and getHeadcount ends paging instead of adding
                // duplicate rows.
                if(type==1){
                    getSection1(page,PAGE_SIZE);
                }else if(type==2){
                    getCounty(page,PAGE_SIZE);
                }else if(type==3){
                    getCompanyCategory(page,PAGE_SIZE);
                }else if(type==4){
                    getHeadcount();
                }

            }

        });
        // The same paging rules as the first list, but counted with section2Page and fetching more
        // second-level sectors under sector1dataId.
        section2.setOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                if (moreStuts == ListMoreStuts.LOADING || moreStuts == ListMoreStuts.LOAD_COMPLETED)
                    return;
                int num = mutilItemCommonAdapter1.getDataCount();
                setIsHaveFootItem(true);
                if (moreStuts != ListMoreStuts.LOAD_FAILURE)
                    section2Page++;
                moreStuts = ListMoreStuts.LOADING;
                mutilItemCommonAdapter1.notifyDataSetChanged();
                section2.scrollToPosition(num);
                getSection2(sector1dataId,section2Page,PAGE_SIZE);

            }

        });

        // Full width and 60% of the display height; the popup hangs below the divider line when
        // shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ((int) (windowHeight*0.6)));
        // Focusable plus outside-touchable, with a background drawable set, lets a touch outside
        // the popup close it. The drawable is fully transparent, so it adds no visible fill.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Every close, whether from a pick or an outside touch, plays the closing arrow animation
        // on the current activeArrow.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                clearAnim();
            }
        });

    }

    /**
     * Plays the closing arrow animation on whichever arrow activeArrow points at. Fill-after
     * keeps the final pose.
     */
    private void clearAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.section1);
        anim.setFillAfter(true);
        activeArrow.startAnimation(anim);
    }

    /**
     * Plays the opening arrow animation on activeArrow and holds its last frame. Callers set
     * activeArrow first, so the touched tab's arrow turns.
     */
    private void startAnim(){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.section);
        anim.setFillAfter(true);
        activeArrow.startAnimation(anim);
    }
    /**
     * Binds the filter bar and sends touches on all four tabs to onTouch. activeArrow starts on
     * the industry arrow, so a close animation always has a target.
     */
    private void findViews() {

         progress = findViewById(R.id.progress);
        mLinIndustry = (LinearLayout) findViewById(R.id.lin_industry);
        mLinArea = (LinearLayout) findViewById(R.id.lin_area);
        mLinType = (LinearLayout) findViewById(R.id.lin_type);
        mLinScope = (LinearLayout) findViewById(R.id.lin_scope);
        mFilter = (LinearLayout) findViewById(R.id.filter);
        root = (LinearLayout) findViewById(R.id.root);
        line = findViewById(R.id.line);
        mIndustry = (TextView) findViewById(R.id.industry);

        activeArrow = (ImageView) findViewById(R.id.industruy_down);
        industryImage = (ImageView) findViewById(R.id.industruy_down);
        areaImage = (ImageView) findViewById(R.id.image_area);
        typeImage = (ImageView) findViewById(R.id.image_type);
        scopeImage = (ImageView) findViewById(R.id.image_scope);

        activeArrow = (ImageView) findViewById(R.id.industruy_down);
        companyRv = (RecyclerView) findViewById(R.id.company_rv);
        mArea = (TextView) findViewById(R.id.area);
        mType = (TextView) findViewById(R.id.type);
        mScope = (TextView) findViewById(R.id.scope);


        mLinIndustry.setOnTouchListener(this);

        mLinArea.setOnTouchListener(this);
        mLinType.setOnTouchListener(this);
        mLinScope.setOnTouchListener(this);

    }
    /**
     * Runs the filtered company query for one page. The parent's getData runs first, and then this
     * request is sent.
     */
    @Override
    protected void getData(int pageNum, int pageCount) {
        super.getData(pageNum, pageCount);
        // The text is read from the box at request time, so a filter pick searches with whatever
        // is typed then, even if it was never submitted.
        map.put("msg",ed.getText().toString());
        if(pageNum==1){
            // Only the first page shows the inline spinner; later pages load without it.
            progress.setVisibility(View.VISIBLE);
        }
        // This client carries the value saved under "token" in shared preferences, unlike the
        // token-less getRetrofit that the popup loaders use.
        IEurope iEurope = NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token")).create(IEurope.class);
        for (HashMap.Entry<String, String> entry : map.entrySet()) {
            Log.e("sdsdadsadsadsa", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }
        // The page size sent is always PAGE_SIZE, whatever pageCount was passed in.
        Call<CompanyBean2> companyByTypeThree = iEurope.getCompanyByTypeThree(pageNum,PAGE_SIZE,map,"2", Utils.getSystemLanguage(this));
        companyByTypeThree.enqueue(new Callback<CompanyBean2>() {
            @Override
            public void onResponse(Call<CompanyBean2> call, Response<CompanyBean2> response) {
                dismissProgressDialog();

                if(progress != null){
                    progress.setVisibility(View.GONE);
                }
                CompanyBean2 body = response.body();
                // A missing body shows a toast and returns, leaving the shown results untouched.
                if(body == null){
                    showToastLong("失败");
                    return;
                }
                CompanySearchBean companySearchBean=new CompanySearchBean();
                List<CompanySearchBean.CompanySearch> list = new ArrayList<>();

                    // Null data becomes a null list on the converted bean; otherwise each
                    // company's name, id, logo, main business, city and country are copied into a
                    // CompanySearch row.
                    if(body.getData() == null){

                        list=null;

                    }else {

                        for (int i = 0; i < body.getData().size(); i++) {
                            CompanySearchBean.CompanySearch companySearch = new CompanySearchBean.CompanySearch();
                            companySearch.setName(body.getData().get(i).getName());
                            companySearch.setId(body.getData().get(i).getId());
                            companySearch.setLogo(body.getData().get(i).getLogo());
                            companySearch.setMainBusiness(body.getData().get(i).getMainBusiness());
                            companySearch.setCity(body.getData().get(i).getCity());
                            companySearch.setCountry(body.getData().get(i).getCountry());
                            list.add(companySearch);
                        }

                    }
                companySearchBean.setData(list);
                // Error code and message are carried over, so the parent's handler receives the
                // server's outcome along with the rows.
                companySearchBean.setErrorCode(body.getErrorCode());
                companySearchBean.setErrorMessage(body.getErrorMessage());
                   // Page 1 replaces the results through the pull-down handler; any other page is
                   // added through the pull-up handler.
                   if(pageNum==1){
                       refreshRecyclerViewDownPullOnResponse(companySearchBean);
                   }else {
                       refreshRecyclerViewUpPullOnResponse(companySearchBean);
                   }

            }

            // A network failure hides the inline spinner and shows a toast without calling either
            // parent handler.
            @Override
            public void onFailure(Call<CompanyBean2> call, Throwable t) {
                if(progress != null){
                    progress.setVisibility(View.GONE);
                }
                showToastLong("失败");
            }
        });

    }

    /**
     * Only ACTION_UP acts: it builds the tab's popup, aims the arrow, shows the popup, plays the
     * opening animation and loads page 1 of the tab's list. Because initPopWindow has just made a
     * new window, showOrDismissPopWindow takes its show branch. Returning false leaves the tab's
     * own touch handling running.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // page is reset before the loader runs, so the update methods build a new
                // mutilItemCommonAdapter3 for this tab's list instead of notifying an adapter that
                // holds another tab's rows.
                page=1;
                switch (v.getId()){
                    case R.id.lin_industry:
                        initPopWindow(1);
                        page=1;
                        activeArrow = industryImage;
                        showOrDismissPopWindow();
                        startAnim();
                        getSection1(page,PAGE_SIZE);
                        // The new, still hidden section2 gets the last second-level adapter back,
                        // if one exists.
                        section2.setAdapter(mutilItemCommonAdapter1);
                        break;
                    case R.id.lin_area:
                        initPopWindow(2);
                        activeArrow = areaImage;
                        page=1;
                        showOrDismissPopWindow();
                        startAnim();
                        getCounty(page,PAGE_SIZE);
                        break;
                    case R.id.lin_type:
                        initPopWindow(3);
                        activeArrow = typeImage;
                        page=1;
                        showOrDismissPopWindow();
                        startAnim();
                        getCompanyCategory(page, PAGE_SIZE);
                        break;
                    case R.id.lin_scope:
                        activeArrow = scopeImage;
                        initPopWindow(4);
                        page=1;
                        showOrDismissPopWindow();
                        startAnim();
                        // Headcounts take no page number, so the scope tab always asks for the
                        // whole list.
                        getHeadcount();
                        break;
                }

                break;
        }

        return false;
    }

    /**
     * Redraws sectionAdapter1 and sectionAdapter2 where they exist; either may be null.
     */
    private void notifyDataChanged() {
        if(sectionAdapter1 != null){
            sectionAdapter1.notifyDataSetChanged();
        }
        if(sectionAdapter2 != null){
            sectionAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Toggles mPopupWindow below the divider line and redraws the section adapters when showing.
     * mPopupWindow is null until initPopWindow has run.
     */
    private void showOrDismissPopWindow(){
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }else {
            mPopupWindow.showAsDropDown(line);
            notifyDataChanged();
        }
    }

    /**
     * Builds a new token-less Retrofit on each call, with its own OkHttp client, 60-second
     * connect, read and write timeouts, and Gson conversion; the popup loaders use it.
     */
    private Retrofit getRetrofit(){
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/")).client(client).build();
    }

    /**
     * Turns the footer on (1) or off (0) on the parent's mutilItemCommonAdapter, not on the popup
     * adapters. It does nothing while that adapter is null.
     */
    protected void setIsHaveFootItem1(boolean d){
        if(mutilItemCommonAdapter != null){
            if(d){
                mutilItemCommonAdapter.setIsHaveFoot(1);
            }else {
                mutilItemCommonAdapter.setIsHaveFoot(0);
            }
        }
    }

    /**
     * Loads one page of countries; page 1 first empties listCountry and shows the dialog. Every
     * outcome goes through updateCountryOnResponse: pageNum 1 asks it to replace the list, and a
     * null body or a network failure passes null, which sets LOAD_FAILURE.
     */
    public void getCounty(final int pageNum, int pageSize){
        if(pageNum == 1){listCountry.clear();showProgressDialog();}
        ICompany iCountry=getRetrofit().create(ICompany.class);
        iCountry.getCountryEuropeList(pageNum,pageSize, Utils.getSystemLanguage(this)).enqueue(new Callback<CountryEuropeBean>() {
            @Override
            public void onResponse(Call<CountryEuropeBean> call, Response<CountryEuropeBean> response) {
                dismissProgressDialog();
                CountryEuropeBean body = response.body();
                if(body != null){

                    if(pageNum == 1){
                        updateCountryOnResponse(body,true);
                    }else {
                        updateCountryOnResponse(body,false);
                    }

                }else {
                    updateCountryOnResponse(null,false);
                }

            }

            @Override
            public void onFailure(Call<CountryEuropeBean> call, Throwable t) {
                dismissProgressDialog();
                updateCountryOnResponse(null,false);
            }
        });
    }
    /**
     * Loads one page of company categories and handles the response inline, with the same rules as
     * updateCountryOnResponse. Those rules are: append a page, end paging on a repeated first id,
     * build a new adapter when page is 1, and draw the footer from moreStuts.
     */
    public void getCompanyCategory(final int pageNum,int pageSize){
        if(pageNum == 1){listCompany.clear();showProgressDialog();}

        ICompany iCompanyCategory = getRetrofit().create(ICompany.class);
        iCompanyCategory.getCompanyCategory(pageNum,pageSize, Utils.getSystemLanguage(this)).enqueue(new Callback<CompanyCategoryBean>() {
            @Override
            public void onResponse(Call<CompanyCategoryBean> call, Response<CompanyCategoryBean> response) {
                dismissProgressDialog();
                CompanyCategoryBean body = response.body();
                if(body != null){
                    setIsHaveFootItem1(true);


                    if (body.getErrorCode() == 1) {
                        if (body.getErrorCode() == 1) {
                            moreStuts = ListMoreStuts.LOADED;
                            List<CompanyCategoryBean.Data> data = body.getData();
                            // An empty list takes the response's list object itself. A page whose
                            // first id equals the list's first id counts as the end: if page 1
                            // held ids 7, 8, 9 and page 2 again starts with 7, nothing is added
                            // and moreStuts becomes LOAD_COMPLETED.
                            if(listCompany.size()==0){
                                listCompany=data;
                            }else if(listCompany.get(0).getId().equals(data.get(0).getId())){
                                moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                showToastLong(getString(R.string.info_list_no_more_data));
                            }else{
                                listCompany.addAll(data);
                            }
                        }

                        MultiItemTypeSupport multiItemTypeSupport=new MultiItemTypeSupport<CompanyCategoryBean.Data>() {
                            @Override
                            public int getItemViewType(int position) {

                                // The position one past the last category is the footer and uses
                                // item_foot_company; every other row uses item_section.
                                if(position==listCompany.size()){
                                    return 1;
                                }
                                return 0;

                            }

                            @Override
                            public int getLayoutId(int itemType) {
                                if(itemType==0){
                                    return R.layout.item_section;
                                }else {
                                    return R.layout.item_foot_company;
                                }

                            }
                        };
                        // Every adapter receives this same mycolor list object, so clearing it and
                        // refilling it with the same two colors leaves its contents unchanged for
                        // adapters that already hold it.
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");
                        // A new adapter is needed on page 1 because listCompany may now be a
                        // different list object; on later pages, adding to the held list and
                        // notifying is enough.
                        if (mutilItemCommonAdapter3 == null || page == 1) {
                            mutilItemCommonAdapter3=new MutilItemAdapter<CompanyCategoryBean.Data>(MainSearchActivity.this, listCompany, multiItemTypeSupport, new LAdapter.ItemClicked() {
                                @Override
                                public void onItemClicked(int p, View v) {
                                    // The popup closes on any tap, the footer included.
                                    mPopupWindow.dismiss();
                                    {
                                        // The footer's position equals the list size, so this
                                        // check lets only real rows through.
                                        if (p < listCompany.size()) {
                                            // A row with id -1 clears the type filter and restores
                                            // the tab's default label. Other rows set the label
                                            // from getCategoryCh when the language value is zh and
                                            // from getCategory otherwise, store companyCategoryId,
                                            // and rerun the search from page 1.
                                            if("-1".equals(listCompany.get(p).getId())){
                                                mType.setText(getString(R.string.type));
                                                map.remove("companyCategoryId");
                                                selectedPositions.setCompany(-1);
                                                getData(1,PAGE_SIZE);
                                            }else {
                                                if(Utils.getSystemLanguage(MainSearchActivity.this) =="zh"){
                                                    mType.setText(listCompany.get(p).getCategoryCh());
                                                }else {
                                                    mType.setText(listCompany.get(p).getCategory());
                                                }

                                                map.put("companyCategoryId",listCompany.get(p).getId());
                                                selectedPositions.setCompany(p);
                                                getData(1,PAGE_SIZE);
                                            }
                                        }

                                    }
                                }
                            },selectedPositions.getCompany(),mycolor) {
                                @Override
                                public void convert(ListViewHolder holder, CompanyCategoryBean.Data bean) {
                                    // A null bean marks the footer row, whose spinner and text
                                    // follow moreStuts.
                                    if(bean == null){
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
                                            default:
                                                break;
                                        }
                                    }else {
                                        TextView section_name = holder.getView(R.id.section_name);
                                        if (section_name != null) {
                                            if(Utils.getSystemLanguage(MainSearchActivity.this) =="zh"){
                                                section_name.setText(bean.getCategoryCh());
                                            }else {
                                                section_name.setText(bean.getCategory());
                                            }
                                        }
                                    }

                                }
                            };
                            section1.setAdapter(mutilItemCommonAdapter3);
                        } else {
                            mutilItemCommonAdapter3.notifyDataSetChanged();
                        }



                    } else {
                        // With code 1003, moreStuts becomes LOAD_COMPLETED, and on page 1 the list
                        // is emptied and the footer hidden. Any other code sets LOAD_FAILURE, so
                        // the next end-scroll asks for the same page again.
                        if(body.getErrorCode() == 1003){//加载完成
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if(page == 1){//第一页没有数据
                                if(mutilItemCommonAdapter3 != null){
                                    listCompany.clear();
                                    setIsHaveFootItem(false);
                                    mutilItemCommonAdapter3.notifyDataSetChanged();
                                }
                            }
                        }else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(body.getErrorMessage());
                        }
                        if(mutilItemCommonAdapter3 != null){
                            mutilItemCommonAdapter3.notifyDataSetChanged();
                        }

                    }
                }else {
                    // A null body counts as a failure, the same as the network failure handled
                    // below.
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    if(mutilItemCommonAdapter3 != null){
                        mutilItemCommonAdapter3.notifyDataSetChanged();
                    }

                    showToastLong(getString(R.string.requst_failed));
                }

            }

            @Override
            public void onFailure(Call<CompanyCategoryBean> call, Throwable t) {
                dismissProgressDialog();
                moreStuts = ListMoreStuts.LOAD_FAILURE;
                if(mutilItemCommonAdapter3 != null){
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                }
                showToastLong(getString(R.string.requst_failed));
            }
        });
    }


    /**
     * Loads the whole headcount list in one request, with no page argument and no progress dialog
     * of its own. The response is handled like getCompanyCategory's and fills section1 through
     * mutilItemCommonAdapter3.
     */
    public void getHeadcount(){
        ICompany iHeadcount=getRetrofit().create(ICompany.class);
        iHeadcount.getHeadcount(Utils.getSystemLanguage(this)).enqueue(new Callback<HeadcountBean>() {
            @Override
            public void onResponse(Call<HeadcountBean> call, Response<HeadcountBean> response) {
                dismissProgressDialog();

                HeadcountBean body = response.body();
                setIsHaveFootItem1(true);

                if (body != null) {
                    if (body.getErrorCode() == 1) {
                        if (body.getErrorCode() == 1) {
                            moreStuts = ListMoreStuts.LOADED;
                            List<HeadcountBean.Bean> data = body.getData();
                            // The first response is kept as the list; a later one whose first id
                            // matches ends paging instead of duplicating rows.
                            if(listHeadcount.size()==0){
                                listHeadcount=data;
                            }else if(listHeadcount.get(0).getId()==data.get(0).getId()){
                                moreStuts = ListMoreStuts.LOAD_COMPLETED;
                                showToastLong(getString(R.string.info_list_no_more_data));
                            }else{
                                listHeadcount.addAll(data);
                            }
                        }

                        MultiItemTypeSupport multiItemTypeSupport=new MultiItemTypeSupport<HeadcountBean.Bean>() {
                            @Override
                            public int getItemViewType(int position) {

                                if(position==listHeadcount.size()){
                                    return 1;
                                }
                                return 0;

                            }

                            @Override
                            public int getLayoutId(int itemType) {
                                if(itemType==0){
                                    return R.layout.item_section;
                                }else {
                                    return R.layout.item_foot_company;
                                }

                            }
                        };
                        mycolor.clear();
                        mycolor.add("#FFFFFF");
                        mycolor.add("#FFF5F5F5");
                        if (mutilItemCommonAdapter3 == null || page == 1) {
                            mutilItemCommonAdapter3=new MutilItemAdapter<HeadcountBean.Bean>(MainSearchActivity.this, listHeadcount, multiItemTypeSupport, new LAdapter.ItemClicked() {
                                @Override
                                public void onItemClicked(int p, View v) {
                                    mPopupWindow.dismiss();
                                    {
                                        if (p < listHeadcount.size()) {
                                            // A pick resets page to 1 before the search is rerun.
                                            page=1;
                                            int id = listHeadcount.get(p).getId();
                                            // Id -1 clears the headcountId filter and the scope
                                            // label; any other id stores headcountId as text, so 5
                                            // is sent as "5". Both paths rerun the search from
                                            // page 1.
                                            if(-1==id){
                                                mPopupWindow.dismiss();
                                                mScope.setText(getString(R.string.scope));
                                                map.remove("headcountId");
                                                selectedPositions.setHead(-1);
                                            }else {
                                                selectedPositions.setHead(p);
                                                mScope.setText(listHeadcount.get(p).getName());
                                                map.put("headcountId",id+"");
                                            }
                                            getData(1,PAGE_SIZE);
                                        }
                                    }
                                }
                            },selectedPositions.getHead(),mycolor) {
                                @Override
                                public void convert(ListViewHolder holder, HeadcountBean.Bean bean) {
                                    if(bean == null){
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
                                            default:
                                                break;
                                        }
                                    }else {
                                        TextView section_name = holder.getView(R.id.section_name);
                                        if (section_name != null) {
                                            section_name.setText(bean.getName());
                                        }
                                    }

                                }
                            };
                            section1.setAdapter(mutilItemCommonAdapter3);
                        } else {
                            mutilItemCommonAdapter3.notifyDataSetChanged();
                        }



                    } else {
                        if(body.getErrorCode() == 1003){//加载完成
                            moreStuts = ListMoreStuts.LOAD_COMPLETED;
                            showToastLong(getString(R.string.info_list_no_more_data));
                            if(page == 1){//第一页没有数据
                                if(mutilItemCommonAdapter3 != null){
                                    listHeadcount.clear();
                                    setIsHaveFootItem(false);
                                    mutilItemCommonAdapter3.notifyDataSetChanged();
                                }
                            }
                        }else {
                            moreStuts = ListMoreStuts.LOAD_FAILURE;
                            showToastLong(body.getErrorMessage());
                        }
                        if(mutilItemCommonAdapter3 != null){
                            mutilItemCommonAdapter3.notifyDataSetChanged();
                        }

                    }
                }else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    if(mutilItemCommonAdapter3 != null){
                        mutilItemCommonAdapter3.notifyDataSetChanged();
                    }

                    showToastLong(getString(R.string.requst_failed));
                }

            }

            @Override
            public void onFailure(Call<HeadcountBean> call, Throwable t) {
                dismissProgressDialog();
                moreStuts = ListMoreStuts.LOAD_FAILURE;
                if(mutilItemCommonAdapter3 != null){
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                }
                showToastLong(getString(R.string.requst_failed));
            }
        });
    }

     /**
      * Loads one page of first-level sectors; page 1 first empties listSection1Data and shows the
      * dialog. Every outcome goes through updateSection1OnResponse, which receives null for a
      * missing body or a network failure.
      */
     public void getSection1(final int pageNum, int pageSize){
         if(pageNum == 1){listSection1Data.clear();showProgressDialog();}
         getRetrofit().create(ICompany.class).sector1List(pageNum,pageSize, Utils.getSystemLanguage(this)).enqueue(new Callback<Sector1Bean>() {
             @Override
             public void onResponse(Call<Sector1Bean> call, Response<Sector1Bean> response) {
                 dismissProgressDialog();
                 Sector1Bean body = response.body();
                 if(body != null){

                     if(pageNum == 1){
                         updateSection1OnResponse(body,true);
                     }else {
                         updateSection1OnResponse(body,false);
                     }

                 }else {
                     updateSection1OnResponse(null,false);
                 }
             }

             @Override
             public void onFailure(Call<Sector1Bean> call, Throwable t) {
                 dismissProgressDialog();
                 updateSection1OnResponse(null,false);
             }
         });
     }
   /**
    * Loads one page of second-level sectors under sector1Id; every outcome goes through
    * updateSection2OnResponse, with null on a missing body or a network failure.
    */
   public void getSection2(String sector1Id, int pageNum, int pageSize){
       // No list clearing here. The refresh flag in updateSection2OnResponse replaces the list for
       // page 1.
       if(pageNum == 1){showProgressDialog();}

       getRetrofit().create(ICompany.class).sector2List(sector1Id,pageNum,pageSize, Utils.getSystemLanguage(this)).enqueue(new Callback<Sector2Bean>() {
           @Override
           public void onResponse(Call<Sector2Bean> call, Response<Sector2Bean> response) {
               dismissProgressDialog();
               Sector2Bean body = response.body();
               if(body != null){

                   if(pageNum == 1){
                       updateSection2OnResponse(body,true);
                   }else {
                       updateSection2OnResponse(body,false);
                   }

               }else {
                   updateSection2OnResponse(null,false);
               }
           }

           @Override
           public void onFailure(Call<Sector2Bean> call, Throwable t) {
               dismissProgressDialog();
               updateSection2OnResponse(null,false);
           }
       });
   }
    /**
     * 刷新一级行业列表
     * @param refreshOrUpPull true--刷新
     */
    public void updateSection1OnResponse(Sector1Bean body, boolean refreshOrUpPull){
        // The parent adapter's footer is turned on before any outcome is handled.
        setIsHaveFootItem1(true);
        if(body != null){
            if(body.getErrorCode() == 1){
                moreStuts = ListMoreStuts.LOADED;
                List<Sector1Bean.Data> tempDatas = body.getData();
                // A refresh swaps in the response's list. An append adds the page unless its first
                // item id repeats the list's first, which marks the end of paging.
                if(refreshOrUpPull){
                    listSection1Data = tempDatas;
                }else {
                    if(listSection1Data.size()==0){
                        listSection1Data=tempDatas;
                    } else if(listSection1Data.get(0).getItemId().equals(tempDatas.get(0).getItemId())){
                        moreStuts = ListMoreStuts.LOAD_COMPLETED;
                        showToastLong(getString(R.string.info_list_no_more_data));
                    }else {
                        listSection1Data.addAll(tempDatas);
                    }

                }

                MultiItemTypeSupport multiItemTypeSupport=new MultiItemTypeSupport<Sector1Bean.Data>() {
                    @Override
                    public int getItemViewType(int position) {

                        if(position==listSection1Data.size()){
                            return 1;
                        }
                        return 0;

                    }

                    @Override
                    public int getLayoutId(int itemType) {
                        if(itemType==0){
                            return R.layout.item_section;
                        }else {
                            return R.layout.item_foot_company;
                        }

                    }
                };
                mycolor.clear();
                mycolor.add("#FFFFFF");
                mycolor.add("#FFF5F5F5");
                // Built anew when page is 1 or no adapter exists, so section1 is bound to the
                // current listSection1Data object.
                if (mutilItemCommonAdapter3 == null||page==1) {
                    mutilItemCommonAdapter3=new MutilItemAdapter<Sector1Bean.Data>(MainSearchActivity.this, listSection1Data, multiItemTypeSupport, new LAdapter.ItemClicked() {
                        @Override
                        public void onItemClicked(int p, View v) {
                            {
                                // Skips the footer row. A pick resets both page counters and keeps
                                // the sector id for second-level paging.
                                if (p < listSection1Data.size()) {
                                    section2Page = 1;
                                    page=1;
                                    sector1dataId = listSection1Data.get(p).getSector1id();
                                    // Id -1 means all industries: the popup closes, the sector2Id
                                    // filter and both selections are cleared, and the search
                                    // reruns. Any other id keeps the popup open, shows section2
                                    // and loads its first page, with the second-level selection
                                    // reset to -1.
                                    if("-1".equals(sector1dataId)){
                                        mPopupWindow.dismiss();
                                        mIndustry.setText(getString(R.string.industry));
                                        map.remove("sector2Id");
                                        selectedPositions.setSector2(-1);
                                        selectedPositions.setSector1(-1);
                                        getData(page,PAGE_SIZE);
                                    }else {
                                        selectedPositions.setSector1(p);
                                        selectedPositions.setSector2(-1);
                                        section2.setVisibility(View.VISIBLE);
                                        getSection2(sector1dataId, section2Page, PAGE_SIZE);
                                    }
                                }
                            }
                        }
                    },selectedPositions.getSector1(),mycolor) {
                        @Override
                        public void convert(ListViewHolder holder, Sector1Bean.Data data) {
                            // A null item is the footer, drawn from moreStuts like the other
                            // lists' footers.
                            if(data == null){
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
                                    default:
                                        break;
                                }
                            }else {
                                TextView section_name = holder.getView(R.id.section_name);
                                if (section_name != null) {
                                    section_name.setText(data.getSector1name());
                                }
                            }

                        }
                    };
                    // section1 belongs to the latest initPopWindow, so the new adapter goes into
                    // the popup now open.
                    section1.setAdapter(mutilItemCommonAdapter3);
                } else {
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                }

            }else {
                // With code 1003 and page 1, the first-level list is emptied and the footer
                // hidden; other codes set LOAD_FAILURE and show the server's message.
                if(body.getErrorCode() == 1003){//加载完成
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    if(page == 1){//第一页没有数据
                        if(mutilItemCommonAdapter3 != null){
                            listSection1Data.clear();
                            setIsHaveFootItem(false);
                            mutilItemCommonAdapter3.notifyDataSetChanged();
                        }
                    }
                }else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(body.getErrorMessage());
                }
                if(mutilItemCommonAdapter3 != null){
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                }

            }
        }else {
            // A null body sets LOAD_FAILURE and redraws the footer, so its text shows the failure.
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            if(mutilItemCommonAdapter3 != null){
                mutilItemCommonAdapter3.notifyDataSetChanged();
            }

            showToastLong(getString(R.string.requst_failed));
        }
    }



    /**
     * 刷新二级行业列表
     * @param refreshOrUpPull true--刷新
     */
    public void updateSection2OnResponse(Sector2Bean body, boolean refreshOrUpPull){
        // The colors are refilled and the parent's footer flag is set before the response is
        // examined.
        mycolor.clear();
        mycolor.add("#FFFFFF");
        mycolor.add("#FFF5F5F5");
        setIsHaveFootItem(true);
        if(body != null){
            if(body.getErrorCode() == 1){
                List<Sector2Bean.Data> tempDatas = body.getData();
                // There is no repeated-first-id check for this list, so every successful page is
                // added; only code 1003 ends paging.
                if(refreshOrUpPull){
                    listSection2Data = tempDatas;
                }else {
                    if(listSection2Data.size()==0){
                        listSection2Data=tempDatas;
                    }else{
                        listSection2Data.addAll(tempDatas);
                    }

                }

                MultiItemTypeSupport multiItemTypeSupport=new MultiItemTypeSupport<Sector2Bean.Data>() {
                    @Override
                    public int getItemViewType(int position) {

                        if(position==listSection2Data.size()){
                            return 1;
                        }
                        return 0;

                    }

                    @Override
                    public int getLayoutId(int itemType) {
                        if(itemType==0){
                            return R.layout.item_section;
                        }else {
                            return R.layout.item_foot_company;
                        }

                    }
                };
                // LOADED is set after the list changes, so footers drawn by the rebuild or redraw
                // below show the loaded text.
                moreStuts = ListMoreStuts.LOADED;
                // Rebuilt when section2Page is 1, which every first-level pick sets.
                if (mutilItemCommonAdapter1 == null||section2Page==1) {
                    mutilItemCommonAdapter1=new MutilItemAdapter<Sector2Bean.Data>(MainSearchActivity.this, listSection2Data, multiItemTypeSupport, new LAdapter.ItemClicked() {
                        @Override
                        public void onItemClicked(int p, View v) {
                            // Any tap closes the popup. A real row sets the industry label to the
                            // second-level name, stores sector2Id, and reruns the search from page
                            // 1.
                            mPopupWindow.dismiss();
                            {
                                if (p < listSection2Data.size()) {
                                    mIndustry.setText(listSection2Data.get(p).getSector2name());
                                    map.put("sector2Id",listSection2Data.get(p).getSector2id());
                                    selectedPositions.setSector2(p);
                                    getData(1,PAGE_SIZE);
                                }
                            }
                        }
                    },selectedPositions.getSector2(),mycolor) {
                        @Override
                        public void convert(ListViewHolder holder, Sector2Bean.Data data) {
                            if(data == null){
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
                                    default:
                                        break;
                                }
                            }else {
                                TextView section_name = holder.getView(R.id.section_name);
                                if (section_name != null) {
                                    section_name.setText(data.getSector2name());
                                }
                            }

                        }
                    };
                    // The adapter goes into section2, which the first-level pick has made visible.
                    section2.setAdapter(mutilItemCommonAdapter1);
                } else {
                    mutilItemCommonAdapter1.notifyDataSetChanged();
                }

            }else {
                if(body.getErrorCode() == 1003){//加载完成
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    // Code 1003 on the first second-level page empties the list and hides the
                    // footer.
                    if(section2Page == 1){//第一页没有数据
                        if(mutilItemCommonAdapter1 != null){
                            listSection2Data.clear();
                            setIsHaveFootItem(false);
                            mutilItemCommonAdapter1.notifyDataSetChanged();
                        }
                    }
                }else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(body.getErrorMessage());
                }
                if(mutilItemCommonAdapter1 != null){
                    mutilItemCommonAdapter1.notifyDataSetChanged();
                }

            }
        }else {
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            if(mutilItemCommonAdapter1 != null){
                mutilItemCommonAdapter1.notifyDataSetChanged();
            }

            showToastLong(getString(R.string.requst_failed));
        }
    }
    /**
     * 刷新国家列表
     * @param refreshOrUpPull true--刷新
     */
    public void updateCountryOnResponse(CountryEuropeBean body, boolean refreshOrUpPull){
        // The parent adapter's footer is turned on, and the country page is then handled like
        // updateSection1OnResponse.
        setIsHaveFootItem1(true);
        if(body != null){
            if(body.getErrorCode() == 1){

                moreStuts = ListMoreStuts.LOADED;
                List<CountryEuropeBean.Data> tempDatas = body.getData();
                if(refreshOrUpPull){
                    listCountry = tempDatas;
                }else {
                    if(listCountry.size()==0){
                        listCountry=tempDatas;
                    }else if(listCountry.get(0).getId()==tempDatas.get(0).getId()){

                        moreStuts = ListMoreStuts.LOAD_COMPLETED;
                        showToastLong(getString(R.string.info_list_no_more_data));
                    }else{
                        listCountry.addAll(tempDatas);
                    }

                }

                MultiItemTypeSupport multiItemTypeSupport=new MultiItemTypeSupport<CountryEuropeBean.Data>() {
                    @Override
                    public int getItemViewType(int position) {

                        if(position==listCountry.size()){
                            return 1;
                        }
                        return 0;

                    }

                    @Override
                    public int getLayoutId(int itemType) {
                        if(itemType==0){
                            return R.layout.item_section;
                        }else {
                            return R.layout.item_foot_company;
                        }

                    }
                };
                mycolor.clear();
                mycolor.add("#FFFFFF");
                mycolor.add("#FFF5F5F5");
                // Built anew when page is 1, so section1 holds an adapter bound to the current
                // listCountry object.
                if (mutilItemCommonAdapter3 == null||page==1) {
                    mutilItemCommonAdapter3=new MutilItemAdapter<CountryEuropeBean.Data>(MainSearchActivity.this, listCountry, multiItemTypeSupport, new LAdapter.ItemClicked() {
                        @Override
                        public void onItemClicked(int p, View v) {
                            mPopupWindow.dismiss();
                            // the footer item has no country behind it
                            if (p >= listCountry.size()) {
                                return;
                            }
                            int id = listCountry.get(p).getId();
                            // Id -1 clears countryId and restores the area label. Other rows show
                            // getName when the language value is zh and getCountry otherwise, and
                            // store the id as text. Both paths rerun the search from page 1.
                            if(id==-1){
                                mArea.setText(getString(R.string.area));
                                map.remove("countryId");
                                selectedPositions.setCounty(-1);
                            }else {
                                if(Utils.getSystemLanguage(MainSearchActivity.this) =="zh"){
                                    mArea.setText(listCountry.get(p).getName());
                                }else {
                                    mArea.setText(listCountry.get(p).getCountry());
                                }

                                map.put("countryId", id+"");
                                selectedPositions.setCounty(p);
                            }

                            getData(1,PAGE_SIZE);
                        }
                    },selectedPositions.getCounty(),mycolor) {
                        @Override
                        public void convert(ListViewHolder holder, CountryEuropeBean.Data bean) {
                            if(bean == null){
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
                                    default:
                                        break;
                                }
                            }else {
                                TextView section_name = holder.getView(R.id.section_name);
                                if (section_name != null) {
                                    // Row text uses the same language choice as the area label set
                                    // on a pick.
                                    if(Utils.getSystemLanguage(MainSearchActivity.this) =="zh"){
                                        section_name.setText(bean.getName());
                                    }else {
                                        section_name.setText(bean.getCountry());
                                    }

                                }
                            }

                        }
                    };
                    section1.setAdapter(mutilItemCommonAdapter3);
                } else {
                    // Later pages only log the new size and notify the held adapter, which already
                    // points at listCountry.
                    Log.i("nnn",listCountry.size()+"");
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                }

            }else {
                if(body.getErrorCode() == 1003){//加载完成
                    moreStuts = ListMoreStuts.LOAD_COMPLETED;
                    showToastLong(getString(R.string.info_list_no_more_data));
                    if(page == 1){//第一页没有数据
                        if(mutilItemCommonAdapter3 != null){
                            listCountry.clear();
                            setIsHaveFootItem(false);
                            mutilItemCommonAdapter3.notifyDataSetChanged();
                        }
                    }
                }else {
                    moreStuts = ListMoreStuts.LOAD_FAILURE;
                    showToastLong(body.getErrorMessage());
                }
                if(mutilItemCommonAdapter3 != null){
                    mutilItemCommonAdapter3.notifyDataSetChanged();
                }

            }
        }else {
            moreStuts = ListMoreStuts.LOAD_FAILURE;
            if(mutilItemCommonAdapter3 != null){
                mutilItemCommonAdapter3.notifyDataSetChanged();
            }

            showToastLong(getString(R.string.requst_failed));
        }
    }

    /**
     * Paging state of the popup lists. LOADING while a request runs, when end-scrolls are ignored.
     * LOADED after a page arrives. LOAD_COMPLETED when no pages remain, when end-scrolls are also
     * ignored. LOAD_FAILURE after an error, when the next end-scroll asks for the same page again.
     */
    enum ListMoreStuts{
        LOADING,
        LOADED,
        LOAD_COMPLETED,
        LOAD_FAILURE
    }

}
