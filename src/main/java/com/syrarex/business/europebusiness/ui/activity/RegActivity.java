/*
 * Registers a new account by phone number or by email, depending on the "sort" extra, by first
 * requesting a verification code and then posting the registration form. onClick checks the input
 * and builds a parameter map, and registerAccount sends it. On success, the response decides
 * whether to open a profile-completion screen or to call login. login stores the token, type and
 * logo in preferences and opens MainActivity in a cleared task. When the server answers error code
 * 10, the same map is resent with isForceBinding set to "1" once the user confirms in a dialog.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.bean.User;
import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.net.IUser;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.view.IOSAlertDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegActivity extends ActionBarActivity implements View.OnClickListener{
    private TextView mReg,getCode;

    private EditText userName,vercode,passw;
    /**
     * Account kind from the "sort" extra, or -1 when the extra is absent; only SORT_CHINA_PERSON
     * picks the phone path, so -1 and any other value take the email path.
     */
    private int sort;
    /**
     * Replaced each time showOutHintDialog runs; its own button listeners read this field to
     * dismiss it.
     */
    private IOSAlertDialog mOutHintDialog;
    // 验证手机号
    public static final String REGEX_MOBILE = "^((17[0-9])|(14[0-9])|(13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
    // 验证邮箱
    public static final String REGEX_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    /**
     * Taken from the launching intent and may be null; the registration map gets an empty string
     * instead, so the key is always sent.
     */
    private String openid;
    private String access_token;

    @Override

    protected int setMainContent() {
        return R.layout.activity_reg;
    }



    @Override
    protected void initView() {
        super.initView();
        mReg = ((TextView) findViewById(R.id.register));
        getCode = ((TextView) findViewById(R.id.get_code));
        mReg.setOnClickListener(this);
        getCode.setOnClickListener(this);


        userName = (EditText)findViewById(R.id.username_msg);
        vercode = (EditText)findViewById(R.id.verify_code_msg);
        passw = (EditText)findViewById(R.id.passw_msg);
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setReg(false,"",null);
        openid = getIntent().getStringExtra("openid");
        access_token = getIntent().getStringExtra("access_token");
    }

    @Override
    protected void initData() {
        super.initData();
         // Read here and used by every later click to choose between the phone and email rules.
         sort = getIntent().getIntExtra("sort",-1);
        // Saved as a string under "type"; a successful login later overwrites the same key with
        // the type the server reports.
        SpUtils.saveToSp(this,"type",Integer.toString(sort));
        // Only the phone path switches the field to numeric input; the email path keeps the
        // layout's input type.
        if (sort == AuthAcitivity.SORT_CHINA_PERSON){// 个人
            userName.setHint(R.string.hint_username_phone);
            userName.setInputType(InputType.TYPE_CLASS_NUMBER);
            setTitle(getString(R.string.title_reg_person));
        }else {
            userName.setHint(R.string.hint_username_email);
            setTitle(getString(R.string.title_reg_company));
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are read once per click, so the code request and the registration each work
        // on the text as it was at the moment of the tap.
        final String username = userName.getText().toString();

        final String pass = passw.getText().toString();
        switch (v.getId()){
            case R.id.get_code:

                // The empty check comes before the pattern check so that a blank field gets its
                // own message instead of the format message.
                if (TextUtils.isEmpty(username)){
                    showToastLong(getString(R.string.name_check));
                    return;
                }
                if (sort == AuthAcitivity.SORT_CHINA_PERSON){
                    // Phone numbers must be 11 digits with one of the listed prefixes; for example
                    // "13812345678" passes and "12345" is rejected before any request is sent.
                    if (!username.matches(REGEX_MOBILE)){
                        showToastLong(getString(R.string.name_check_phone));
                        return;
                    }
                }else{
                    if (!username.matches(REGEX_EMAIL)){
                        showToastLong(getString(R.string.name_check_email));
                        return;
                    }
                }

                // Dismissed in both onResponse and onFailure, so every outcome of the request
                // closes it.
                showProgressDialog();
                NetUtils.getRetrofit()
                        .create(IUser.class)
                        .getCode(username, Utils.getSystemLanguage(this))
                        .enqueue(new Callback<JsonBean>() {
                            @Override
                            public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                                dismissProgressDialog();
                                if (response!=null){
                                    JsonBean jsonBean = response.body();
                                    if (jsonBean!=null){
                                        // Error code 1 counts as success; the server's data is
                                        // written straight into the verification code field, so
                                        // the user does not have to type it.
                                        if (jsonBean.getErrorCode() == 1){
                                            vercode.setText(jsonBean.getData());
                                            showToastLong(jsonBean.getErrorMessage());

                                        }else{
                                            showToastLong(jsonBean.getErrorMessage());
                                        }
                                    }else{
                                        showToastLong(getString(R.string.requst_failed));
                                    }
                                    // Runs for every non-null response, including one with a null
                                    // body.
                                    Log.i("Reg",response.body()+"");
                                }else{
                                    showToastLong(getString(R.string.getcode_failure));
                                }

                            }

                            @Override
                            public void onFailure(Call<JsonBean> call, Throwable t) {
                                dismissProgressDialog();
                                Log.i("Login_err","失败"+t.getMessage());
                                showToastLong(getString(R.string.getcode_failure));
                            }
                        });

                break;

            case R.id.register:
                // Exactly one of "mobile" or "email" is put in, chosen by sort. If a later check
                // returns early, the partly filled map is dropped.
                final Map<String,String> map = new HashMap<>();
                String verify = vercode.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    showToastLong(getString(R.string.name_check));
                    return;
                }
                if (sort == AuthAcitivity.SORT_CHINA_PERSON) {//手机号
                    if (username.matches(REGEX_MOBILE)) {
                        map.put("mobile", username);

                    }else{
                        showToastLong(getString(R.string.name_check_phone));
                        return;
                    }

                }else{
                    if (username.matches(REGEX_EMAIL)) {
                        map.put("email", username);

                    }else{
                        showToastLong(getString(R.string.name_check_email));
                        return;
                    }
                }


                // The code and password are checked only after the username passes, so the user
                // sees one message at a time in that order.
                if (TextUtils.isEmpty(verify)) {
                    showToastLong(getString(R.string.code_check));
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    showToastLong(getString(R.string.password_check));
                    return;
                }

                map.put("password", pass);
                map.put("language", Utils.getSystemLanguage(this));
                map.put("verifyCode", verify);
                // sort goes to the server as its decimal text, for example -1 becomes "-1".
                map.put("type", sort + "");
                map.put("openid", openid == null ? "" : openid);
                map.put("access_token", access_token == null ? "" : access_token);
                // "0" on the first attempt; registerAccount changes it to "1" only after an error
                // code 10 reply.
                map.put("isForceBinding", "0");

                registerAccount(map,username,pass);

                break;


        }
    }

    /**
     * 注册账号
     * @param map
     * @param username
     * @param pass
     */
    private void registerAccount(final Map<String,String> map, final String username, final String pass){

        // Sends the map and branches on errorCode: 1 continues the flow, 10 asks the user whether
        // to bind to the existing account, and any other code shows the server message. The map is
        // mutated and passed on, so the retry carries every original field.
        showProgressDialog();
        // A new Retrofit instance is built for each call here, unlike the code request, which uses
        // NetUtils.getRetrofit().
        new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.1:8080/"))
                .build()
                .create(IUser.class)
                .register(map)
                .enqueue(new Callback<UserLogin>() {
                    @Override
                    public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                        dismissProgressDialog();
                        if (response != null) {
                            UserLogin u = response.body();
                            if (u == null) {
                                showToastLong(getString(R.string.reg_failure));
                                return;
                            }
                            if (u.getErrorCode() == 1) {
                                // The type string is parsed as an integer, and a non-numeric value
                                // throws NumberFormatException. Type 11 takes the personal branch
                                // and checks the person record; every other value checks the
                                // company record.
                                if (Integer.parseInt(u.getData().getType())==11){//  个人

                                    // With no person record, PerInfo receives the account id, the
                                    // credentials and sort. Otherwise the new account is logged in
                                    // straight away with the same credentials.
                                    if (u.getData().getPerson() == null) {
                                        Intent i = new Intent(RegActivity.this, PerInfo.class);
                                        i.putExtra("accountId", u.getData().getId());
                                        i.putExtra("username", username);
                                        i.putExtra("password", pass);
                                        i.putExtra("sort", sort);
                                        startActivity(i);
                                    }else{
                                        login(username,pass);

                                    }
                                }else{
                                    // This branch mirrors the personal one, but checks the company
                                    // record and opens InfoCompanyActivity.
                                    if (u.getData().getCompany() == null) {
                                        Intent i = new Intent(RegActivity.this, InfoCompanyActivity.class);
                                        i.putExtra("accountId", u.getData().getId());
                                        i.putExtra("username", username);
                                        i.putExtra("password", pass);
                                        i.putExtra("sort", sort);
                                        startActivity(i);
                                    }else{
                                        login(username,pass);

                                    }
                                }
                            }else if (u.getErrorCode() == 10){
                                // The flag is set before the dialog is shown, so a confirmed retry
                                // sends "1"; cancelling leaves the map changed but unused.
                                map.put("isForceBinding", "1");
                                showOutHintDialog(map,username,pass);
                            }else {
                                showToastLong(u.getErrorMessage());
                            }
                        }else{
                            showToastLong(getString(R.string.reg_failure));

                        }
                    }

                    @Override
                    public void onFailure(Call<UserLogin> call, Throwable t) {
                        dismissProgressDialog();
                        Log.e("Login_err","失败"+t.getMessage());
                        showToastLong(getString(R.string.reg_failure));

                    }
                });


    }

    /**
     * The negative button only dismisses. The positive button resends the same map through
     * registerAccount and then dismisses, so any reply, including another code 10, goes through
     * the same branches again.
     */
    private void showOutHintDialog(final Map<String, String> map, final String username, final String pass) {
            mOutHintDialog = new IOSAlertDialog(this);
            mOutHintDialog.builder().setMsg("已经存在该用户, 是否绑定")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOutHintDialog.dismiss();
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerAccount(map,username,pass);
                    mOutHintDialog.dismiss();
                }
            });
        mOutHintDialog.show();
    }



    /**
     * Empty credentials stop here with a message, before any progress dialog or request.
     */
    private void login(String username, String password) {
        if (TextUtils.isEmpty(username) ||TextUtils.isEmpty(password)  ){
            showToastLong(getString(R.string.info_check_param_err));
            return;
        }
        showProgressDialog(getString(R.string.info_logining));
              IUser iUser =  new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.1:8080/"))
                .build()
                .create(IUser.class);
        User u = new User();
        u.setName(username);u.setPassword(password);

        iUser.login(username,password,Utils.getSystemLanguage(this))
                .enqueue(new Callback<UserLogin>() {
                    @Override
                    public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                        dismissProgressDialog();
                        if (response != null) {
                            UserLogin u = response.body();
                            if (u!=null){
                                if (u.getErrorCode() == 1){
                                    // The token, type and logo are saved under fixed keys. The
                                    // logo is the person's header image when a person record
                                    // exists, and otherwise the company logo.
                                    SpUtils.saveToSp(RegActivity.this,"token",u.getData().getToken());
                                    SpUtils.saveToSp(RegActivity.this,"type",u.getData().getType());
                                    SpUtils.saveToSp(RegActivity.this,"logo",u.getData().getPerson() != null ? u.getData().getPerson().getHeaderImage() : u.getData().getCompany().getLogo());

                                    Intent i = new Intent(RegActivity.this, MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes the registration screens,
                                    // so pressing back from MainActivity does not return here.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);

                                }else {
                                    showToastLong(u.getErrorMessage());
                                }

                                Log.i("Login",response.body()+"");
                            }else{
                                showToastLong(getString(R.string.login_failure));
                            }
                        }else{
                            showToastLong(getString(R.string.login_failure));

                        }
                    }

                    @Override
                    public void onFailure(Call<UserLogin> call, Throwable t) {
                        dismissProgressDialog();
                        Log.i("Login_err","失败"+t.getMessage());
                        showToastLong(getString(R.string.login_failure));
                    }
                });

    }

}
