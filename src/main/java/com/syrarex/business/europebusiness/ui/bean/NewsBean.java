package com.syrarex.business.europebusiness.ui.bean;

/**
 * A single article, e.g. the agreement (api/home/getAgreement).
 */
public class NewsBean extends BaseBean {
    private MoreNewBean.NewsVo data;

    public MoreNewBean.NewsVo getData() {
        return data;
    }
}
