/*
 * Collects a new account's personal details and company profile, then submits them and logs the
 * account in again. initView reads accountId, username and password from the launching intent and
 * routes every picker row to onClick. Each picker opens a child activity for a result, and
 * onActivityResult writes the chosen label into its TextView. It also keeps the ids
 * (sector1dataId, sector2dataId, countryId, companyId) that gate later pickers and clear dependent
 * fields. A picked logo is uploaded at once and its server path kept in logoPath. Submitting posts
 * a PersonImprove map, and on success login fetches a token and opens MainActivity.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean1;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CompanySearchBean;
import com.syrarex.business.europebusiness.ui.bean.ICommonList;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.bean.PersonImprove;
import com.syrarex.business.europebusiness.ui.bean.Sector1Bean;
import com.syrarex.business.europebusiness.ui.bean.Sector2Bean;
import com.syrarex.business.europebusiness.ui.bean.User;
import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.net.IUser;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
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

/**
 * 个人信息完善页面
 */
public class PerInfo extends ActionBarActivity implements View.OnClickListener{
    /**
     * Log tag used when the logo upload or the company lookup fails.
     */
    private static final String TAG = "PersonInformation";
    /**
     * Base address for the Retrofit instances built in login and for the logo upload; it is always
     * passed through NetUtils.url, and the uploaded logo's path is appended to that result to
     * display the image.
     */
    private static final String BASE_URL = "http://203.0.113.10:8080/";
    /**
     * Each picker activity is started with one of these codes and onActivityResult dispatches on
     * it, so the codes must stay distinct; the picture selector uses the literal 21 instead of a
     * constant.
     */
    private static final int REQUEST_CODE_SORT = 1000;
    private static final int REQUEST_CODE_SECTOR1 = 1002;
    private static final int REQUEST_CODE_SECTOR2 = 1003;
    private static final int REQUEST_CODE_MAINBUSINESS = 1004;
    private static final int REQUEST_CODE_COUNTRY = 10001;
    private static final int REQUEST_CODE_CITY = 1001;
    private static final int REQUEST_CODE_NAME = 999;

    AlertDialog alertDialog;
    private LinearLayout companySector1;
    private LinearLayout companySector2;
    private TextView companySector1Tv;
    private TextView companySector2Tv;
    private TextView companyName;
    private LinearLayout companySort;
    private LinearLayout companyMainBusiness;
    private LinearLayout companyCity;
    private LinearLayout companyCountry;
    private TextView companySortTv;
    private TextView companyMainBusinessTv;
    private TextView companyCityTv;
    private TextView companyCountryTv;
    private EditText companyAddressEt;
    private EditText personname;
    private EditText personsex;
    private EditText personword;
    private TextView infoToMain;
    private String username;
    private String password;
    /**
     * Set from the city picker's item id and cleared to "" whenever a new country is chosen, so it
     * never outlives the country it belongs to.
     */
    private String cityId;
    /**
     * Filled only by the country picker; the city row refuses to open while it is empty, and it is
     * passed on through Integer.parseInt, so it must hold a decimal integer or the click throws
     * NumberFormatException.
     */
    private String countryId; //国家id,不是省id
    /**
     * Server-relative path returned by a successful logo upload; it is sent as headImage and is
     * required at submit time unless an existing company is selected.
     */
    private String logoPath;
    private ImageView logo;
    /**
     * Shows the selected existing company's logo and is never clickable; onActivityResult makes
     * exactly one of logo and logo1 visible, depending on whether a searched company or a typed
     * name was returned.
     */
    private ImageView logo1;
    /**
     * Comes from the launching intent and is sent as accountVoId so the server can attach the
     * profile to the account.
     */
    private String accountId;
    /**
     * Non-empty only while a company picked from search results is selected; it decides whether an
     * id is sent, whether a logo is mandatory, and whether the company fields are locked.
     */
    private String companyId;
    /**
     * Sector 1 id gates the sector 2 picker and the main-business picker; both ids are forwarded
     * as extras so the child lists can be filtered.
     */
    private String sector1dataId;
    private String sector2dataId;

    //跳转首页
    private void goToMain() {
        // NEW_TASK together with CLEAR_TASK finishes every activity already in the task, so
        // MainActivity becomes the root and Back cannot return to this form.
        Intent intent = new Intent(PerInfo.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int setMainContent() {
        // Layout resource for this screen; every id looked up in initView must exist in it,
        // otherwise findViewById returns null and the following setOnClickListener call throws.
        return R.layout.activity_info_person;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.improve_info));

        companySector1 = findViewById(R.id.company_sector1);
        companySector2 = findViewById(R.id.company_sector2);
        companySector1Tv = findViewById(R.id.company_sector1_tv);
        companySector2Tv = findViewById(R.id.company_sector2_tv);
        companyName = findViewById(R.id.company_name_et);
        personname = findViewById(R.id.person_name_ed);
        personsex = findViewById(R.id.person_sex_ed);
        personword = findViewById(R.id.person_word_ed);
        companySort = findViewById(R.id.company_sort);
        companyMainBusiness = findViewById(R.id.company_mainbusiness);
        companyCity = findViewById(R.id.company_city);
        companyCountry = findViewById(R.id.company_country);
        companySortTv = findViewById(R.id.company_sort_tv);
        companyMainBusinessTv = findViewById(R.id.company_mainbusiness_tv);
        companyCityTv = findViewById(R.id.company_city_tv);
        companyCountryTv = findViewById(R.id.company_country_tv);
        companyAddressEt = findViewById(R.id.company_address_et);
        infoToMain = findViewById(R.id.info_to_main);

        // The credentials are kept only so login can be repeated after a successful submit; if
        // either is missing, login shows an error toast and never navigates.
        accountId = getIntent().getStringExtra("accountId");
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");

        setReg(false,"",null);

        // companyName is a TextView wired as a button that opens the search screen, not a typed
        // field; the listeners set here are re-attached by initViewValue(null) after a locked
        // company is deselected.
        companySort.setOnClickListener(this);
        companyMainBusiness.setOnClickListener(this);
        companyCity.setOnClickListener(this);
        companyName.setOnClickListener(this);
        companySector1.setOnClickListener(this);
        companySector2.setOnClickListener(this);
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(this);
        logo1 = findViewById(R.id.logo1);

        companyCity.setOnClickListener(this);
        companyCountry.setOnClickListener(this);

        infoToMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        String personNameStr;
        String personsexStr;
        String personwordStr;
        String companyNameStr;
        String companySortStr;
        String companySector1Str;
        String companySector2Str;
        String companyMainBusinessStr;
        String companyCityStr;
        String companyCountryStr;
        String companyAddressStr;
        // Picker cases check their prerequisites first and, when one is missing, show a toast and
        // break without launching anything.
        switch (view.getId()) {
            case R.id.company_name_et:
                intent = new Intent(PerInfo.this, SearchActivity1.class);
                startActivityForResult(intent, REQUEST_CODE_NAME);
                break;
            case R.id.company_sector1:
                intent = new Intent(PerInfo.this, Sector1Activity.class);
                startActivityForResult(intent, REQUEST_CODE_SECTOR1);
                break;
            case R.id.company_sector2:
                // The sector 2 list depends on the chosen sector 1, so it cannot open before
                // sector 1 has returned an id.
                if(TextUtils.isEmpty(sector1dataId)){
                    showToastLong(getString(R.string.info_select_sector_please));
                    break;
                }
                intent = new Intent(PerInfo.this, Sector2Activity.class);
                intent.putExtra("sector1dataId", sector1dataId);
                startActivityForResult(intent, REQUEST_CODE_SECTOR2);
                break;
            case R.id.company_sort:
                intent = new Intent(PerInfo.this, CompanySortActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SORT);
                break;
            case R.id.company_city:
                // The city list is per country: with countryId "12", for example,
                // CityProvinceActivity receives the int extra 12.
                if(TextUtils.isEmpty(countryId)){
                    showToastLong(getString(R.string.info_hint_select_province));
                    break;
                }
                intent = new Intent(PerInfo.this, CityProvinceActivity.class);
                intent.putExtra("countryId", Integer.parseInt(countryId));
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.logo:
                //选择图片,结果以请求码21返回
                PictureSelector.create(PerInfo.this, 21).selectPicture(true,200,200,1,1);
                break;
            case R.id.company_mainbusiness:
                // Main business needs both sector levels; sector 1 is checked first, so with
                // neither chosen only the sector 1 hint appears.
                if(TextUtils.isEmpty(sector1dataId)){
                    showToastLong(getString(R.string.info_select_sector_please));
                    break;
                }
                if(TextUtils.isEmpty(sector2dataId)){
                    showToastLong(getString(R.string.info_select_sector2_please));
                    break;
                }
                intent = new Intent(PerInfo.this, MainBusinessActivity.class);
                intent.putExtra("sector1dataId", sector1dataId);
                intent.putExtra("sector2dataId", sector2dataId);
                startActivityForResult(intent, REQUEST_CODE_MAINBUSINESS);
                break;
            case R.id.company_country:
                intent = new Intent(PerInfo.this, ProvinceActivity.class);
                startActivityForResult(intent, REQUEST_CODE_COUNTRY);
                break;
            case R.id.info_to_main:
                // Submission sends the visible labels (category, sectors, country, city, main
                // business), not the stored ids; those ids only drive the pickers.
                personNameStr = personname.getText().toString();
                personsexStr = personsex.getText().toString();
                personwordStr = personword.getText().toString();
                companyNameStr = companyName.getText().toString();
                companySortStr = companySortTv.getText().toString();
                companySector1Str = companySector1Tv.getText().toString();
                companySector2Str = companySector2Tv.getText().toString();
                companyMainBusinessStr = companyMainBusinessTv.getText().toString();
                companyCountryStr = companyCountryTv.getText().toString();
                companyCityStr = companyCityTv.getText().toString();
                companyAddressStr = companyAddressEt.getText().toString();

                // Only name, sex and duty are mandatory here; the company fields may be sent as
                // empty strings.
                if(TextUtils.isEmpty(personNameStr)||TextUtils.isEmpty(personsexStr)||TextUtils.isEmpty(personwordStr) ){
                    showToastShort(getString(R.string.info_input_info_please));
                    return;
                }

                //创建完成公司对象
                PersonImprove personImprove = new PersonImprove();
                if(!TextUtils.isEmpty(companyId))
                    personImprove.setId(companyId); //公司id(选中搜索到的公司时才有)
                personImprove.setSex(personsexStr);
                personImprove.setDuty(personwordStr);
                personImprove.setPersonName(personNameStr);
                personImprove.setName(companyNameStr);
                personImprove.setAccountVoId(accountId);
                personImprove.setSector1(companySector1Str);
                personImprove.setSector2(companySector2Str);
                personImprove.setCompanyCategory(companySortStr);
                personImprove.setAddress(companyAddressStr);
                personImprove.setCountry(companyCountryStr);
                personImprove.setCity(companyCityStr);
                personImprove.setMainBusiness(companyMainBusinessStr);

                // Logo rule: an uploaded logoPath is always sent; without one, the submit proceeds
                // only if an existing company is selected. For example, companyId "57" with no
                // upload continues without headImage, while an empty companyId with no upload
                // shows the avatar hint and sends nothing.
                if(!TextUtils.isEmpty(logoPath))
                    personImprove.setHeadImage(logoPath);
                else if(TextUtils.isEmpty(companyId)) {
                    showToastShort(getString(R.string.input_avater_img));
                    break;
                }

                personImprove.setLanguage(Utils.getSystemLanguage(this));
                Map<String, Object> params = new HashMap<>();
                // If objectToMap throws, the stack trace is printed and params stays the empty
                // HashMap created above, which is then what gets sent.
                try {
                    //将bean对象转为map
                    params = Utils.objectToMap(personImprove);
                }catch (Exception e){
                    e.printStackTrace();
                }
                //发送网络请求
                showProgressDialog();
                NetUtils.getRetrofit().create(ICompany.class).improvePersonInformation(params)
                        .enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        dismissProgressDialog();
                        if(response!=null){
                            JsonBean jsonBean = response.body();
                            if(jsonBean!=null){
                                // An errorCode of 1 marks success; the re-login is needed because
                                // this screen holds no token, and login is the step that stores
                                // one and opens the home screen.
                                if (jsonBean.getErrorCode() == 1) {
                                    showToastShort("success");
                                    //重新登录后跳转首页
                                    login(username, password);
                                } else {
                                    Log.e("DMM", "" + jsonBean.getErrorCode());
                                    showToastShort(jsonBean.getErrorMessage());
                                }
                            }else {
                                showToastShort(getString(R.string.info_request_err));
                            }
                        }else {
                            showToastShort("返回错误");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean> call, Throwable throwable) {
                        dismissProgressDialog();
                        showToastShort(getString(R.string.info_request_err));
                    }
                });

                break;
            default:
        }
    }

    /**
     * 再调一遍登陆接口，拿下token直接跳转首页
     */
    private void login(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToastLong(getString(R.string.info_check_param_err));
            return;
        }
        //登录
        showProgressDialog(getString(R.string.info_logining));
        IUser iUser = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url(BASE_URL))
                .build()
                .create(IUser.class);
        User user = new User();
        user.setName(username);
        user.setPassword(password);
        iUser.login(username, password, Utils.getSystemLanguage(this)).enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                dismissProgressDialog();

                if (response != null) {
                    UserLogin userLogin = response.body();
                    if (userLogin != null) {
                        if(userLogin.getErrorCode()==1){
                            String token = userLogin.getData().getToken();
                            SpUtils.saveToSp(PerInfo.this,"token",token);
                            SpUtils.saveToSp(PerInfo.this,"type",userLogin.getData().getType());

                            String logo = userLogin.getData().getPerson().getHeaderImage();
                            SpUtils.saveToSp(PerInfo.this,"logo",logo);

                            Intent intent = new Intent(PerInfo.this,MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else {
                            showToastLong(userLogin.getErrorMessage());
                        }

                        // The response body is logged whether the login code was a success or not,
                        // as long as a body arrived.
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //用户操作返回
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if(requestCode==21){
            if(data!=null){
                // The selector returns the local file path under the extra "image_Path". The file
                // is uploaded immediately, not at submit, as a multipart part named "logo" typed
                // image/jpeg, with the system language as a text/plain part.
                String picturePath = data.getStringExtra("image_Path");

                //照片上传
                showProgressDialog();
                File file = new File(picturePath);
                MultipartBody.Part part = MultipartBody.Part.createFormData("logo", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(NetUtils.url(BASE_URL))
                        .build();
                IUser iUser = retrofit.create(IUser.class);
                iUser.uploadLogo(part, RequestBody.create(MediaType.parse("text/plain"), Utils.getSystemLanguage(this))).enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {

                        dismissProgressDialog();
                        // The body is null for non-success HTTP responses and unparsable replies,
                        // and both cases report an upload failure.
                        JsonBean jsonBean = response.body();
                        if (jsonBean != null) {
                            if (jsonBean.getErrorCode() == 1) {
                                String uploadedLogoPath = jsonBean.getData();

                                // logoPath takes the returned data even when it is null, and
                                // submit then treats that as no logo; the preview URL is the base
                                // address plus this path, so "upload/a.jpg" is loaded as
                                // NetUtils.url(BASE_URL) followed by "upload/a.jpg".
                                logoPath = uploadedLogoPath;
                                //显示上传后的图片
                                String realPicturePath = NetUtils.url(BASE_URL)+uploadedLogoPath;
                                Glide.with(PerInfo.this).load(realPicturePath).into(logo);
                                if(uploadedLogoPath!=null)
                                    logo.setBackgroundResource(R.color.bg_color);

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
        }
        else if(requestCode==REQUEST_CODE_CITY){ //城市
            if(data!=null){
                // Pickers return their choice as a Serializable "data" extra; getItemContent
                // supplies the label shown and getItemId the id kept.
                ICommonList iCommonList = (ICommonList) data.getSerializableExtra("data");
                companyCityTv.setText(iCommonList.getItemContent());
                cityId = iCommonList.getItemId();
            }
        }
        else if(requestCode==REQUEST_CODE_MAINBUSINESS){
            if(data!=null){
                ICommonList iCommonList = (ICommonList) data.getSerializableExtra("data");
                companyMainBusinessTv.setText(iCommonList.getItemContent());
            }
        }
        else if(requestCode == REQUEST_CODE_SECTOR1){
            if(data!=null){
                // A new sector 1 invalidates the level below it: sector2dataId and the sector 2
                // and main-business labels are cleared, so the user must pick them again before
                // main business can open.
                Sector1Bean.Data sector1Data = (Sector1Bean.Data) data.getSerializableExtra("data");
                companySector1Tv.setText(sector1Data.getSector1name());

                sector1dataId = sector1Data.getSector1id();
                //数据联动,清除第二个搜索框信息
                sector2dataId = "";
                companySector2Tv.setText("");
                companyMainBusinessTv.setText("");
            }
        }
        else if(requestCode == REQUEST_CODE_SECTOR2){
            if(data!=null){
                // Changing sector 2 clears only main business, whose list depends on both sector
                // ids; sector 1 stays as chosen.
                Sector2Bean.Data sector2Data = (Sector2Bean.Data) data.getSerializableExtra("data");
                companySector2Tv.setText(sector2Data.getSector2name());

                sector2dataId = sector2Data.getSector2id();
                //数据联动,清除第三个搜索框信息
                companyMainBusinessTv.setText("");
            }
        }
        else if(requestCode==REQUEST_CODE_SORT){
            if(data!=null){
                // Only the category label is kept; submit reads it back from companySortTv.
                CompanyCategoryBean.Data category = (CompanyCategoryBean.Data) data.getSerializableExtra("data");
                companySortTv.setText(category.getCategory());
                category.getItemId();
            }
        }
        else if(requestCode==REQUEST_CODE_NAME){
            // The search screen returns either a CompanySearch object, when an existing company is
            // picked, or a plain String, when a new name is entered. The cast is attempted first,
            // and ClassCastException selects the new-name path.
            if(data!=null){
                String name = "";
                try{
                    CompanySearchBean.CompanySearch company = (CompanySearchBean.CompanySearch) data.getSerializableExtra("data");
                    name = company.getName();
                    //选中搜索到的公司,请求后台接口初始化该界面的数据
                    companyId = company.getId();
                    getCompanyInfo(companyId);
                    logo.setVisibility(View.GONE);
                    logo1.setVisibility(View.VISIBLE);
                }catch (ClassCastException e){
                    name = data.getStringExtra("data");
                    logo.setVisibility(View.VISIBLE);
                    logo1.setVisibility(View.GONE);
                    // Typing a new name after a company was selected drops companyId and calls
                    // initViewValue(null), which clears the company fields and restores their
                    // listeners; with no prior selection the fields keep what the user entered.
                    if(!TextUtils.isEmpty(companyId)){
                        //输入新名称,清除之前选中的公司
                        companyId = null;
                        initViewValue(null);
                    }
                }
                companyName.setText(name);
            }
        }
        else if(requestCode == REQUEST_CODE_COUNTRY){
            if(data!=null){
                // This id is what the city picker receives, and changing it clears cityId and the
                // city label so a city from another country cannot remain.
                ICommonList iCommonList = (ICommonList) data.getSerializableExtra("data");
                companyCountryTv.setText(iCommonList.getItemContent());
                countryId = iCommonList.getItemId();//该id用于请求省级行政区的字段

                //数据联动,清除城市对应信息
                cityId = "";
                companyCityTv.setText("");
            }
        }
    }

    /**
     * Loads one company's profile by id with the system language. On success it fills and locks
     * the form through initViewValue; a body without data shows the server's error message, and a
     * missing body or network failure shows the generic request error.
     */
    private void getCompanyInfo(String companyId) {
        showProgressDialog();
        NetUtils.getRetrofit().create(ICompany.class).companyInfoNotToken(companyId, Utils.getSystemLanguage(this))
        .enqueue(new Callback<CompanyBean1>() {
            @Override
            public void onResponse(Call<CompanyBean1> call, Response<CompanyBean1> response) {
                dismissProgressDialog();
                CompanyBean1 companyBean = response.body();
                if(companyBean!=null){
                    CompanyBean1.CompanyData data = companyBean.getData();
                    if(data!=null){
                        //初始化界面操作
                        initViewValue(data);
                    }else {
                        showToastShort(companyBean.getErrorMessage());
                    }
                }else {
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

    /**
     * Switches the company section between two modes. A null argument clears the company fields,
     * re-attaches their click listeners and re-enables the address field. A company argument fills
     * the fields from its data and locks them by removing listeners and disabling the address.
     * companyName keeps its listener in both modes, so the user can always search again.
     */
    private void initViewValue(CompanyBean1.CompanyData data) {
        if(data==null){
            companySortTv.setText("");
            companySector1Tv.setText("");
            companySector2Tv.setText("");
            companyMainBusinessTv.setText("");
            companyCountryTv.setText("");
            companyCityTv.setText("");
            companyAddressEt.setText("");

            companySort.setOnClickListener(this);
            companyMainBusiness.setOnClickListener(this);
            companyCity.setOnClickListener(this);
            companySector1.setOnClickListener(this);
            companySector2.setOnClickListener(this);
            logo.setOnClickListener(this);
            companyCountry.setOnClickListener(this);
            companyAddressEt.setEnabled(true);
        }else {

            String logo = data.getLogo();
            // The company's logo is loaded as given, without the base-address prefix used for
            // freshly uploaded logos.
            Glide.with(PerInfo.this).load(logo).into(logo1);

            companySortTv.setText(data.getCompanyCategory());
            companySector1Tv.setText(data.getSector1());
            companySector2Tv.setText(data.getSector2());
            companyMainBusinessTv.setText(data.getMainBusiness());
            companyCountryTv.setText(data.getCountry());
            companyCityTv.setText(data.getCity());
            companyAddressEt.setText(data.getAddress());

            companySort.setOnClickListener(null);
            companyMainBusiness.setOnClickListener(null);
            companyCity.setOnClickListener(null);
            companySector1.setOnClickListener(null);
            companySector2.setOnClickListener(null);
            // The logo view is looked up again by id before its listener is removed, so the picker
            // cannot be opened while an existing company is shown.
            this.logo = findViewById(R.id.logo);
            this.logo.setOnClickListener(null);
            companyCity.setOnClickListener(null);
            companyCountry.setOnClickListener(null);
            companyAddressEt.setEnabled(false);
        }
    }
}
