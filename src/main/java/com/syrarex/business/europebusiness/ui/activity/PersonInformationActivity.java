/*
 * Collects a person's details and company profile after registration, submits them, then logs the
 * account in. Each tappable row opens a picker screen with startActivityForResult, and
 * onActivityResult fills the matching text view and stores the ids (sector1dataId, sector2dataId,
 * countryId, companyId) that later pickers require; choosing a parent value clears the fields that
 * depend on it. A picked logo is uploaded at once, and the path the server returns is kept in
 * logoPath. Submitting converts a PersonImprove into a map and posts it; on success, login reuses
 * the credentials from the launching intent, stores the session and restarts into MainActivity.
 * Choosing an existing company from search fetches its details to prefill the form.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

/**
 * Registered as the click listener for every tappable view, so onClick dispatches on the view id.
 */
public class PersonInformationActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Each request code tells onActivityResult which picker returned. The picture selector uses
     * the literal 21 instead, so these values must stay distinct from 21 and from each other.
     */
    private static final int REQUEST_CODE_NAME = 999;
    private static final int REQUEST_CODE_SORT = 1000;
    private static final int REQUEST_CODE_CITY = 1001;
    private static final int REQUEST_CODE_SECTOR1 = 1002;
    private static final int REQUEST_CODE_SECTOR2 = 1003;
    private static final int REQUEST_CODE_MAINBUSINESS = 1004;
    private static final int REQUEST_CODE_COUNTRY = 10001;

    private EditText personname;
    private EditText personsex;
    private EditText personword;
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
    /**
     * Ids of the picked city and country. countryId must be non-empty before the city picker
     * opens, and it must parse as an integer. Submission sends the displayed names, not these ids.
     */
    private String cityId;
    private String countryId;

    private CircleView logo;

    /**
     * Server-side path returned by a successful logo upload, not the local file path. Submission
     * is refused while it is empty.
     */
    private String logoPath;
    private TextView infoToMain;
    /**
     * These three are read from the launching intent in initView. username and password are only
     * used for the automatic login after a successful submit.
     */
    private String accountId;
    private String username;
    private String password;
    private LinearLayout companySector1;
    private TextView companySector1Tv;
    private LinearLayout companySector2;
    private TextView companySector2Tv;
    /**
     * Id of the chosen first-level sector. The sector2 and main-business pickers refuse to open
     * while it is empty.
     */
    private String sector1dataId;
    private String personNameStr;
    private String personSexStr;
    private String personDutyStr;
    /**
     * Set only when a company is chosen from the search results. It is sent as the PersonImprove
     * id only when it is non-empty.
     */
    private String companyId;
    private String sector2dataId;


    private static final String TAG = "PersonInformation";

    /**
     * NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from MainActivity
     * cannot return to this form.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int setMainContent() {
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
        companyName = (TextView) findViewById(R.id.company_name_et);
        personname = (EditText) findViewById(R.id.person_name_ed);
        personsex = (EditText) findViewById(R.id.person_sex_ed);
        personword = (EditText) findViewById(R.id.person_word_ed);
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

        // A missing extra yields null. In that case login later stops with a parameter-error toast
        // instead of making a request.
        accountId = getIntent().getStringExtra("accountId");
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        setReg(false, "", null);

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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_name_et:
                // The company-name field is not typed into directly; it opens a search screen
                // whose result comes back under REQUEST_CODE_NAME.
                Intent intent = new Intent(this, SearchActivity1.class);
                startActivityForResult(intent, REQUEST_CODE_NAME);
                break;
            case R.id.company_sort:
                intent = new Intent(this, CompanySortActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SORT);
                break;
            case R.id.company_sector1:
                intent = new Intent(this, Sector1Activity.class);
                startActivityForResult(intent, REQUEST_CODE_SECTOR1);
                break;
            case R.id.company_sector2:
                // The second-level sector list needs the first-level id, which is passed along as
                // an extra.
                if (TextUtils.isEmpty(sector1dataId)) {
                    showToastLong(getString(R.string.info_select_sector_please));
                    return;
                }
                intent = new Intent(this, Sector2Activity.class);
                intent.putExtra("sector1dataId", sector1dataId);
                startActivityForResult(intent, REQUEST_CODE_SECTOR2);
                break;
            case R.id.company_mainbusiness:
                // Main business needs both sector ids. It opens Sector2Activity with both extras,
                // and the result is routed by REQUEST_CODE_MAINBUSINESS to the main-business
                // field.
                if (TextUtils.isEmpty(sector1dataId)) {
                    showToastLong(getString(R.string.info_select_sector_please));
                    return;
                } else if (TextUtils.isEmpty(sector2dataId)) {
                    showToastLong(getString(R.string.info_select_sector2_please));
                    return;
                }

                intent = new Intent(this, Sector2Activity.class);
                intent.putExtra("sector1dataId", sector1dataId);
                intent.putExtra("sector2dataId", sector2dataId);
                startActivityForResult(intent, REQUEST_CODE_MAINBUSINESS);
                break;
            case R.id.company_country:
                startActivityForResult(new Intent(this, CountryActivity.class), REQUEST_CODE_COUNTRY);
                break;
            case R.id.company_city:
                if (TextUtils.isEmpty(countryId)) {
                    showToastLong(getString(R.string.info_select_country_please));
                    return;
                }
                intent = new Intent(this, CityActivity.class);
                // countryId is stored as a String and converted here. A non-numeric id would throw
                // NumberFormatException.
                intent.putExtra("countryId", Integer.parseInt(countryId));
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.logo:
                // Request code 21 is matched literally in onActivityResult. The arguments ask for
                // a cropped 200 by 200 image with a 1:1 aspect ratio.
                PictureSelector
                        .create(PersonInformationActivity.this, 21)
                        .selectPicture(true, 200, 200, 1, 1);
                break;
            case R.id.info_to_main:
                personNameStr = personname.getText().toString();
                personSexStr = personsex.getText().toString();
                personDutyStr = personword.getText().toString();
                String companyNameStr = companyName.getText().toString();
                String countryStr = companyCountryTv.getText().toString();
                String cityStr = companyCityTv.getText().toString();
                String sortStr = companySortTv.getText().toString();
                String sector1Str = companySector1Tv.getText().toString();
                String sector2Str = companySector2Tv.getText().toString();
                String mainBusinessStr = companyMainBusinessTv.getText().toString();
                String addressStr = companyAddressEt.getText().toString();
                // Only name, sex and duty are mandatory. The company fields are sent as whatever
                // text the views hold, so they may be empty strings.
                if (TextUtils.isEmpty(personNameStr) || TextUtils.isEmpty(personSexStr) || TextUtils.isEmpty(personDutyStr)) {
                    showToastShort(getString(R.string.info_input_info_please));
                    break;
                }

                PersonImprove improve = new PersonImprove();
                if (!TextUtils.isEmpty(companyId)) {
                    improve.setId(companyId);
                }
                improve.setSex(personSexStr);
                improve.setDuty(personDutyStr);
                improve.setPersonName(personNameStr);
                improve.setName(companyNameStr);
                improve.setAccountVoId(accountId);
                improve.setSector1(sector1Str);
                improve.setSector2(sector2Str);
                improve.setCompanyCategory(sortStr);
                improve.setAddress(addressStr);
                improve.setCountry(countryStr);
                improve.setCity(cityStr);
                improve.setMainBusiness(mainBusinessStr);

                // The logo check runs after the object is filled but before any request. A missing
                // upload therefore ends the click with no network call.
                if(TextUtils.isEmpty(logoPath)) {
                    showToastShort(getString(R.string.input_avater_img));
                    return;
                }
                improve.setHeadImage(logoPath);
                improve.setLanguage(Utils.getSystemLanguage(this));

                // If objectToMap throws, the stack trace is printed and the initial empty map is
                // what gets posted.
                Map<String, Object> improveMap = new HashMap<>();
                try {
                    improveMap = Utils.objectToMap(improve);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showProgressDialog();
                // Runs asynchronously. The progress dialog is dismissed on every callback path,
                // and a success response chains straight into login with the intent credentials.
                NetUtils.getRetrofit().create(ICompany.class).improvePersonInformation(improveMap).enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        dismissProgressDialog();
                        if (response != null) {
                            JsonBean bean = response.body();
                            if (bean != null) {
                                // An error code of 1 means success. The login and logo-upload
                                // callbacks use the same convention.
                                if (bean.getErrorCode() == 1) {
                                    login(username, password);
                                } else {
                                    showToastShort(bean.getErrorMessage());
                                }
                            } else {
                                showToastShort(getString(R.string.info_request_err));

                            }
                        } else {
                            showToastShort("返回错误");

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean> call, Throwable t) {
                        dismissProgressDialog();
                        showToastShort(getString(R.string.info_request_err));
                    }
                });


                break;
            default:
        }
    }

    /**
     * Validates the credentials and builds its own Gson-backed Retrofit instead of using
     * NetUtils.getRetrofit. On an error code of 1 it saves the token, account type and header
     * image to shared preferences, then opens MainActivity on a cleared task. Any other result
     * only shows a toast and leaves the user on this form.
     */
    private void login(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToastLong(getString(R.string.info_check_param_err));
            return;
        }

        showProgressDialog(getString(R.string.info_logining));
        // The base URL goes through NetUtils.url, the same wrapping used for the upload and for
        // building the logo URL.
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(NetUtils.url("http://203.0.113.10:8080/")).build();
        final IUser iUser = retrofit.create(com.syrarex.business.europebusiness.ui.net.IUser.class);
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
                        if (userLogin.getErrorCode() == 1) {
                            //登录成功
                            SpUtils.saveToSp(PersonInformationActivity.this, "token", userLogin.getData().getToken());
                            SpUtils.saveToSp(PersonInformationActivity.this, "type", userLogin.getData().getType());
                            SpUtils.saveToSp(PersonInformationActivity.this, "logo", userLogin.getData().getPerson().getHeaderImage());
                            Intent intent = new Intent(PersonInformationActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            showToastLong(userLogin.getErrorMessage());
                        }
                        Log.i("Login", "" + userLogin);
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

    AlertDialog alertDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns early, so backing out of any picker leaves the current fields
        // and ids untouched.
        if (resultCode == RESULT_CANCELED) return;
        if (requestCode == 21) {//pictureSelector 选择图片
            if (data != null) {
                // PictureSelector returns the local path of the cropped image under the
                // "image_Path" key.
                String imagePath = data.getStringExtra("image_Path");

                showProgressDialog();

                //logo上传
                File file = new File(imagePath);
                // Sent as a multipart form part named "logo" with type image/jpeg. The system
                // language goes in a second, text/plain part.
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("logo", file.getName(), fileBody);

                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(NetUtils.url("http://203.0.113.10:8080/"))
                        .build();
                IUser iUser = retrofit.create(com.syrarex.business.europebusiness.ui.net.IUser.class);
                Call<JsonBean> call = iUser.uploadLogo(part,RequestBody.create(MediaType.parse("text/plain"), Utils.getSystemLanguage(this)));

                call.enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        dismissProgressDialog();
                        // A null body, for example from an error HTTP status, is reported as an
                        // upload failure and logoPath is left unchanged.
                        JsonBean bean = response.body();
                        if (bean != null) {
                            if (bean.getErrorCode() == 1) {
                                // The server returns a relative path. That path is stored for
                                // submission, and the display URL is formed by prefixing the
                                // wrapped base URL; for example, "img/a.jpg" becomes
                                // NetUtils.url(base) + "img/a.jpg".
                                String uploadedLogoPath = bean.getData();
                                logoPath = uploadedLogoPath;
                                String url = NetUtils.url("http://203.0.113.10:8080/") + uploadedLogoPath;
                                Glide.with(PersonInformationActivity.this).load(url)
                                        .into(logo);

                                if (uploadedLogoPath != null) {
                                    // The background colour is applied once an uploaded path
                                    // exists.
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
        } else if (requestCode == REQUEST_CODE_CITY) {
            if (data != null) {
                // City, country and main-business pickers all return an ICommonList, giving
                // display text and an id.
                ICommonList serializableExtra = (ICommonList) data.getSerializableExtra("data");
                companyCityTv.setText(serializableExtra.getItemContent());
                cityId = serializableExtra.getItemId();
            }

        } else if (requestCode == REQUEST_CODE_MAINBUSINESS) {
            if (data != null) {
                ICommonList serializableExtra = (ICommonList) data.getSerializableExtra("data");
                companyMainBusinessTv.setText(serializableExtra.getItemContent());
            }
        } else if (requestCode == REQUEST_CODE_SECTOR1) {
            if (data != null) {
                Sector1Bean.Data serializableExtra = (Sector1Bean.Data) data.getSerializableExtra("data");
                companySector1Tv.setText(serializableExtra.getSector1name());
                // A new first-level sector invalidates everything below it, so the sector2 id and
                // text and the main-business text are cleared. The user must then pick them again.
                sector1dataId = serializableExtra.getSector1id();
                sector2dataId = "";
                companySector2Tv.setText("");
                companyMainBusinessTv.setText("");
            }
        } else if (requestCode == REQUEST_CODE_SECTOR2) {
            if (data != null) {
                Sector2Bean.Data serializableExtra = (Sector2Bean.Data) data.getSerializableExtra("data");
                companySector2Tv.setText(serializableExtra.getSector2name());
                // A new second-level sector clears only the main-business text, which depends on
                // it.
                sector2dataId = serializableExtra.getSector2id();
                companyMainBusinessTv.setText("");
            }
        } else if (requestCode == REQUEST_CODE_SORT) {
            if (data != null) {
                CompanyCategoryBean.Data serializableExtra = (CompanyCategoryBean.Data) data.getSerializableExtra("data");
                companySortTv.setText(serializableExtra.getCategory());
                String itemId = serializableExtra.getItemId();
            }
        } else if (requestCode == REQUEST_CODE_NAME) {
            if (data != null) {
                String dataStr;
                String itemId;
                // The "data" extra is either a CompanySearch from the result list or a plain
                // String. A ClassCastException marks the plain-text case, which sets only the
                // displayed name, with no companyId and no prefill.
                try {
                    CompanySearchBean.CompanySearch serializableExtra = (CompanySearchBean.CompanySearch) data.getSerializableExtra("data");
                    dataStr = serializableExtra.getName();
                    itemId = serializableExtra.getId();
                    companyId = itemId;
                    // Prefill is asynchronous. The name is set below immediately, and the other
                    // fields update when getCompanyInfo responds.
                    getCompanyInfo(itemId);
                } catch (ClassCastException e) {
                    dataStr = data.getStringExtra("data");
                }

                companyName.setText(dataStr);
            }
        } else if (requestCode == REQUEST_CODE_COUNTRY) {
            if (data != null) {
                ICommonList serializableExtra = (ICommonList) data.getSerializableExtra("data");
                companyCountryTv.setText(serializableExtra.getItemContent());
                // A new country invalidates the chosen city, so its id and text are cleared.
                countryId = serializableExtra.getItemId();
                cityId = "";
                companyCityTv.setText("");
            }
        }
    }

    /**
     * Fetches the chosen company's details without a token, in the system language. Non-null data
     * is passed to initViewValue; a body without data shows the server's error message; a missing
     * body or a transport failure shows the generic request error.
     */
    private void getCompanyInfo(String companyId) {
        showProgressDialog();
        NetUtils.getRetrofit().create(ICompany.class)
                .companyInfoNotToken(companyId, Utils.getSystemLanguage(this))
                .enqueue(new Callback<CompanyBean1>() {
                    @Override
                    public void onResponse(Call<CompanyBean1> call, Response<CompanyBean1> response) {
                        dismissProgressDialog();
                        CompanyBean1 companyBean = response.body();
                        if (companyBean != null) {
                            CompanyBean1.CompanyData companyBeanData = companyBean.getData();
                            if (companyBeanData != null) {
                                initViewValue(companyBeanData);
                            } else {
                                showToastShort(companyBean.getErrorMessage());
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

    /**
     * With null data, the company fields are blanked; otherwise they are filled from the server
     * record. Only the displayed text is set: sector1dataId, sector2dataId, countryId and logoPath
     * are not updated, so dependent pickers still need fresh choices and submission still needs a
     * logo upload.
     */
    private void initViewValue(CompanyBean1.CompanyData companyBeanData) {
        if (companyBeanData == null) {

            companySortTv.setText("");
            companySector1Tv.setText("");
            companySector2Tv.setText("");
            companyMainBusinessTv.setText("");
            companyCountryTv.setText("");
            companyCityTv.setText("");
            companyAddressEt.setText("");
        } else {
            String logoUrl = companyBeanData.getLogo();
            // The company logo URL is loaded as returned, without the base-URL prefix used after
            // an upload.
            Glide.with(PersonInformationActivity.this).load(logoUrl).into(logo);

            companySortTv.setText(companyBeanData.getCompanyCategory());
            companySector1Tv.setText(companyBeanData.getSector1());
            companySector2Tv.setText(companyBeanData.getSector2());
            companyMainBusinessTv.setText(companyBeanData.getMainBusiness());
            companyCountryTv.setText(companyBeanData.getCountry());
            companyCityTv.setText(companyBeanData.getCity());
            companyAddressEt.setText(companyBeanData.getAddress());
        }
    }
}
