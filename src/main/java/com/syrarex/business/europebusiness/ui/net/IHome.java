/*
 * Retrofit service for the home screen: one call fetches the home payload and another pages
 * through news, both localized by the language query parameter.
 */
package com.syrarex.business.europebusiness.ui.net;

import com.syrarex.business.europebusiness.ui.bean.HomeBean;
import com.syrarex.business.europebusiness.ui.bean.MoreNewBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IHome {
    @GET("api/home/getNewsByPage")
    Call<MoreNewBean> getNewsByPage(@Query("page") int page, @Query("rows") int rows,
                                    @Query("language") String language);

    @GET("api/home/getHome")
    Call<HomeBean> getHome(@Query("language") String language);

}
