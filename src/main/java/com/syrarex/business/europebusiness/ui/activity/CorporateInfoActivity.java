/*
 * Shows one company's profile loaded from the server and lets the user favourite or unfavourite
 * it, follow or unfollow it, open the message screen, or list companies in its sectors. initView
 * binds the views, resolves companyId, builds the reusable notice dialog and calls getData.
 * getData fills every field and sets new click listeners on the favourite (sz) and follow (gz)
 * rows to match the state the server returned. Each toggle request calls getData again on success,
 * so the labels and listeners are always rebuilt from fresh server data. The fields set in getData
 * (sector ids and names, type, imgPath, followStatus) are later read by click handlers set up in
 * initView.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.BaseBean;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.CorBean;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.net.IMy;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 企业信息
 */
public class CorporateInfoActivity extends ActionBarActivity {


    /**
     * Id sent to the company info request and passed on to the message screen; it is resolved once
     * in initView, before the first getData call.
     */
    String companyId = "";
    private TextView s1;
    private TextView s2;
    private TextView company_name;
    private TextView company_country_city;
    private TextView company_address;
    private TextView company_web;
    private TextView company_vatId;
    private TextView company_category;
    private TextView company_headcount;
    private TextView company_sakesStaff;
    private TextView company_turnOver;
    private TextView company_establishedYear;
    private TextView company_description;
    private TextView company_mainBusiness;
    private LinearLayout sz;
    private LinearLayout gz;
    private TextView sz_text;
    private TextView gz_text;
    /**
     * Sector ids and names, type and imgPath stay null until the first successful getData
     * response, so the sector and message handlers pass null if tapped before then.
     */
    private String type;
    private ImageView logo;
    private ImageView imageView;
    private AlertDialog alertDialog;
    private LinearLayout slin1;
    private LinearLayout slin2;
    private String imgPath;
    private String sector1Name;
    private String sector2Name;
    private String sector1Id;
    private String sector2Id;
    /**
     * Follow status from the last response; it keeps its default of 0 when the server sends no
     * follow object, which makes the message icon show the dialog.
     */
    private int followStatus;

    @Override
    protected void initView() {
        super.initView();
        setWindowStatusBarColor(R.color.gray15);
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setReg(false, getString(R.string.register), null);
        setTitle(getString(R.string.activity_detail));
        imageView = (ImageView) findViewById(R.id.liuyan);
        logo = (ImageView) findViewById(R.id.logo);
        company_name = (TextView) findViewById(R.id.company_name);
        company_country_city = (TextView) findViewById(R.id.company_country_city);
        company_address = (TextView) findViewById(R.id.company_address);
        gz = (LinearLayout) findViewById(R.id.gz);
        gz_text = (TextView) findViewById(R.id.gz_text);
        sz_text = (TextView) findViewById(R.id.sz_text);
        s1 = (TextView) findViewById(R.id.s1);
        s2 = (TextView) findViewById(R.id.s2);
        slin1 = (LinearLayout) findViewById(R.id.slin1);
        slin2 = (LinearLayout) findViewById(R.id.slin2);
        company_sakesStaff = (TextView) findViewById(R.id.company_sakesStaff);
        company_web = (TextView) findViewById(R.id.company_web);
        company_description = (TextView) findViewById(R.id.company_description);
        company_establishedYear = (TextView) findViewById(R.id.company_establishedYear);
        company_vatId = (TextView) findViewById(R.id.company_vatId);
        company_category = (TextView) findViewById(R.id.company_category);
        company_turnOver = (TextView) findViewById(R.id.company_turnOver);
        company_headcount = (TextView) findViewById(R.id.company_headcount);
        company_mainBusiness = (TextView) findViewById(R.id.company_mainBusiness);
        sz = (LinearLayout) findViewById(R.id.sz);

        // setCompoundDrawablePadding takes pixels, so the icon-to-text gap is 15 pixels whatever
        // the screen density.
        int i = 15;
        sz_text.setCompoundDrawablePadding(i);
        gz_text.setCompoundDrawablePadding(i);

        Intent intent = getIntent();
        // A "companyId" string extra takes priority; without it the id comes from the serialized
        // CompanyData in the "data" extra.
        if (intent.getStringExtra("companyId") == null) {
            CompanyBean2.CompanyData data = (CompanyBean2.CompanyData) intent.getSerializableExtra("data");
            companyId = data.getId();
        } else {
            companyId = intent.getStringExtra("companyId");
        }

        // The notice dialog is built once here and then shown or dismissed again on each tap,
        // rather than being rebuilt every time.
        View view = LinearLayout.inflate(this, R.layout.liuyantan, null);
        TextView zdl = (TextView) view.findViewById(R.id.zdl);
        zdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(true)
                .create();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only status 3 opens the message screen, passing the logo path resolved in
                // getData and the resolved companyId; every other value, including 1, which still
                // shows as followed, only shows the notice dialog.
                if (followStatus != 3) {//！=3 显示提示语。  ==3  进入留言页
                    alertDialog.show();
                } else {
                    CompanyBean2.CompanyData messagedata = (CompanyBean2.CompanyData) getIntent().getSerializableExtra("data");
                    Intent intent = new Intent(CorporateInfoActivity.this, MsgActivity.class);
                    intent.putExtra("messagedata", messagedata);
                    intent.putExtra("logo", imgPath);
                    intent.putExtra("id", companyId);
                    startActivity(intent);
                }

            }
        });


        // The request runs asynchronously, so the sector listeners below are attached before any
        // data arrives.
        getData();

        // Both sector labels open the same list, each passing both sector ids and names rather
        // than just the one tapped.
        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CorporateInfoActivity.this, CompanyListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("sector1Id", sector1Id);
                intent.putExtra("sector2Id", sector2Id);
                intent.putExtra("sector1Name", sector1Name);
                intent.putExtra("sector2Name", sector2Name);
                startActivity(intent);
            }
        });
        s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CorporateInfoActivity.this, CompanyListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("sector1Id", sector1Id);
                intent.putExtra("sector2Id", sector2Id);
                intent.putExtra("sector1Name", sector1Name);
                intent.putExtra("sector2Name", sector2Name);
                startActivity(intent);
            }
        });
    }


    /**
     * Loads the company details with the stored token and the system language, then binds them on
     * the main thread in the callback; it is also called after each successful favourite or follow
     * change to refresh the screen and its listeners.
     */
    private void getData() {
        showProgressDialog();
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token")).create(ICompany.class).companyInfo(companyId, Utils.getSystemLanguage(this)).enqueue(new Callback<CorBean>() {
            @Override
            public void onResponse(Call<CorBean> call, Response<CorBean> response) {
                dismissProgressDialog();
                // A null body, for example from a non-2xx response that Retrofit does not parse,
                // is treated as a failed request; error code 1 means success.
                if (response.body() == null) {
                    showToastShort(getString(R.string.requst_failed));
                } else if (response.body().getErrorCode() == 1) {


                    final CorBean.CorDataBean data = response.body().getData();


                    // These values are saved in fields for the sector click handlers set up in
                    // initView.
                    sector1Id = data.getSector1Id();
                    sector2Id = data.getSector2Id();
                    sector1Name = data.getSector1();
                    sector2Name = data.getSector2();
                    type = data.getType();

                    //logo
                    imgPath = data.getLogo();
                    // A logo path that is relative (not starting with "http") gets the NetUtils
                    // base URL in front; an empty or null path is passed to Glide unchanged.
                    if (!TextUtils.isEmpty(imgPath)) {
                        if (!imgPath.startsWith("http")) {
                            imgPath = NetUtils.url("http://203.0.113.1:8080/") + imgPath;
                        }
                    }
                    Glide.with(CorporateInfoActivity.this).load(imgPath).into(logo);
                    //公司名称
                    company_name.setText(data.getName());
                    //公司城市国家
                    company_country_city.setText(data.getCountry() + "-" + data.getCity());
                    //行业标签
                    if (data.getSector1().equals("")){
                        // An empty first sector hides its chip and centers the second one; if both
                        // are empty, both chips are hidden.
                        slin1.setVisibility(View.GONE);
                        slin2.setGravity(Gravity.CENTER);
                    }else {
                        s1.setText(data.getSector1());
                    }
                    if (data.getSector2().equals("")){
                        slin2.setVisibility(View.GONE);
                        slin1.setGravity(Gravity.CENTER);
                    }else {
                        s2.setText(data.getSector2());
                    }
                    // Each optional text field falls back to "N/A" when null or empty; description
                    // and main business are set as they are, without a fallback.
                    company_address.setText(TextUtils.isEmpty(data.getAddress()) ? "N/A" : data.getAddress());

                    Pattern my_pattern = Pattern.compile("[0-9A-Za-z]/");
                    String website = data.getWebsite();
                    if (!TextUtils.isEmpty(website)) {
                        Matcher my_match = my_pattern.matcher(website);
                        if (my_match.find()) {
                            website = website.substring(0, my_match.end());
                        }
                    }else {
                        website = "N/A";
                    }


                    company_web.setText(website);
                    company_vatId.setText(getString(R.string.tax_number) + ": " + (TextUtils.isEmpty(data.getVatID()) ? "N/A" : data.getVatID()));
                    company_category.setText(TextUtils.isEmpty(data.getCompanyCategory()) ? "N/A" : data.getCompanyCategory());
                    company_headcount.setText(TextUtils.isEmpty(data.getHeadcount()) ? "N/A" : data.getHeadcount());
                    company_sakesStaff.setText(TextUtils.isEmpty(data.getSakesStaff()) ? "N/A" : data.getSakesStaff());
                    company_turnOver.setText(TextUtils.isEmpty(data.getTurnOver()) ? "N/A" : data.getTurnOver());
                    company_establishedYear.setText(TextUtils.isEmpty(data.getEstablishedYear()) ? "N/A" : data.getEstablishedYear());
                    company_description.setText( data.getDescription());
                    company_mainBusiness.setText(data.getMainBusiness());
                    // This spaced form replaces the country-city text set a few lines earlier, so
                    // it is what the user sees.
                    company_country_city.setText(data.getCountry() + " - " + data.getCity());


                    //是否收藏
                    if (data.getCollectVo() == null) {
                        // A null collect object means the company is not in the user's favourites,
                        // so tapping the row adds it.
                        sz_text.setText(getString(R.string.not_collected));
                        sz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 收藏
                                collect(data);
                            }
                        });
                    } else {
                        // A collect object is present, so tapping the row removes the favourite.
                        sz_text.setText(getString(R.string.collected));
                        sz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //取消收藏
                                cancelCollect(data);
                            }
                        });
                    }
                    if (data.getFollowVO() != null) {
                        //是否关注
                        followStatus = data.getFollowVO().getStatus();
                        // Statuses 1 and 3 both count as followed and tapping unfollows; any other
                        // status offers follow.
                        if (data.getFollowVO().getStatus() == 1 || data.getFollowVO().getStatus() == 3) {
                            gz_text.setText(getString(R.string.fellowed));
                            gz.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //取消关注
                                    cancelFollow(data);
                                }
                            });

                        } else {
                            gz_text.setText(getString(R.string.not_fellowed));
                            gz.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //点击关注
                                    follow(data);
                                }
                            });

                        }
                    } else {
                        // With no follow object, followStatus keeps its previous value; on a first
                        // load that is still 0.
                        gz_text.setText(getString(R.string.not_fellowed));
                        gz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击关注
                                follow(data);
                            }
                        });
                    }


                } else if (response.body().getErrorCode() == 2) {
                    // Error code 2 shows the server message and opens the login screen; other
                    // codes only show the message.
                    showToastShort(response.body().getErrorMessage());
                    startAct(LoginActivity.class);
                } else {
                    showToastShort(response.body().getErrorMessage());

                }
            }

            // On a network or parsing failure the dialog is closed and the message is logged; the
            // String.valueOf guards against a null message.
            @Override
            public void onFailure(Call<CorBean> call, Throwable t) {
                dismissProgressDialog();
                Log.e("CorporateInfoActivity", String.valueOf(t.getMessage()));
                showToastShort(getString(R.string.requst_failed));
            }
        });
    }

    /**
     * Removes the company from favourites through the IMy service, unlike the other three toggles,
     * which use ICompany.
     */
    private void cancelCollect(CorBean.CorDataBean data) {
        showProgressDialog();
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token"))
                .create(IMy.class)
                .deleteCollectCompany(data.getId(), Utils.getSystemLanguage(this))
                .enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        dismissProgressDialog();
                        JsonBean body = response.body();
                        if (body != null) {
                            // On success the label changes at once, and getData then reloads and
                            // rewires the row so its next tap adds the favourite again.
                            if (body.getErrorCode() == 1) {
                                showToastShort(body.getErrorMessage());
                                sz_text.setText(getString(R.string.not_collected));
                                getData();
                            } else {
                                showToastShort(body.getErrorMessage());
                            }
                        } else {
                            // Any non-1 code, including 2, only shows the message here; there is
                            // no redirect to login as in the other toggles.
                            showToastShort("返回为空");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean> call, Throwable t) {
                        dismissProgressDialog();
                        showToastShort("网络请求失败");
                    }
                });
    }

    /**
     * Sends the follow request; the same response handling is used in cancelFollow and collect.
     */
    private void follow(CorBean.CorDataBean data) {
        showProgressDialog();
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token")).create(ICompany.class)
                .updateFollow(data.getId(), Utils.getSystemLanguage(this))
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        dismissProgressDialog();
                        BaseBean body = response.body();
                        if (body == null) {
                            showToastShort(getString(R.string.requst_failed));
                        } else if (body.getErrorCode() == 1) {
                            // The label is set before the reload, so it looks right while getData
                            // is still running; the reload then sets followStatus and the gz
                            // listener.
                            showToastShort(body.getErrorMessage());
                            gz_text.setText(getString(R.string.fellowed));
                            getData();
                        } else if (body.getErrorCode() == 2) {
                            showToastShort(body.getErrorMessage());
                            startAct(LoginActivity.class);

                        } else if (body.getErrorCode() == 0) {
                            // Codes other than 0, 1 and 2 leave the screen unchanged apart from
                            // closing the progress dialog.
                            showToastShort(body.getErrorMessage());

                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        dismissProgressDialog();
                        Log.e("CorporateInfoActivity", String.valueOf(t.getMessage()));
                        showToastShort(getString(R.string.requst_failed));
                    }
                });

    }

    /**
     * Unfollows the company; on success the label shows not-followed and getData reloads the
     * follow state.
     */
    private void cancelFollow(CorBean.CorDataBean data) {
        showProgressDialog();
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token")).create(ICompany.class)
                .updateFollowByOut(data.getId(), Utils.getSystemLanguage(this))
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        dismissProgressDialog();
                        BaseBean body = response.body();
                        if (body == null) {
                            showToastShort(getString(R.string.requst_failed));
                        } else if (body.getErrorCode() == 1) {
                            showToastShort(body.getErrorMessage());
                            gz_text.setText(getString(R.string.not_fellowed));
                            getData();
                        } else if (body.getErrorCode() == 2) {
                            showToastShort(body.getErrorMessage());
                            startAct(LoginActivity.class);

                        } else if (body.getErrorCode() == 0) {
                            showToastShort(body.getErrorMessage());

                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        dismissProgressDialog();
                        Log.e("CorporateInfoActivity", String.valueOf(t.getMessage()));
                        showToastShort(getString(R.string.requst_failed));
                    }
                });
    }

    /**
     * Adds the company to favourites; on success the label and, after getData, the sz listener
     * change to the removal action.
     */
    private void collect(CorBean.CorDataBean data) {
        showProgressDialog();
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token")).create(ICompany.class).addCollectCompany(data.getId(), Utils.getSystemLanguage(this)).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                dismissProgressDialog();
                BaseBean body = response.body();
                if (body == null) {
                    showToastShort(getString(R.string.requst_failed));
                } else if (body.getErrorCode() == 1) {
                    showToastShort(body.getErrorMessage());
                    sz_text.setText(getString(R.string.collected));
                    getData();
                } else if (body.getErrorCode() == 2) {
                    showToastShort(body.getErrorMessage());
                    startAct(LoginActivity.class);

                } else if (body.getErrorCode() == 0) {
                    showToastShort(body.getErrorMessage());

                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                dismissProgressDialog();
                Log.e("CorporateInfoActivity", String.valueOf(t.getMessage()));
                showToastShort(getString(R.string.requst_failed));
            }
        });

    }

    /**
     * Layout resource that the base class uses as this screen's content view.
     */
    @Override
    protected int setMainContent() {
        return R.layout.corporate_information;
    }

}
