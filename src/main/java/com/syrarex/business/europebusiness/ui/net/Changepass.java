package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.JsonBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Changepass {
   @POST("app/user/sendEmailOrPhoneToFindAccount")
   Call<JsonBean> huoqu(@Query("emailOrPhone") String emailOrPhone,@Query("language") String language);
    /**
     * xiugai sends the account as phoneOrEmail while huoqu uses emailOrPhone; each key must match
     * what the server reads.
     */
    @FormUrlEncoded
    @POST("app/user/updatePasswordAccount")
    Call<JsonBean> xiugai(@Field("phoneOrEmail") String phoneOrEmail,@Field("verifyCode") String verifyCode,@Field("password") String password,@Field("language") String language);
}
