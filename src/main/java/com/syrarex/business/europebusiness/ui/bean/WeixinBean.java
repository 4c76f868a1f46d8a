/*
 * Plain fields filled from the OAuth JSON; access_token keeps the JSON key's underscore so that it
 * parses.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * WeChat OAuth token (sns/oauth2/access_token).
 */
public class WeixinBean {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
