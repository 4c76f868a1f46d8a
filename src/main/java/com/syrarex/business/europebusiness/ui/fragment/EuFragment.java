/*
 * Shows a paged list of companies under a toolbar, with a filter bar whose industry entry opens a
 * two-column drop-down picker. initView finds the views, wires the touch listeners and builds the
 * popup. onViewCreated then sets up the toolbar and requests page 1. getData posts the page
 * request and funnels every outcome into one Message for the handler, which creates or extends the
 * company adapter and installs a scroll listener that asks for the next page. The page field is
 * shared by that listener and the failure branch, which steps it back so a failed page is retried.
 */
package com.syrarex.business.europebusiness.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.MainActivity;
import com.syrarex.business.europebusiness.ui.adapter.CompanyAdapter;
import com.syrarex.business.europebusiness.ui.adapter.SectionAdapter;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean;
import com.syrarex.business.europebusiness.ui.bean.Section;
import com.syrarex.business.europebusiness.ui.fragment.base.ActionBarFragment;
import com.syrarex.business.europebusiness.ui.net.OkhttpRequest;
import com.syrarex.business.europebusiness.ui.net.bean.Companys;
import com.syrarex.business.europebusiness.ui.view.ListScrollerListener;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class EuFragment extends ActionBarFragment implements View.OnClickListener, SectionAdapter.OnSectionClickListener, View.OnTouchListener {

    /**
     * Message codes for the handler: success carries the parsed Companys in obj, failure carries
     * either the server's error message as a String or null.
     */
    private static final int MSG_WHAT_GETDATA_SUCCESS = 1000;
    private static final int MSG_WHAT_GETDATA_FAILED = 1001;
    /**
     * Rows per page, sent as a string together with the page number.
     */
    private static final String PAGE_ROWS = "15";
    private LinearLayout mLinIndustry, mLinArea, mLinType, mLinScope, root;
    private TextView mIndustry, mArea, mType, mScope;
    PopupWindow mPopupWindow;
    private ImageView industryDown;
    SectionAdapter sectionAdapter1, sectionAdapter2;
    /**
     * list holds the first-column sections built in initPopWindow; list2 is the child list of the
     * last chosen first-column section and feeds the second column.
     */
    List<Section> list, list2;
    RecyclerView section1, section2;
    private View line;
    private LinearLayout mFilter;
    private RecyclerView companyRv;
    CompanyAdapter companyAdapter;
    List<CompanyBean> listData;

    public static Fragment newInstance() {
        return new EuFragment();
    }

    @Override
    protected int setMainContent() {
        return R.layout.fragment_eu;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarVisible(View.VISIBLE);
        setTitle(getString(R.string.europe_company));
        setToolBarLeftImage(View.VISIBLE, R.drawable.msg_black);
        setToolBarRightImage(View.VISIBLE, R.drawable.search_black);
        setToolBarRightText(View.GONE, "");
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) context;
        activity.setWindowStatusBarColor(R.color.gray15);
        // page starts at 0, so the first request asks for page 1 with 15 rows.
        page++;
        getData(page + "", PAGE_ROWS);
    }

    /**
     * Last requested page number, advanced by the scroll listener and stepped back when a load
     * fails.
     */
    int page = 0;

    @Override
    protected void initView(View baseView) {
        super.initView(baseView);
        mLinIndustry = baseView.findViewById(R.id.lin_industry);
        mLinArea = baseView.findViewById(R.id.lin_area);
        mLinType = baseView.findViewById(R.id.lin_type);
        mLinScope = baseView.findViewById(R.id.lin_scope);
        mFilter = baseView.findViewById(R.id.filter);
        root = baseView.findViewById(R.id.root);
        line = baseView.findViewById(R.id.line);
        mIndustry = baseView.findViewById(R.id.industry);
        industryDown = baseView.findViewById(R.id.industruy_down);
        companyRv = baseView.findViewById(R.id.company_rv);

        mArea = baseView.findViewById(R.id.area);
        mType = baseView.findViewById(R.id.type);
        mScope = baseView.findViewById(R.id.scope);
        // Touch listeners are used rather than click listeners; onTouch acts on ACTION_UP and
        // returns false, so the event is not consumed.
        mLinIndustry.setOnTouchListener(this);
        mLinArea.setOnTouchListener(this);
        mLinType.setOnTouchListener(this);
        mLinScope.setOnTouchListener(this);
        // Must run after the lookups above, because the popup is anchored to line and its dismiss
        // listener clears the animation on industryDown.
        initPopWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        showToastShort("-isSelected->" + mIndustry.isSelected());
    }

    private void startAnim() {
        Animation proAnimation = AnimationUtils.loadAnimation(context, R.anim.section);
        // Keeps the arrow in its end pose after the animation finishes, until clearAnim resets it
        // on dismiss.
        proAnimation.setFillAfter(true);
        industryDown.startAnimation(proAnimation);
    }

    private void clearAnim() {
        industryDown.clearAnimation();
    }

    private void initPopWindow() {
        double heightRatio = 0.6;
        Activity activity = (Activity) context;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int height = defaultDisplay.getHeight();
        // The popup is 60% of the display height, so a 1920-pixel display gives a maxHeight of
        // 1152.
        int maxHeight = (int) (heightRatio * height);

        double widthRatio = 0.5;
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Each column gets half the display width, for example 540 on a 1080-pixel display.
        int maxWidth = (int) (widthRatio * width);

        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_section, null, false);
        section1 = inflate.findViewById(R.id.section1);
        section2 = inflate.findViewById(R.id.section2);
        // Builds a fixed first level of two sections, each holding two child sections that are
        // read back through getSection2Id.
        list = new ArrayList<>();
        Section section = new Section();
        section.setSectionId(1);
        section.setSectionName("不限");
        List<Section> section2Id = new ArrayList<>();
        Section section2Id1 = new Section();
        section2Id1.setSectionId(11);
        section2Id1.setSectionName("农业11");
        section2Id.add(section2Id1);

        Section section2Id2 = new Section();
        section2Id2.setSectionId(111);
        section2Id2.setSectionName("农业111");
        section2Id.add(section2Id2);
        section.setSection2Id(section2Id);
        list.add(section);

        Section section5 = new Section();
        section5.setSectionId(2);
        section5.setSectionName("畜牧业");
        List<Section> section5Id = new ArrayList<>();
        Section section5Id1 = new Section();
        section5Id1.setSectionId(22);
        section5Id1.setSectionName("畜牧业22");
        section5Id.add(section5Id1);

        Section section5Id2 = new Section();
        section5Id2.setSectionId(222);
        section5Id2.setSectionName("畜牧业222");
        section5Id.add(section5Id2);
        section5.setSection2Id(section5Id);
        list.add(section5);

        // Level 1 marks this as the first column, and onSectionClick receives that level back.
        sectionAdapter1 = new SectionAdapter(context, list, 1);
        sectionAdapter1.setOnSectionClickListener(this);
        section1.setLayoutManager(new LinearLayoutManager(context));
        section1.setAdapter(sectionAdapter1);
        // -1 is MATCH_PARENT, so the column fills the popup height at half the screen width.
        section1.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, -1));
        // -2 is WRAP_CONTENT, so the popup widens once the second column becomes visible.
        mPopupWindow = new PopupWindow(inflate, -2, maxHeight);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Focusable plus outside-touchable with a background drawable lets a tap outside or Back
        // dismiss the popup; the transparent color keeps the layout's own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every dismissal, whether by an outside tap or by choosing a second-level entry, resets
        // the arrow.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearAnim();
            }
        });
    }

    /**
     * Refreshes whichever column adapters exist; sectionAdapter2 stays null until a first-column
     * section is chosen.
     */
    private void notifyDataChanged() {
        if (sectionAdapter1 != null) {
            sectionAdapter1.notifyDataSetChanged();
        }
        if (sectionAdapter2 != null) {
            sectionAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the popup below the line view, and refreshes the adapters only when opening it.
     */
    private void showOrDismissPopWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(line);
            notifyDataChanged();
        }
    }

    @Override
    public void onSectionClick(int categoryId, int level) {
        // Level 1 comes from the first column. If several sections share the id, the last match
        // wins; if none matches, list2 keeps its previous value.
        if (level == 1) {
            for (Section section : list) {
                if (section.getSectionId() == categoryId) {
                    list2 = section.getSection2Id();
                }
            }
            double widthRatio = 0.5;
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int maxWidth = (int) (widthRatio * width);

            // The second column gets a fresh adapter on every first-column pick, so it always
            // shows the current list2.
            section2.setVisibility(View.VISIBLE);
            section2.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, -1));
            List<Section> list = new ArrayList<>();
            sectionAdapter2 = new SectionAdapter(context, list2, 2);
            sectionAdapter2.setOnSectionClickListener(this);
            section2.setLayoutManager(new LinearLayoutManager(context));
            section2.setAdapter(sectionAdapter2);
        } else {
            // Level 2 sets the label to the chosen child's name, or to the empty string when no id
            // in list2 matches.
            String sectionName = "";
            for (Section section : list2) {
                if (section.getSectionId() == categoryId) {
                    sectionName = section.getSectionName();
                }
            }
            mIndustry.setText(sectionName);
            // The popup is showing at this point, so this call closes it and fires the dismiss
            // listener.
            showOrDismissPopWindow();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger-up acts, so one tap triggers one toggle.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.lin_industry:
                    showOrDismissPopWindow();
                    startAnim();
                    break;
                case R.id.lin_area:
                    showToastShort("-isSelected->" + mIndustry.isFocused());
                    showToastShort("-isSelected->" + mIndustry.isSelected());
                    break;
            }
        }
        // Returning false lets the touched views keep their default touch handling.
        return false;
    }

    /**
     * Sends page and rows as request parameters through OkhttpRequest's POST call.
     */
    private void getData(String page, String rows) {
        OkhttpRequest client = new OkhttpRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", rows);
        // One Message per request; each path below fills it and sends it exactly once.
        Message message = Message.obtain();
        client.sendPostRequest(params, NetUtils.url("http://203.0.113.10:8080//api/company/list"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = MSG_WHAT_GETDATA_FAILED;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This read sits outside the try, so an IOException here propagates out of
                // onResponse without sending the message.
                String string = response.body().string();
                Gson gson = new Gson();
                try {
                    Companys c = gson.fromJson(string, Companys.class);
                    // Error code 0 means success. Any other code posts FAILED with the server
                    // message.
                    if (c.getErrorCode() == 0) {
                        message.obj = c;
                        message.what = MSG_WHAT_GETDATA_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        message.what = MSG_WHAT_GETDATA_FAILED;
                        message.obj = c.getErrorMessage();
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = MSG_WHAT_GETDATA_FAILED;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates the fragment rather than inside the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_GETDATA_SUCCESS) {
                Companys c = (Companys) msg.obj;
                // The first success adopts the response's list as listData, and later pages are
                // appended to it, so the rows stay in page order.
                if (companyAdapter == null) {
                    listData = c.getData();
                    companyAdapter = new CompanyAdapter(context, listData);
                    DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                    companyRv.addItemDecoration(divider);
                    companyRv.setLayoutManager(new LinearLayoutManager(context));
                    companyRv.setAdapter(companyAdapter);
                } else {
                    List<CompanyBean> data = c.getData();
                    listData.addAll(data);
                    companyAdapter.setData(listData);
                    companyAdapter.notifyDataSetChanged();
                }
                // LOADED returns the footer to idle after onPageNext set it to LOADING.
                companyAdapter.setStatus(CompanyAdapter.MORE_STATUS.LOADED);
                // Each success replaces the previous listener; none exists until a page loads, so
                // scrolling cannot request more pages before then.
                companyRv.setOnScrollListener(new ListScrollerListener() {
                    @Override
                    public void onPageNext() {
                        companyAdapter.setStatus(CompanyAdapter.MORE_STATUS.LOADING);
                        // For example, once page 2 has loaded, reaching the end requests page 3.
                        page += 1;
                        getData(page + "", PAGE_ROWS);
                    }
                });
            } else if (msg.what == MSG_WHAT_GETDATA_FAILED) {
                // The failed page is asked for again on the next scroll to the end.
                page -= 1;
                // Null when the very first page failed, since the adapter is built only on
                // success.
                if (companyAdapter != null) {
                    companyAdapter.setStatus(CompanyAdapter.MORE_STATUS.LOADED);
                }
                // Shows the server's error message when one was sent, otherwise the generic
                // failure text.
                showToastShort(msg.obj == null ? getString(R.string.requst_failed) : (String) msg.obj);
            }
        }
    };
}
