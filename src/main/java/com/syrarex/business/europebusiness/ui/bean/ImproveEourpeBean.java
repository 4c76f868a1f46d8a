/*
 * Collects company profile fields for submission. It has setters and no getters, so its values are
 * read straight from the fields, and the field names double as the form field names, so renaming a
 * field changes what is sent.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Company profile form; each non-null field is sent as a form field of that name.
 */
public class ImproveEourpeBean {
    /**
     * Any field never set stays null and so is left out of the form; id and accountVoId are
     * strings like the rest.
     */
    private String id;
    private String name;
    private String accountVoId;
    private String sector1;
    private String sector2;
    private String mainBusiness;
    private String companyCategory;
    private String address;
    private String country;
    private String city;
    private String logo;
    /**
     * Set the same way as the other fields and sent under the name language.
     */
    private String language;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccountVoId(String accountVoId) {
        this.accountVoId = accountVoId;
    }

    public void setSector1(String sector1) {
        this.sector1 = sector1;
    }

    public void setSector2(String sector2) {
        this.sector2 = sector2;
    }

    public void setMainBusiness(String mainBusiness) {
        this.mainBusiness = mainBusiness;
    }

    public void setCompanyCategory(String companyCategory) {
        this.companyCategory = companyCategory;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
