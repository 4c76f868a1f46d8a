/*
 * Parses provinces and cities into the country list's item type, adding no fields.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Provinces or cities (app/user/getProvinceList, getAllCityByProvinceId).
 */
public class ProvinceBean extends BaseDataBean<ProvinceBean.Country> {
    public static class Country extends CountryBean.Country {
    }
}
