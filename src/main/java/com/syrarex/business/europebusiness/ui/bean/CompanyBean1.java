/*
 * Envelope whose data is a single company record instead of a list, so getData() returns one
 * CompanyData.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Company details without a token (api/company/companyInfoNotToken).
 */
public class CompanyBean1 extends BaseBean {
    /**
     * Null when the response carries no data, so callers must check it before reading fields.
     */
    private CompanyData data;

    public CompanyData getData() {
        return data;
    }

    /**
     * Every field is a string, id included, and none has a setter, so from outside the class a
     * record is read-only. It is not an ICommonList, so it cannot be handed back as a pickable
     * row.
     */
    public static class CompanyData {
        private String id;
        private String logo;
        private String companyCategory;
        private String sector1;
        private String sector2;
        private String mainBusiness;
        private String country;
        private String city;
        private String address;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getCompanyCategory() {
            return companyCategory;
        }

        public String getSector1() {
            return sector1;
        }

        public String getSector2() {
            return sector2;
        }

        public String getMainBusiness() {
            return mainBusiness;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }
    }
}
