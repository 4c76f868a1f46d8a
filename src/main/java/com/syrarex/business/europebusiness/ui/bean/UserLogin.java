/*
 * Wraps the signed-in account's Data under BaseBean's shared response fields. Data carries the id,
 * the type code as a string such as "11", the session token, and the person and company halves of
 * the profile. Each has a getter over a field filled by deserialization, and fields missing from
 * the JSON stay null.
 */
package com.syrarex.business.europebusiness.ui.bean;

import com.syrarex.business.europebusiness.ui.net.bean.NewCompanyData;

/**
 * Signed-in account (app/user/login, register, app/myself/findOnePersonOrCompany).
 */
public class UserLogin extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * type: 11 China person, 21 Europe company, 31 Europe-China company, 41 China company.
     */
    public static class Data {
        private String id;
        private String type;
        private String token;
        private Person person;
        private NewCompanyData company;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getToken() {
            return token;
        }

        public Person getPerson() {
            return person;
        }

        public NewCompanyData getCompany() {
            return company;
        }
    }
}
