/*
 * Declares the app's account HTTP endpoints for Retrofit: registration, login, verification-code
 * requests, logo upload, fetching the agreement text, and a WeChat OAuth token exchange. Each
 * method returns a Retrofit Call for the caller to execute or enqueue. Relative paths resolve
 * against the base URL of the Retrofit instance that creates the interface, so the sns path only
 * reaches WeChat when the interface is built from a Retrofit on that host, which
 * NetUtils.getRetrofitWithBaseUrl allows.
 */
package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.bean.NewsBean;
import com.syrarex.business.europebusiness.ui.bean.RegReqBean;
import com.syrarex.business.europebusiness.ui.bean.User;
import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.bean.WeixinBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IUser {
    /**
     * Sends the fields as a form body, and the Gson converter parses the reply into UserLogin.
     */
    @FormUrlEncoded
    @POST("app/user/register")
    Call<UserLogin> register(@Field("mobile") String mobile, @Field("verifyCode") String code, @Field("password") String password,
                             @Field("type") int type, @Field("language") String language);


    /**
     * Posts the same form to the same path but hands back the raw ResponseBody, leaving the caller
     * to read and close it.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=utf-8")
    @FormUrlEncoded
    @POST("app/user/register")
    Call<ResponseBody> register1(@Field("mobile") String mobile, @Field("verifyCode") String code, @Field("password") String password,
                                 @Field("type") int type, @Field("language") String language);

    /**
     * This is a POST with no body, so both values travel as URL query parameters.
     */
    @POST("app/user/verifyPhoneOrEmailMessage")
    Call<JsonBean> getCode(@Query("phoneOrEmail") String phoneOrEmail, @Query("language") String language);

    @FormUrlEncoded
    @POST("app/user/login")
    Call<UserLogin> login(@Field("name") String name, @Field("password") String password, @Field("language") String language);


    /**
     * Serializes the whole RegReqBean as the JSON request body through the converter, not as form
     * fields.
     */
    @POST("app/user/register")
    Call<ResponseBody> register(@Body RegReqBean regReqBean);//提交注册信息

    @GET("sns/oauth2/access_token")
    Call<WeixinBean> getAccessToken(@Query("code") String code, @Query("appid") String appid,
                                    @Query("secret") String secret, @Query("grant_type") String grant_type);//请求微信access_token

    @POST("app/user/login")
    Call<UserLogin> login1(@Body User user);

    /**
     * Each map entry becomes one form field, and Retrofit rejects a null map, key or value.
     */
    @FormUrlEncoded
    @POST("app/user/register")
    Call<UserLogin> register(@FieldMap Map<String, String> map);

    /**
     * The file part carries its own name and headers, while the language text goes in a separate
     * part named "language".
     */
    @Multipart
    @POST("app/user/uploadLogo")
    Call<JsonBean> uploadLogo(@Part MultipartBody.Part file, @Part("language") RequestBody language);

    @POST("api/home/getAgreement")
    Call<NewsBean> getAgreement(@Query("language") String language);
}
