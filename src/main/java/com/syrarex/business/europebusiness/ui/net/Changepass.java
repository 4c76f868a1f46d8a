package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.JsonBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Changepass {
   @POST("app/user/sendEmailOrPhoneToFindAccount")
   Call<JsonBean> sendVerifyCode(@Query("emailOrPhone") String emailOrPhone,@Query("language") String language);
    /**
     * updatePassword sends the account as phoneOrEmail while sendVerifyCode uses emailOrPhone; each key must match
     * what the server reads.
     */
    @FormUrlEncoded
    @POST("app/user/updatePasswordAccount")
    Call<JsonBean> updatePassword(@Field("phoneOrEmail") String phoneOrEmail,@Field("verifyCode") String verifyCode,@Field("password") String password,@Field("language") String language);
}
