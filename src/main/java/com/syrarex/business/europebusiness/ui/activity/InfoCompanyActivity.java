/*
 * Collects a company's registration profile after sign-up and submits it, then logs the user in
 * and opens MainActivity with the task cleared. Most fields are filled by child screens started
 * for result; onActivityResult stores both their display text and their ids in fields that onClick
 * reads when the submit button is pressed. The pickers must be used in order: sector 1 before
 * sector 2 before main business, and country or province before city, because each later list is
 * filtered by the earlier id. The sort passed in the intent selects the layout, the pick lists,
 * the required fields and the server endpoint. A chosen logo is uploaded at once, and only the
 * path the server returns is sent with the profile.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean1;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CompanySearchBean;
import com.syrarex.business.europebusiness.ui.bean.EUChinaSector1Bean;
import com.syrarex.business.europebusiness.ui.bean.ICommonList;
import com.syrarex.business.europebusiness.ui.bean.ImproveEourpeBean;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.bean.Sector1Bean;
import com.syrarex.business.europebusiness.ui.bean.Sector2Bean;
import com.syrarex.business.europebusiness.ui.bean.User;
import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.net.IUser;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.view.CircleView;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InfoCompanyActivity extends ActionBarActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "InfoCompanyActivity";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; each must stay
     * distinct, and also distinct from the literal 21 that the logo picker uses.
     */
    private static final int REQUEST_CODE_SORT = 1000;
    private static final int REQUEST_CODE_CITY = 1001;
    private static final int REQUEST_CODE_SECTOR1 = 1002;
    private static final int REQUEST_CODE_SECTOR2 = 1003;
    private static final int REQUEST_CODE_MAINBUSINESS = 1004;
    private static final int REQUEST_CODE_NAME = 999;
    private static final int REQUEST_CODE_COUNTRY = 10001;
    /**
     * Only willCb reacts when toggled, by showing isWillLin; the state of all three boxes is read
     * again when the form is submitted.
     */
    private CheckBox exportCb, importCb, willCb;
    private LinearLayout isWillLin;
    private LinearLayout companySector1, companySector2, companySort, companyCountry, companyMainBusiness, companyCity;
    private TextView companyCityTv, companyCountryTv;
    private EditText city_et;
    private LinearLayout city_lin;
    private TextView coutry_lable;

    private TextView companySort_tv, companySector1_tv, companySector2_tv, companyMainBusinessTv;

    /**
     * Set by the sector pickers; the empty string means not chosen, which TextUtils.isEmpty treats
     * the same as null. Picking a new sector 1 resets sector2dataId to "".
     */
    private String sector1dataId, sector2dataId;
    /**
     * countryId goes through Integer.parseInt when the city picker opens, so it must be the
     * numeric item id from the country or province list; cityId is cleared whenever a new country
     * is picked.
     */
    private String cityId, countryId, mainBusinessId;

    /**
     * Extras from the starting intent; username and password are kept only so login can run after
     * a successful submit.
     */
    private String accountId;
    private String password;
    private String username;

    /**
     * Falls back to -1 when the "sort" extra is missing. Any value other than SORT_CHINA or
     * SORT_EUROPE_CHINA takes the Europe path: EU country list, Sector1Activity and the
     * improveEuropeCompany endpoint.
     */
    private int mCompanySort;

    /**
     * companyName is a TextView rather than an EditText; tapping it opens the search screen, and
     * the name comes back through REQUEST_CODE_NAME.
     */
    private TextView companyName, infoToMain;
    private EditText companyAddressEt;
    private CircleView logo;

    AlertDialog alertDialog;

    private LinearLayout companyCbLin;

    //是否有投资意向

    private EditText money, invest, tech, area;
    /**
     * companyId holds the id of an existing company picked in search, and it is sent as the
     * profile id. logoPath holds the server path returned by the logo upload.
     */
    private String companyId;
    private String logoPath;
    private EditText company_mainbusiness_et;
    private LinearLayout mbLin;

    /**
     * NEW_TASK together with CLEAR_TASK discards this screen and the rest of the back stack, so
     * pressing back in MainActivity cannot return to the form.
     */
    private void goToMain() {
        Intent intent = new Intent(InfoCompanyActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.title_reg_info));
        setReg(false, "", null);
        exportCb = (CheckBox) findViewById(R.id.export_cb);
        importCb = (CheckBox) findViewById(R.id.import_cb);
        willCb = (CheckBox) findViewById(R.id.will_cb);

        exportCb.setOnCheckedChangeListener(this);
        importCb.setOnCheckedChangeListener(this);
        willCb.setOnCheckedChangeListener(this);

        isWillLin = (LinearLayout) findViewById(R.id.is_will);
        companySector1 = (LinearLayout) findViewById(R.id.company_sector1);
        companySector2 = (LinearLayout) findViewById(R.id.company_sector2);
        companySector1_tv = (TextView) findViewById(R.id.company_sector1_tv);
        companySector2_tv = (TextView) findViewById(R.id.company_sector2_tv);
        companyName = (TextView) findViewById(R.id.company_name_et);
        companySort = (LinearLayout) findViewById(R.id.company_sort);
        companyMainBusiness = (LinearLayout) findViewById(R.id.company_mainbusiness);
        companyCity = (LinearLayout) findViewById(R.id.company_city);
        companyCountry = (LinearLayout) findViewById(R.id.company_country);
        companySort_tv = (TextView) findViewById(R.id.company_sort_tv);
        companyMainBusinessTv = (TextView) findViewById(R.id.company_mainbusiness_tv);
        company_mainbusiness_et = findViewById(R.id.company_mainbusiness_et);
        mbLin = findViewById(R.id.mb_lin);
        companyCityTv = (TextView) findViewById(R.id.company_city_tv);
        companyCountryTv = (TextView) findViewById(R.id.company_country_tv);
        coutry_lable = findViewById(R.id.coutry_lable);
        city_et = findViewById(R.id.city_et);
        city_lin = findViewById(R.id.city_lin);

        infoToMain = (TextView) findViewById(R.id.info_to_main);
        companyAddressEt = (EditText) findViewById(R.id.company_address_et);

        companyCbLin = (LinearLayout) findViewById(R.id.company_cb);

        money = (EditText) findViewById(R.id.money);
        invest = (EditText) findViewById(R.id.invest);
        tech = (EditText) findViewById(R.id.tech);
        area = (EditText) findViewById(R.id.area);

        companySort.setOnClickListener(this);
        companyMainBusiness.setOnClickListener(this);
        companyCity.setOnClickListener(this);
        companyName.setOnClickListener(this);

        companySector1.setOnClickListener(this);
        companySector2.setOnClickListener(this);

        logo = (CircleView) findViewById(R.id.logo);
        logo.setOnClickListener(this);

        companyCity.setOnClickListener(this);
        companyCountry.setOnClickListener(this);

        infoToMain.setOnClickListener(this);

        // The username and password extras are not checked here; login later shows an error toast
        // if either is empty.
        accountId = getIntent().getStringExtra("accountId");

        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        mCompanySort = getIntent().getIntExtra("sort", -1);
        // Both SORT_CHINA and SORT_EUROPE_CHINA hide the import/export/investment checkbox row, so
        // those boxes stay unchecked for them. SORT_EUROPE_CHINA also hides sector 2 and the
        // main-business picker and shows a free-text main-business field instead.
        if (mCompanySort == AuthAcitivity.SORT_CHINA || mCompanySort == AuthAcitivity.SORT_EUROPE_CHINA) {
            companyCbLin.setVisibility(View.GONE);
            if (mCompanySort == AuthAcitivity.SORT_EUROPE_CHINA) {
                companySector2.setVisibility(View.GONE);
                mbLin.setVisibility(View.GONE);
                company_mainbusiness_et.setVisibility(View.VISIBLE);
            }
        }
        // For SORT_CHINA the country row is relabelled as a province, and the city is picked from
        // a list shown in city_lin. Every other sort types the city into city_et.
        if (mCompanySort == AuthAcitivity.SORT_CHINA) {
            coutry_lable.setText(getString(R.string.info_select_province));
            companyCountryTv.setHint(R.string.info_hint_select_province);
            city_et.setVisibility(View.GONE);
            city_lin.setVisibility(View.VISIBLE);
        }else {
            city_et.setVisibility(View.VISIBLE);
            city_lin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int viewId = compoundButton.getId();
        switch (viewId) {
            case R.id.export_cb:

                break;
            case R.id.import_cb:

                break;
            case R.id.will_cb:
                if (isChecked) {
                    isWillLin.setVisibility(View.VISIBLE);
                } else {
                    isWillLin.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.company_sort:
                Intent intent = new Intent(this, CompanySortActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SORT);

                break;
            case R.id.company_city:
                // A city list can only be opened once a country or province is chosen, since the
                // list is filtered by countryId. SORT_CHINA opens the province-city list and other
                // sorts open the EU city list; both return under REQUEST_CODE_CITY.
                if (mCompanySort == AuthAcitivity.SORT_CHINA) {
                    if (TextUtils.isEmpty(countryId)) {
                        showToastLong(getString(R.string.info_hint_select_province));
                        return;
                    }
                    Intent cityIntent = new Intent(InfoCompanyActivity.this, CityProvinceActivity.class);
                    cityIntent.putExtra("countryId", Integer.parseInt(countryId));
                    startActivityForResult(cityIntent, REQUEST_CODE_CITY);
                } else {
                    if (TextUtils.isEmpty(countryId)) {
                        showToastLong(getString(R.string.info_select_country_please));
                        return;
                    }
                    Intent cityIntent = new Intent(InfoCompanyActivity.this, CityActivity.class);
                    cityIntent.putExtra("countryId", Integer.parseInt(countryId));
                    startActivityForResult(cityIntent, REQUEST_CODE_CITY);
                }

                break;
            case R.id.company_country:
                // The province list for SORT_CHINA and the EU country list otherwise both return
                // an ICommonList under the same request code, so one handler serves both.
                if (mCompanySort == AuthAcitivity.SORT_CHINA) {
                    Intent countryIntent = new Intent(InfoCompanyActivity.this, ProvinceActivity.class);
                    startActivityForResult(countryIntent, REQUEST_CODE_COUNTRY);
                } else {
                    Intent countryIntent = new Intent(InfoCompanyActivity.this, EUCountryActivity.class);
                    startActivityForResult(countryIntent, REQUEST_CODE_COUNTRY);
                }

                break;
            case R.id.company_sector1:
                // The sector 1 source differs by sort, and the returned item has a different class
                // in each case; the REQUEST_CODE_SECTOR1 handler casts it by checking mCompanySort
                // the same way.
                if (mCompanySort == AuthAcitivity.SORT_EUROPE_CHINA) {
                    startActivityForResult(new Intent(InfoCompanyActivity.this, EUChinaSector1Activity.class), REQUEST_CODE_SECTOR1);
                } else {
                    startActivityForResult(new Intent(InfoCompanyActivity.this, Sector1Activity.class), REQUEST_CODE_SECTOR1);
                }

                break;
            case R.id.company_sector2:
                // The sector 2 list is filtered by sector1dataId, so it is blocked until a sector
                // 1 exists.
                if (TextUtils.isEmpty(sector1dataId)) {
                    showToastLong(getString(R.string.info_select_sector_please));
                    return;
                }
                Intent sector2Intent = new Intent(InfoCompanyActivity.this, Sector2Activity.class);
                sector2Intent.putExtra("sector1dataId", sector1dataId);
                startActivityForResult(sector2Intent, REQUEST_CODE_SECTOR2);
                break;
            case R.id.company_mainbusiness:
                // The main-business list needs both sector ids, so each is checked in turn and the
                // first one missing produces its own toast.
                if (TextUtils.isEmpty(sector1dataId)) {
                    showToastLong(getString(R.string.info_select_sector_please));
                    return;
                }
                if (TextUtils.isEmpty(sector2dataId)) {
                    showToastLong(getString(R.string.info_select_sector2_please));
                    return;
                }
                Intent mainBusinessIntent = new Intent(InfoCompanyActivity.this, MainBusinessActivity.class);
                mainBusinessIntent.putExtra("sector1dataId", sector1dataId);
                mainBusinessIntent.putExtra("sector2dataId", sector2dataId);
                startActivityForResult(mainBusinessIntent, REQUEST_CODE_MAINBUSINESS);
                break;
            case R.id.company_name_et:
                // SearchActivity1 may return either a CompanySearch object or a plain string typed
                // by the user; the REQUEST_CODE_NAME handler tells them apart.
                startActivityForResult(new Intent(this, SearchActivity1.class), REQUEST_CODE_NAME);
                break;
            case R.id.logo: {
                // The picked image returns to onActivityResult under request code 21, with its
                // file path in the "image_Path" extra; the arguments are passed as written.
                PictureSelector
                        .create(InfoCompanyActivity.this, 21)
                        .selectPicture(true, 200, 200, 1, 1);//裁剪
                break;
            }
            case R.id.info_to_main:
                //跳转到主页面
                String name = companyName.getText().toString();
                String sort = companySort_tv.getText().toString();
                String sector1 = companySector1_tv.getText().toString();
                String sector2 = companySector2_tv.getText().toString();
                String mb = companyMainBusinessTv.getText().toString();
                if (mCompanySort == AuthAcitivity.SORT_EUROPE_CHINA) {
                    mb = company_mainbusiness_et.getText().toString();
                }
                String country = companyCountryTv.getText().toString();
                // The city defaults to the typed text; for SORT_CHINA it is replaced below by the
                // picked city label.
                String city = city_et.getText().toString();
                String address = companyAddressEt.getText().toString();
                // Name, sort, sector 1, main business and country are required for every sort, and
                // sector 2 is required except for SORT_EUROPE_CHINA. City and address may be
                // empty. For example, a SORT_EUROPE_CHINA form with name, sort, sector 1, typed
                // main business and country passes with no sector 2.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sort)) {
                    if (!TextUtils.isEmpty(sector1) && !TextUtils.isEmpty(mb)) {
                        if (!TextUtils.isEmpty(country)) {
                            if (mCompanySort != AuthAcitivity.SORT_EUROPE_CHINA) {
                                if (TextUtils.isEmpty(sector2)) {
                                    showToastShort(getString(R.string.info_input_info_please));
                                    return;
                                }
                                // For SORT_CHINA city_et is hidden, so the city comes from the
                                // picker label instead.
                                if (mCompanySort == AuthAcitivity.SORT_CHINA) {
                                    city = companyCityTv.getText().toString();
                                }
                            }
                        } else {
                            showToastShort(getString(R.string.info_input_info_please));
                            return;
                        }
                    } else {
                        showToastShort(getString(R.string.info_input_info_please));
                        return;
                    }
                } else {
                    showToastShort(getString(R.string.info_input_info_please));
                    return;
                }


                //保存数据

                ImproveEourpeBean improveEourpeBean = new ImproveEourpeBean();
                // The id is set only when an existing company was picked in search, so free-text
                // names are sent without an id.
                if (!TextUtils.isEmpty(companyId))
                    improveEourpeBean.setId(companyId);
                improveEourpeBean.setName(name);
                improveEourpeBean.setAccountVoId(accountId);
                improveEourpeBean.setSector1(sector1dataId);
                improveEourpeBean.setSector2(sector2dataId);
                // SORT_EUROPE_CHINA sends the typed text as mainBusiness; other sorts send the
                // picked item id.
                improveEourpeBean.setMainBusiness(mCompanySort == AuthAcitivity.SORT_EUROPE_CHINA ? mb : mainBusinessId);
                improveEourpeBean.setCompanyCategory(companySortId);
                improveEourpeBean.setAddress(address);
                // For China the country is fixed to "China", and the province and city are joined
                // with a space; province "Guangdong" with city "Shenzhen" gives city "Guangdong
                // Shenzhen".
                if (mCompanySort == AuthAcitivity.SORT_CHINA) {
                    improveEourpeBean.setCountry("China");
                    improveEourpeBean.setCity(country + " " + city);
                } else {
                    improveEourpeBean.setCountry(country);
                    improveEourpeBean.setCity(city);
                }
                if (!TextUtils.isEmpty(logoPath))
                    improveEourpeBean.setLogo(logoPath);
                improveEourpeBean.setLanguage(Utils.getSystemLanguage(this));

                // The map starts empty, so if objectToMap throws, the request still goes out,
                // carrying only the checkbox and investment entries added below.
                Map<String, Object> map = new HashMap<>();
                try {

                    map = Utils.objectToMap(improveEourpeBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each flag is put as 1 only when its box is checked and is left out of the map
                // otherwise; the key names are the ones the server reads.
                if (exportCb.isChecked()) {
                    map.put("importChina", 1);
                }
                if (importCb.isChecked()) {
                    map.put("exportItaly", 1);
                }
                // All four investment fields must be filled when the will box is checked. This
                // check runs before the progress dialog is shown, so returning here leaves no
                // dialog open.
                if (willCb.isChecked()) {
                    String projectFund = money.getText().toString();
                    String investmentRatio = invest.getText().toString();
                    String techSpec = tech.getText().toString();
                    String factoryArea = area.getText().toString();
                    if (TextUtils.isEmpty(projectFund) || TextUtils.isEmpty(investmentRatio) || TextUtils.isEmpty(techSpec) || TextUtils.isEmpty(factoryArea)) {
                        showToastLong(getString(R.string.invest_content));
                        return;
                    }

                    map.put("projectFund", projectFund);
                    map.put("investmentRatio", investmentRatio);
                    map.put("techSpec", techSpec);
                    map.put("factoryArea", factoryArea);
                }
                // Every callback below dismisses this dialog before handling the result.
                showProgressDialog();
                // SORT_CHINA and SORT_EUROPE_CHINA post to improveCompanyInformation, and every
                // other sort posts to improveEuropeCompany; both responses are handled the same
                // way.
                if (mCompanySort == AuthAcitivity.SORT_CHINA || mCompanySort == AuthAcitivity.SORT_EUROPE_CHINA) {
                    NetUtils.getRetrofit()
                            .create(ICompany.class)
                            .improveCompanyInformation(map)
                            .enqueue(new Callback<JsonBean>() {
                                @Override
                                public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                                    dismissProgressDialog();
                                    JsonBean body = response.body();
                                    if (body != null) {
                                        // An error code of 1 means the profile was saved, and the
                                        // user is then logged in with the credentials from the
                                        // intent; any other code shows the server's message.
                                        if (body.getErrorCode() == 1) {
                                            login(username, password);
                                        } else {
                                            showToastShort(body.getErrorMessage());
                                        }
                                    } else {
                                        // Retrofit gives a null body for non-2xx responses as well
                                        // as for empty ones, so both reach this toast.
                                        showToastShort(getString(R.string.info_request_err));
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonBean> call, Throwable t) {
                                    dismissProgressDialog();
                                    Log.e(TAG, String.valueOf(t.getMessage()));
                                    showToastShort(getString(R.string.info_request_err));
                                }
                            });
                } else {
                    NetUtils.getRetrofit()
                            .create(ICompany.class)
                            .improveEuropeCompany(map)
                            .enqueue(new Callback<JsonBean>() {
                                @Override
                                public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                                    dismissProgressDialog();
                                    JsonBean body = response.body();
                                    if (body != null) {
                                        if (body.getErrorCode() == 1) {
                                            login(username, password);
                                        } else {
                                            showToastShort(body.getErrorMessage());
                                        }
                                    } else {
                                        showToastShort(getString(R.string.info_request_err));
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonBean> call, Throwable t) {
                                    dismissProgressDialog();
                                    Log.e(TAG, String.valueOf(t.getMessage()));
                                    showToastShort(getString(R.string.info_request_err));
                                }
                            });
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // The cropped image is sent as a multipart part named "logo" with type image/jpeg,
        // together with the system language as a text/plain part, through a separately built
        // Retrofit with a Gson converter.
        if (requestCode == 21) {
            if (data != null) {
                String picturePath = data.getStringExtra("image_Path");
                showProgressDialog();

                File file = new File(picturePath);
                MediaType mediaType = MediaType.parse("image/jpeg");
                RequestBody body = RequestBody.create(mediaType, file);
                MultipartBody.Part logoBody = MultipartBody.Part.createFormData("logo", file.getName(), body);

                Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(NetUtils.url("http://203.0.113.10:8080/")).build();
                IUser iUser = retrofit.create(IUser.class);

                Call<JsonBean> call = iUser.uploadLogo(logoBody, RequestBody.create(MediaType.parse("text/plain"), Utils.getSystemLanguage(this)));
                //在发送请求的线程中执行请求(异步)
                call.enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        dismissProgressDialog();
                        JsonBean body = response.body();
                        if (body != null) {
                            // On success, data is the server-relative logo path. It is stored for
                            // submit, and it is appended to the same base URL to load a preview
                            // into the CircleView.
                            if (body.getErrorCode() == 1) {
                                String data = body.getData();
                                logoPath = data;
                                String url = NetUtils.url("http://203.0.113.10:8080/") + data;
                                Glide.with(InfoCompanyActivity.this).load(url).into(logo);
                                if (data != null) {
                                    logo.setBackgroundResource(R.color.bg_color);
                                }
                                showToastLong(getString(R.string.upload_success));
                            } else {
                                showToastLong(getString(R.string.upload_failed));
                            }
                        } else {
                            showToastLong(getString(R.string.upload_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        dismissProgressDialog();
                        showToastLong(getString(R.string.upload_failed));
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_SORT) {
            if (data != null) {
                CompanyCategoryBean.Data serializableExtra = (CompanyCategoryBean.Data) data.getSerializableExtra("data");
                // The label falls back to the Chinese category name when the default one is empty;
                // the item id is what submit sends.
                companySort_tv.setText(TextUtils.isEmpty(serializableExtra.getCategory()) ? serializableExtra.getCategoryCh() : serializableExtra.getCategory());
                companySortId = serializableExtra.getItemId();
            }
        } else if (requestCode == REQUEST_CODE_NAME) {
            if (data != null) {
                // A CompanySearch result sets companyId and fetches that company's details
                // asynchronously. A plain string makes the cast throw ClassCastException, which
                // marks a free-text name: any earlier selected company is dropped and the fields
                // are cleared.
                String name = null;
                try {
                    CompanySearchBean.CompanySearch companySearch = (CompanySearchBean.CompanySearch) data.getSerializableExtra("data");
                    name = companySearch.getName();
                    companyId = companySearch.getId();
                    getCompanyInfo(companyId);
                } catch (ClassCastException e) {
                    name = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(companyId)) {
                        companyId = null;
                        initViewValue(null);
                    }
                }
                companyName.setText(name);
            }
        } else if (requestCode == REQUEST_CODE_CITY) {
            if (data != null) {
                // City and country lists both return ICommonList, so the display text and id are
                // read the same way whichever list was used.
                ICommonList serializableExtra = (ICommonList) data.getSerializableExtra("data");
                companyCityTv.setText(serializableExtra.getItemContent());
                cityId = serializableExtra.getItemId();
            }
        } else if (requestCode == REQUEST_CODE_SECTOR1) {
            if (data != null) {
                // Changing sector 1 blanks the sector 2 id and label and the main-business label,
                // because those choices depend on sector 1. For SORT_EUROPE_CHINA the label
                // language follows the system language, Chinese for "zh" and English otherwise.
                if (mCompanySort == AuthAcitivity.SORT_EUROPE_CHINA) {
                    EUChinaSector1Bean.Data serializableExtra = (EUChinaSector1Bean.Data) data.getSerializableExtra("data");
                    if (Utils.getSystemLanguage(this).equals("zh")) {
                        companySector1_tv.setText(serializableExtra.getSector1Zh());
                    } else {
                        companySector1_tv.setText(serializableExtra.getSector1En());
                    }
                    sector1dataId = serializableExtra.getId();
                    sector2dataId = "";
                    companySector2_tv.setText("");
                    companyMainBusinessTv.setText("");
                } else {
                    Sector1Bean.Data serializableExtra = (Sector1Bean.Data) data.getSerializableExtra("data");
                    companySector1_tv.setText(serializableExtra.getSector1name());
                    sector1dataId = serializableExtra.getSector1id();
                    sector2dataId = "";
                    companySector2_tv.setText("");
                    companyMainBusinessTv.setText("");
                }

            }
        } else if (requestCode == REQUEST_CODE_SECTOR2) {
            if (data != null) {
                // A new sector 2 blanks the main-business label, since that list is filtered by
                // both sector ids.
                Sector2Bean.Data serializableExtra = (Sector2Bean.Data) data.getSerializableExtra("data");
                companySector2_tv.setText(serializableExtra.getSector2name());
                sector2dataId = serializableExtra.getSector2id();
                companyMainBusinessTv.setText("");
            }
        } else if (requestCode == REQUEST_CODE_COUNTRY) {
            if (data != null) {
                // A new country or province clears the city id and label, because the old city may
                // not belong to it.
                ICommonList serializableExtra = (ICommonList) data.getSerializableExtra("data");
                companyCountryTv.setText(serializableExtra.getItemContent());
                countryId = serializableExtra.getItemId();
                cityId = "";
                companyCityTv.setText("");
            }
        } else if (requestCode == REQUEST_CODE_MAINBUSINESS) {
            if (data != null) {
                ICommonList serializableExtra = (ICommonList) data.getSerializableExtra("data");
                companyMainBusinessTv.setText(serializableExtra.getItemContent());
                mainBusinessId = serializableExtra.getItemId();
            }
        }
    }

    //通过公司id获取公司信息
    private void getCompanyInfo(String companyId) {
        showProgressDialog();
        NetUtils
                .getRetrofit()
                .create(ICompany.class)
                .companyInfoNotToken(companyId, Utils.getSystemLanguage(this))
                .enqueue(new Callback<CompanyBean1>() {
                    @Override
                    public void onResponse(Call<CompanyBean1> call, Response<CompanyBean1> response) {
                        dismissProgressDialog();
                        CompanyBean1 body = response.body();
                        if (body != null) {

                            CompanyBean1.CompanyData data = body.getData();
                            if (data != null) {
                                initViewValue(data);
                            } else {
                                showToastShort(body.getErrorMessage());
                            }
                        } else {
                            showToastShort(getString(R.string.info_request_err));
                        }
                    }

                    @Override
                    public void onFailure(Call<CompanyBean1> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        dismissProgressDialog();
                        showToastShort(getString(R.string.info_request_err));
                    }
                });
    }

    //设置公司信息
    private void initViewValue(CompanyBean1.CompanyData data) {
        if (data == null) {
            companySort_tv.setText("");
            companySector1_tv.setText("");
            companySector2_tv.setText("");
            companyMainBusinessTv.setText("");
            companyCountryTv.setText("");
            companyCityTv.setText("");
            companyAddressEt.setText("");
        } else {
            Glide.with(this).load(data.getLogo()).into(logo);
            companySort_tv.setText(data.getCompanyCategory());
            companySector1_tv.setText(data.getSector1());
            companySector2_tv.setText(data.getSector2());
            companyMainBusinessTv.setText(data.getMainBusiness());
            companyCountryTv.setText(data.getCountry());
            companyCityTv.setText(data.getCity());
            companyAddressEt.setText(data.getAddress());
        }

    }

    //设置控件是否可点击
    private void setViewsEnabled(boolean enabled) {
        companySort_tv.setClickable(enabled);
        companySector1_tv.setClickable(enabled);
        companySector2_tv.setClickable(enabled);
        companyMainBusinessTv.setClickable(enabled);
        companyCountryTv.setClickable(enabled);
        companyCityTv.setClickable(enabled);
        companyAddressEt.setEnabled(enabled);
    }

    /**
     * Item id of the picked company category, sent as companyCategory on submit.
     */
    private String companySortId;

    //登录
    private void login(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToastLong(getString(R.string.info_check_param_err));
            return;
        }
        showProgressDialog(getString(R.string.info_logining));
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.10:8080/")).build();

        IUser iUser = retrofit.create(IUser.class);
        User user = new User();
        user.setName(account);
        user.setPassword(password);
        Call<UserLogin> call = iUser.login(account, password, Utils.getSystemLanguage(this));
        //在发送请求的线程中执行请求(异步)
        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                dismissProgressDialog();
                if (response != null) {
                    UserLogin userLogin = response.body();
                    if (userLogin != null) {
                        if (userLogin.getErrorCode() != 1) {
                            showToastLong(userLogin.getErrorMessage());
                        } else {
                            // These three values are read from the login data and its nested
                            // company object, both of which this branch expects to be present.
                            SpUtils.saveToSp(InfoCompanyActivity.this, "token", userLogin.getData().getToken());
                            SpUtils.saveToSp(InfoCompanyActivity.this, "type", userLogin.getData().getType());
                            SpUtils.saveToSp(InfoCompanyActivity.this, "logo", userLogin.getData().getCompany().getLogo());
                            Intent intent = new Intent(InfoCompanyActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        Log.i("Login", "" + response.body());
                    } else {
                        showToastLong(getString(R.string.login_failure));
                    }

                } else {
                    showToastLong(getString(R.string.login_failure));
                }
            }

            @Override
            public void onFailure(Call<UserLogin> call, Throwable t) {
                dismissProgressDialog();
                Log.i("Login_err", "失败" + t.getMessage());
                showToastLong(getString(R.string.login_failure));
            }
        });
    }

    @Override
    protected int setMainContent() {
        return R.layout.activity_info_company;
    }
}
