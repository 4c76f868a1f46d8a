package com.syrarex.business.europebusiness.ui.bean;

/**
 * European countries (app/user/getCountryEuropeList); id -1 is the "any" row.
 */
public class CountryEuropeBean extends BaseDataBean<CountryEuropeBean.Data> {
    /**
     * name is the Chinese name, country the English one.
     */
    public static class Data implements ICommonList {
        private int id;
        private String name;
        private String country;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCountry() {
            return country;
        }

        @Override
        public String getItemContent() {
            return country;
        }

        @Override
        public String getItemId() {
            return String.valueOf(id);
        }
    }
}
