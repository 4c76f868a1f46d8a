/*
 * List envelope whose rows are CompanyData. The same row type is reused by the follow, favourite
 * and search beans, which wrap or extend it. Because it is an ICommonList, and therefore
 * Serializable, a row can travel as an intent extra, and getItemContent and getItemId expose its
 * name and id for list pickers.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Company search results (api/company/getCompanyById).
 */
public class CompanyBean2 extends BaseDataBean<CompanyBean2.CompanyData> {
    /**
     * A company row; also sent as the extra "data" to the company page.
     */
    public static class CompanyData implements ICommonList {
        /**
         * Every field is a String, so the whole row serializes without needing any other
         * Serializable type.
         */
        private String id;
        private String name;
        private String logo;
        private String mainBusiness;
        private String country;
        private String city;

        public String getId() {
            return id;
        }

        /**
         * Unlike the other row types here, this one has setters, so a row can also be built or
         * edited in code.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getMainBusiness() {
            return mainBusiness;
        }

        public void setMainBusiness(String mainBusiness) {
            this.mainBusiness = mainBusiness;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * The picker shows only the name; logo, business and place are not part of the row text.
         */
        @Override
        public String getItemContent() {
            return name;
        }

        @Override
        public String getItemId() {
            return id;
        }
    }
}
