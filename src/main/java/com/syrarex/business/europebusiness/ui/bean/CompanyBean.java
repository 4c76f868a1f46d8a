/*
 * Read-only holder of four company strings. The class has no setters, so code outside it cannot
 * change a row once it is built.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * A company row of the api/company/list response.
 */
public class CompanyBean {
    private String name;
    private String mainBusiness;
    private String country;
    private String city;

    public String getName() {
        return name;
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
}
