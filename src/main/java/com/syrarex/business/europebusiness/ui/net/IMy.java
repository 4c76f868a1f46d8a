/*
 * Retrofit service for the user's own area: payment signing, profile lookup, feedback, help-center
 * content and saved-company paging and removal. Every method only builds a Call; the HelpView
 * pages enqueue getHelpCenterContent and pick one section each.
 */
package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.CollectionCompany;
import com.syrarex.business.europebusiness.ui.bean.HelpBean;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.bean.WXOrderBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IMy {
    @POST("app/alipay/appPay")
    Call<JsonBean> appPay(@Query("language") String language);

    @POST("api/WeChatPay/wxPaySign")
    Call<WXOrderBean> getWxPaySign(@Query("language") String language);

    /**
     * Overload that sends the session id in the jeesite.session.id header; the version below sends
     * only the language.
     */
    @GET("app/myself/findOnePersonOrCompany")
    Call<UserLogin> findOnePersonOrCompany(@Header("jeesite.session.id") String id, @Query("language") String language);

    @GET("app/myself/findOnePersonOrCompany")
    Call<UserLogin> findOnePersonOrCompany(@Query("language") String language);

    /**
     * The feedback text goes in a query parameter, not in a body.
     */
    @POST("app/myself/addAdvice")
    Call<JsonBean> addAdvice(@Query("advice") String advice,@Query("language") String language);

    @GET("app/myself/getHelpCenterContent")
    Call<HelpBean> getHelpCenterContent(@Query("language")String language);

    /**
     * Pages with pageNum and pageSize.
     */
    @GET("app/myself/findMyCollectByPage")
    Call<CollectionCompany> findMyCollectByPage(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                @Query("language") String language);

    /**
     * Same path as ICompany.deleteCollectCompany, but the reply is parsed as JsonBean instead of
     * BaseBean.
     */
    @POST("app/myself/deleteCollectCompany")
    Call<JsonBean> deleteCollectCompany(@Query("collectId") String collectId, @Query("language") String language);
}
