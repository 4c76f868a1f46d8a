/*
 * Mutable holder of the five strings shown on a home-page company card: name, logo, city, country
 * and type. Every field has a plain getter and setter, with no checks.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * A recommended company shown on the home page.
 */
public class Company {
    private String companyName;
    private String companyLogo;
    private String city;
    private String country;
    /**
     * type is a free string; nothing in this class limits its values.
     */
    private String type;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
