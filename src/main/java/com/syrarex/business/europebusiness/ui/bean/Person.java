/*
 * Holds the personal half of a profile: name, sex, duty and header image path, each a plain string
 * with a getter and a setter. It is Serializable and sits in UserLogin.Data, whose person JSON
 * uses these same field names.
 */
package com.syrarex.business.europebusiness.ui.bean;

import java.io.Serializable;

/**
 * A person profile.
 */
public class Person implements Serializable {
    private String personName;
    private String sex;
    private String duty;
    private String headerImage;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }
}
