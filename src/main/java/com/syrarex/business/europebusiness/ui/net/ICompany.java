/*
 * Retrofit service declaring the endpoints for company details, search, sectors, location pickers,
 * profile completion, follows, saved companies and company messages. Each method only returns an
 * unexecuted Call that the caller must enqueue or execute. Most methods carry a language query
 * parameter so the server localizes its reply. Paging keys differ by endpoint (page/rows,
 * pageNum/pageSize, page/pageSize, page/row), so callers must follow each signature rather than
 * assume one scheme.
 */
package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.AttCompanyBean;
import com.syrarex.business.europebusiness.ui.bean.BaseBean;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean1;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.bean.CompanySearchBean;
import com.syrarex.business.europebusiness.ui.bean.CorBean;
import com.syrarex.business.europebusiness.ui.bean.CountryBean;
import com.syrarex.business.europebusiness.ui.bean.CountryEuropeBean;
import com.syrarex.business.europebusiness.ui.bean.EUChinaSector1Bean;
import com.syrarex.business.europebusiness.ui.bean.GetMessageBean;
import com.syrarex.business.europebusiness.ui.bean.HeadcountBean;
import com.syrarex.business.europebusiness.ui.bean.ImproveEourpeBean;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.bean.MainBusinessBean;
import com.syrarex.business.europebusiness.ui.bean.ProvinceBean;
import com.syrarex.business.europebusiness.ui.bean.PutmessageBean;
import com.syrarex.business.europebusiness.ui.bean.Sector1Bean;
import com.syrarex.business.europebusiness.ui.bean.Sector2Bean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ICompany {
    /**
     * Same id and language as companyInfo below, but a different path and response type,
     * CompanyBean1 rather than CorBean.
     */
    @POST("api/company/companyInfoNotToken")
    Call<CompanyBean1> companyInfoNotToken(@Query("id") String id, @Query("language") String language);

    @POST("api/company/companyInfo")
    Call<CorBean> companyInfo(@Query("id") String id, @Query("language") String language);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL, unlike the relative paths elsewhere; each map entry becomes an extra
     * query parameter next to page, rows, type and language.
     */
    @GET("/api/company/getCompanyByName")
    Call<CompanyBean2> getCompanyByTypeThree(@Query("page")int page, @Query("rows")int rows,
                                             @QueryMap Map<String,String> map,
                                             @Query("type")String type, @Query("language")String language
    );

    @GET("api/company/getEUChinaSector1List")
    Call<EUChinaSector1Bean> getEUChinaSector1List(@Query("page") int page, @Query("rows") int rows, @Query("language") String language);

    /**
     * Both sector ids are sent as strings, together with the page and rows paging keys.
     */
    @GET("api/company/getMainBusiness")
    Call<MainBusinessBean> getMainBusiness(@Query("sector1Id") String sector1Id, @Query("sector2Id") String sector2Id,
                                           @Query("page") int page, @Query("rows") int rows, @Query("language") String language);

    @GET("api/company/searchCompanyByMsg")
    Call<CompanySearchBean> searchCompanyByMsg(@Query("msg") String msg, @Query("page") int page,
                                               @Query("rows") int rows, @Query("language") String language);

    /**
     * Takes the same parameters as searchCompanyByMsg and returns the same type, but calls a
     * different path.
     */
    @GET("api/company/searchCompanyName")
    Call<CompanySearchBean> searchCompanyName(@Query("msg") String msg, @Query("page") int page,
                                              @Query("rows") int rows, @Query("language") String language);

    //企业信息完善

    @FormUrlEncoded
    @POST("app/user/improveCompanyInformation")
    Call<JsonBean> improveCompanyInformation(@FieldMap Map<String, Object> map);

    //企业信息完善（欧洲）

    @POST("app/user/improveEuropeCompany")
    Call<JsonBean> improveEuropeCompany(@Body ImproveEourpeBean improveEourpeBean);

    /**
     * A POST whose only input is a query parameter; no body is sent.
     */
    @POST("api/company/getHeadcount")
    Call<HeadcountBean> getHeadcount(@Query("language") String language);

    @FormUrlEncoded
    @POST("app/user/improvePersonInformation")
    Call<JsonBean> improvePersonInformation(@FieldMap Map<String, Object> map);

    /**
     * Overloads improveEuropeCompany on the same path: the version above sends a converted
     * ImproveEourpeBean body, while this one sends form fields, and Java picks one by argument
     * type.
     */
    @FormUrlEncoded
    @POST("app/user/improveEuropeCompany")
    Call<JsonBean> improveEuropeCompany(@FieldMap Map<String, Object> map);

    /**
     * This endpoint pages with pageNum and pageSize, not page and rows.
     */
    @GET("app/user/getCountryList")
    Call<CountryBean> getCountryList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                     @Query("language") String language);

    /**
     * Pages with page and pageSize; the country is selected by an int id.
     */
    @GET("app/user/getProvinceList")
    Call<ProvinceBean> getProvinceList(@Query("countryId") int countryId, @Query("page") int page,
                                       @Query("pageSize") int pageSize, @Query("language") String language);

    /**
     * Returns ProvinceBean, like the province list, so both lists are parsed into the same shape.
     */
    @GET("app/user/getAllCityByProvinceId")
    Call<ProvinceBean> getAllCityByProvinceId(@Query("provinceId") int provinceId, @Query("page") int page,
                                              @Query("pageSize") int pageSize, @Query("language") String language);


    @GET("api/company/sector1List")
    Call<Sector1Bean> sector1List(@Query("page") int page, @Query("rows") int rows,
                                  @Query("language") String language);

    @GET("api/company/sector2List")
    Call<Sector2Bean> sector2List(@Query("sector1Id") String sector1Id, @Query("page") int page,
                                  @Query("rows") int rows, @Query("language") String language);

    @GET("api/company/getCompanyCategory")
    Call<CompanyCategoryBean> getCompanyCategory(@Query("page") int page, @Query("rows") int rows,
                                                 @Query("language") String language);

    @GET("app/user/getCountryEuropeList")
    Call<CountryEuropeBean> getCountryEuropeList(@Query("page") int page, @Query("rows") int rows,
                                                 @Query("language") String language);

    /**
     * Sends the target under the query key id2.
     */
    @POST("app/follow/updateFollow")
    Call<BaseBean> updateFollow(@Query("id2") String id2, @Query("language") String language);

    /**
     * The Java parameter is named id, but the key actually sent is id2, as in updateFollow.
     */
    @POST("app/follow/updateFollowByOut")
    Call<BaseBean> updateFollowByOut(@Query("id2") String id, @Query("language") String language);

    /**
     * The page size key here is row, singular, unlike the rows used elsewhere.
     */
    @POST("app/follow/getFollow")
    Call<AttCompanyBean> getFollow(@Query("page") int page, @Query("row") int row,
                                   @Query("status") String status, @Query("language") String language);

    @POST("app/myself/addCollectCompany")
    Call<BaseBean> addCollectCompany(@Query("companyId") String companyId,
                                     @Query("language") String language);

    /**
     * Takes a collect id rather than a company id; IMy declares the same path but parses the reply
     * as JsonBean.
     */
    @POST("app/myself/deleteCollectCompany")
    Call<BaseBean> deleteCollectCompany(@Query("collectId") String collectId,
                                        @Query("language") String language);

    /**
     * A GET that carries the message text as a query parameter, which Retrofit URL-encodes.
     */
    @GET("api/company/addDialogue")
    Call<PutmessageBean> addDialogue(@Query("id") int id, @Query("content") String content,
                                     @Query("language") String language);

    /**
     * Parameters are sent as query keys, so their order here does not change what the server
     * receives.
     */
    @POST("api/company/getAllDialogue")
    Call<GetMessageBean> getAllDialogue(@Query("id") int id, @Query("language") String language,
                                        @Query("page") int page, @Query("rows") int rows);
    @POST("app/myself/getPrivilegeFunctionVipSpent")
    Call<JsonBean> getPrivilegeFunctionVipSpent(@Query("language") String language);
}
