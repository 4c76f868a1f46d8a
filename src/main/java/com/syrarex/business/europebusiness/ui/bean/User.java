/*
 * Setters only: name and password are read by serialization into the request body, never through
 * getters.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Login request body.
 */
public class User {
    private String name;
    private String password;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
