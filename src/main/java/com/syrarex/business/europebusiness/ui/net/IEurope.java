/*
 * Retrofit service with one paged company lookup; its leading slash resolves the path from the
 * host root, and map entries become extra query parameters next to page, rows, type and language.
 */
package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IEurope {
    @GET("/api/company/getCompanyById")
    Call<CompanyBean2> getCompanyByTypeThree(@Query("page")int page, @Query("rows")int rows,
                                             @QueryMap Map<String,String> map,
                                             @Query("type")String type, @Query("language")String language
                                             );


}
