package com.syrarex.business.europebusiness.ui.bean;

/**
 * Provinces or cities (app/user/getProvinceList, getAllCityByProvinceId).
 */
public class ProvinceBean extends BaseDataBean<ProvinceBean.Country> {
    public static class Country implements ICommonList {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getItemContent() {
            return name;
        }

        @Override
        public String getItemId() {
            return String.valueOf(id);
        }
    }
}
