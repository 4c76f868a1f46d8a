/*
 * Country list; each row shows its name and returns its numeric id as text.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Countries (app/user/getCountryList).
 */
public class CountryBean extends BaseDataBean<CountryBean.Country> {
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
            // The int id becomes text for the picker, so id 12 comes back as "12" and must be
            // parsed to get the number again.
            return String.valueOf(id);
        }
    }
}
