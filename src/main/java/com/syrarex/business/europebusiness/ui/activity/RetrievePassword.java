/*
 * Resets a password by email verification: one button requests a code for the address in the first
 * field, and the other submits the address, code and new password. Both requests build a fresh
 * Retrofit Changepass service, show a progress dialog that either callback dismisses, and treat
 * error code 1 as success. A successful code request fills the code field with the returned data.
 * A successful reset opens LoginActivity in a cleared task. Field values are sent as typed, with
 * no local checks.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.net.Changepass;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrievePassword  extends ActionBarActivity implements View.OnClickListener{

   /**
    * Per the argument order in onClick, ed1 holds the email, ed2 the verification code and ed3 the
    * new password.
    */
   private EditText ed1,ed2,ed3;
    private TextView hqyzm,ok;
    @Override

    protected void initView() {
        super.initView();
        setTitle("找回密码");
        setToolbarNavigationIcon(R.drawable.actionbar_back);
         ed1 = (EditText) findViewById(R.id.ed1);
         ed2 = (EditText) findViewById(R.id.ed2);
         ed3 = (EditText) findViewById(R.id.ed3);
         hqyzm = (TextView) findViewById(R.id.hqyzm);
         ok = (TextView) findViewById(R.id.ok);
         hqyzm.setOnClickListener(this);
         ok.setOnClickListener(this);
    }

    @Override
    protected int setMainContent() {
        return R.layout.retrieve_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The values are passed in the order resetPassword expects: email, code, new
                // password.
                resetPassword(ed1.getText().toString(),ed2.getText().toString(),ed3.getText().toString());
                break;
            case R.id.hqyzm:
                // Only the email field is sent; an empty field still triggers a request, and the
                // server's reply decides the message.
                requestVerifyCode(ed1.getText().toString());
                break;
            }
    }

    private void resetPassword(String email,String code,String newPassword) {
        showProgressDialog();
         new retrofit2.Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.1:8080/"))
                .build()
                .create(Changepass.class)
                .updatePassword(email,code,newPassword, Utils.getSystemLanguage(this))
                .enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        dismissProgressDialog();
                        if (response!=null) {
                            JsonBean jsonBean = response.body();
                            if (jsonBean != null){
                                if (jsonBean.getErrorCode() == 1) {
                                    showToastShort(jsonBean.getErrorMessage());
                                    Intent intent = new Intent(RetrievePassword.this,LoginActivity.class);
                                    // Clearing the task removes this screen and the ones before
                                    // it, so the user starts again from the login screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                else {
                                    showToastShort(jsonBean.getErrorMessage());
                                }
                            }
                            else {
                                // A successful HTTP response whose body could not be read lands
                                // here.
                                showToastShort("修改密码失败");
                            }
                        }else{
                            showToastShort("返回异常");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean> call, Throwable t) {
                        dismissProgressDialog();
                        showToastShort("网络访问失败");
                    }
                });
    }

    private void requestVerifyCode(String email) {
        showProgressDialog();
        new retrofit2.Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.1:8080/"))
                .build()
                .create(Changepass.class)
                .sendVerifyCode(email,Utils.getSystemLanguage(this))
                .enqueue(new Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        dismissProgressDialog();
                        if (response!=null){
                            JsonBean jsonBean = response.body();
                            if (jsonBean != null){
                                if (jsonBean.getErrorCode() == 1) {
                                    showToastShort("验证码发送成功");
                                    // The returned data is placed in the code field, ready for the
                                    // reset request.
                                    ed2.setText(jsonBean.getData());
                                }
                                else {
                                    showToastShort(jsonBean.getErrorMessage());
                                }
                            }
                            else {
                                showToastShort("验证码发送失败");
                            }
                        }else{
                            showToastShort("验证码返回异常");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean> call, Throwable t) {
                        dismissProgressDialog();
                        showToastShort("网络访问失败");
                    }
                });

    }
}
