/*
 * Signs a user in, either with an account name and password or through WeChat, and then routes by
 * account type. Password login sends the two trimmed fields through login(). For WeChat, the
 * button sends an auth request and the returned code arrives by the broadcast registered in
 * onCreate. getAccessToken trades that code for openid and access_token, then calls login() with
 * the openid and an empty password. A successful login saves token, type and logo in preferences
 * and opens MainActivity, or opens PerInfo or InfoCompanyActivity with the account id and
 * credentials when the account has no person or company record.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.NewsBean;
import com.syrarex.business.europebusiness.ui.bean.User;
import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.bean.WeixinBean;
import com.syrarex.business.europebusiness.ui.net.IUser;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView mLogin;
    private EditText userName;
    private EditText verifyCode;
    private EditText username_password;
    private EditText password;
    private TextView zhmm;
    private TextView agreement;
    private TextView privacyPolicy;
    private ImageView wechatLogin;
    /**
     * Set only by getAccessToken from the WeChat token reply. It is forwarded to AuthAcitivity
     * when login returns code 10 and stays null before any WeChat exchange.
     */
    private String openid;
    private String access_token;

    private IWXAPI wxAPI;
    /**
     * Action of the broadcast that carries the WeChat "code" extra. Only this action is added to
     * the filter, so ACTION_WXLOGIN_FAILED broadcasts are not received here.
     */
    public static final String ACTION_WXLOGIN_SUCCESS = "wx_login_success";
    public static final String ACTION_WXLOGIN_FAILED = "wx_login_failed";

    BroadcastReceiver receiver;

    @Override
    protected int setMainContent() {
        return R.layout.activity_login;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat button uses this handle to send its auth request; it is created with the app
        // id.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity. A success broadcast in that time starts the token exchange.
        receiver = new WXbroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WXLOGIN_SUCCESS);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initView() {
        super.initView();
        mLogin = (TextView) findViewById(R.id.login);
        userName = (EditText) findViewById(R.id.username_msg);
        verifyCode = (EditText) findViewById(R.id.verify_code_msg);
        username_password = (EditText) findViewById(R.id.username_password);
        password = (EditText) findViewById(R.id.password);
        zhmm = (TextView) findViewById(R.id.zhmm);
        agreement = (TextView) findViewById(R.id.agreement);
        privacyPolicy = (TextView) findViewById(R.id.privacy_policy);
        wechatLogin = (ImageView) findViewById(R.id.wechat);
        privacyPolicy.setOnClickListener(this);
        agreement.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        zhmm.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        // Toolbar action for registration; it opens AuthAcitivity without any openid extras.
        setReg(true, getString(R.string.register), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAct(AuthAcitivity.class);
            }
        });


        // Without stored consent, the policy is fetched and shown at once by simulating a tap on
        // its link.
        if (!SpUtils.getSpBooleanValue(this, "agree_private")) {
            privacyPolicy.performClick();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:

                // Consent is checked first, so without it no field is read and nothing is sent.
                if (!SpUtils.getSpBooleanValue(this, "agree_private")) {
                    showToastLong(getResources().getString(R.string.hint_agree_private));
                    return;
                }

                // Emptiness is checked before trimming, so input of only spaces passes and is sent
                // as an empty string.
                String username = username_password.getText().toString();
                String password1 = password.getText().toString();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password1)) {
                    showToastLong(getString(R.string.login_check));
                    return;
                }

                login(username.trim(), password1.trim());
                break;
            case R.id.agreement:
                // The fixed key "user" is passed as content for the user agreement. The privacy
                // policy below is fetched first and its text passed instead.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.agreement));
                intent.putExtra("content", "user");
                startAct(intent);
                break;
            case R.id.privacy_policy:
                showProgressDialog();
                // Loads the policy in the device language. Code 1 opens its text in
                // WebViewActivity, any other code shows the server message, an empty body shows
                // requst_failed, and a null response shows getcode_failure.
                NetUtils.getRetrofit().create(IUser.class).getAgreement(Utils.getSystemLanguage(this)).enqueue(new retrofit2.Callback<NewsBean>() {
                    @Override
                    public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
                        dismissProgressDialog();
                        if (response != null) {
                            NewsBean newsBean = response.body();
                            if (newsBean != null) {
                                if (newsBean.getErrorCode() == 1) {
                                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                                    intent.putExtra("content", newsBean.getData().getNewsContent());
                                    intent.putExtra("title", getResources().getString(R.string.private_protocl));
                                    startAct(intent);
                                } else
                                    showToastLong(newsBean.getErrorMessage());

                            } else
                                showToastLong(getString(R.string.requst_failed));
                            Log.i("Reg", "" + response.body());
                        } else {
                            showToastLong(getString(R.string.getcode_failure));
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsBean> call, Throwable t) {
                        dismissProgressDialog();
                        Log.i("Login_err", "失败" + t.getMessage());
                        showToastLong(getString(R.string.requst_failed));
                    }
                });
                break;
            case R.id.wechat:
                // Requests the snsapi_userinfo scope and uses the current time in milliseconds as
                // state. The result comes back through the ACTION_WXLOGIN_SUCCESS broadcast with a
                // "code" extra.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                wxAPI.sendReq(req);
                break;
            case R.id.zhmm:
                startAct(RetrievePassword.class);
                break;
        }
    }

    /**
     * Sends the credentials with the system language and routes on the reply. Code 1 is success
     * and branches on account type. Code 10 opens AuthAcitivity with the WeChat openid and
     * access_token, which are still null after a password login. Any other code shows the server
     * message. An empty body, a null response or a transport failure shows login_failure.
     */
    private void login(String username, String password) {
        showProgressDialog();
        IUser iUser = NetUtils.getRetrofit().create(IUser.class);
        User user = new User();
        user.setName(username);
        user.setPassword(password);
        iUser.login(username, password, Utils.getSystemLanguage(this)).enqueue(new retrofit2.Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                dismissProgressDialog();
                if (response != null) {
                    UserLogin userLogin = response.body();
                    if (userLogin != null) {
                        if (userLogin.getErrorCode() == 1) {
                            Log.e("DMM", "" + userLogin.getData().getType());
                            // The type arrives as a numeric string, and parseInt throws on
                            // anything else. Type 11 takes the person branch; every other value
                            // takes the company branch.
                            if (Integer.parseInt(userLogin.getData().getType()) == 11) {
                                // No person record yet. Only type is saved, not the token, and the
                                // account id and credentials go to PerInfo. This activity is not
                                // finished, so it stays below that screen.
                                if (userLogin.getData().getPerson() == null) {
                                    Intent intent = new Intent(LoginActivity.this, PerInfo.class);
                                    intent.putExtra("accountId", userLogin.getData().getId());
                                    intent.putExtra("username", username);
                                    intent.putExtra("password", password);
                                    SpUtils.saveToSp(LoginActivity.this, "type", userLogin.getData().getType());
                                    startActivity(intent);
                                } else {
                                    // Full login: token, type and the header image are saved
                                    // before MainActivity starts, and then this activity finishes.
                                    SpUtils.saveToSp(LoginActivity.this, "token", userLogin.getData().getToken());
                                    SpUtils.saveToSp(LoginActivity.this, "type", userLogin.getData().getType());
                                    SpUtils.saveToSp(LoginActivity.this, "logo", userLogin.getData().getPerson().getHeaderImage());
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Same pattern for company accounts, where the numeric type is
                                // also passed on as "sort".
                                if (userLogin.getData().getCompany() == null) {
                                    Intent intent = new Intent(LoginActivity.this, InfoCompanyActivity.class);
                                    intent.putExtra("accountId", userLogin.getData().getId());
                                    intent.putExtra("username", username);
                                    intent.putExtra("password", password);
                                    intent.putExtra("sort", Integer.parseInt(userLogin.getData().getType()));
                                    SpUtils.saveToSp(LoginActivity.this, "type", userLogin.getData().getType());
                                    startActivity(intent);
                                } else {
                                    SpUtils.saveToSp(LoginActivity.this, "token", userLogin.getData().getToken());
                                    SpUtils.saveToSp(LoginActivity.this, "type", userLogin.getData().getType());
                                    SpUtils.saveToSp(LoginActivity.this, "logo", userLogin.getData().getCompany().getLogo());
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else if (userLogin.getErrorCode() == 10) {
                            Intent intent = new Intent(LoginActivity.this, AuthAcitivity.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("access_token", access_token);
                            startAct(intent);
                        } else
                            showToastLong(userLogin.getErrorMessage());

                        Log.i("Login", "" + response.body());
                    } else {
                        showToastLong(getString(R.string.login_failure));
                        Log.e("Dmm", "========1");
                    }
                } else {
                    showToastLong(getString(R.string.login_failure));
                    Log.e("Dmm", "========2");
                }
            }

            @Override
            public void onFailure(Call<UserLogin> call, Throwable t) {
                dismissProgressDialog();
                Log.i("Login_err", "=============失败" + t.getMessage());
                showToastLong(getString(R.string.login_failure));
            }
        });
    }

    /**
     * ======================微信登录================================================
     */


    class WXbroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives a null code, which is passed to getAccessToken unchanged.
            String code = intent.getStringExtra("code");
            getAccessToken(code);
        }
    }

    /**
     * Exchanges the code for openid and access_token against the WeChat API, using a Retrofit
     * instance with its own base URL and the authorization_code grant type. It then logs in with
     * openid as the user name and an empty password. Both fields are set before login() is called,
     * so a code 10 reply can forward them.
     */
    private void getAccessToken(String code) {
        IUser iWeixin = NetUtils.getRetrofitWithBaseUrl("https://api.weixin.qq.com/").create(IUser.class);
        iWeixin.getAccessToken(code, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", "authorization_code").enqueue(new retrofit2.Callback<WeixinBean>() {
            @Override
            public void onResponse(Call<WeixinBean> call, Response<WeixinBean> response) {
                WeixinBean bean = response.body();
                if (bean == null) {
                    showToastLong("Wechat Login Wrong");
                    return;
                }

                openid = bean.getOpenid();
                access_token = bean.getAccess_token();

                login(openid, "");
            }

            @Override
            public void onFailure(Call<WeixinBean> call, Throwable t) {
                showToastLong("Wechat Login Wrong");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }
}
