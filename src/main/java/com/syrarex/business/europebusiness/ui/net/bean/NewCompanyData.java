/*
 * Holds the company half of a profile: name, logo, sectors, country, city and address, all strings
 * with getters and setters. It is Serializable and sits in UserLogin.Data as company. No value is
 * checked or trimmed, and each setter stores what it gets, null included.
 */
package com.syrarex.business.europebusiness.ui.net.bean;

import java.io.Serializable;

/**
 * Company part of a profile.
 */
public class NewCompanyData implements Serializable {
    private String name;
    private String logo;
    /**
     * The main sector, with sector2 as its sub-sector. The profile forms pick them in that order,
     * but this class does not enforce it.
     */
    private String sector1;
    private String sector2;
    private String country;
    private String city;
    private String address;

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

    public String getSector1() {
        return sector1;
    }

    public void setSector1(String sector1) {
        this.sector1 = sector1;
    }

    public String getSector2() {
        return sector2;
    }

    public void setSector2(String sector2) {
        this.sector2 = sector2;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
