package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.JsonBean;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Changepass {
   @POST("app/user/sendEmailOrPhoneToFindAccount")
   Call<JsonBean> huoqu(@Query("emailOrPhone") String emailOrPhone,@Query("language") String language);
    /**
     * xiugai sends the account as phoneOrEmail while huoqu uses emailOrPhone; each key must match
     * what the server reads.
     */
    @POST("app/user/updatePasswordAccount")
    Call<JsonBean> xiugai(@Query("phoneOrEmail") String phoneorEmail,@Query("verifyCode") String verifycode,@Query("password") String password,@Query("language") String language);
}
