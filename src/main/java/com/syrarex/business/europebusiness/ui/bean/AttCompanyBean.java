/*
 * Maps the follow-list response, where each row wraps one company and offers that company's name
 * and id as a pickable list row.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Followed companies (app/follow/getFollow).
 */
public class AttCompanyBean extends BaseDataBean<AttCompanyBean.Data> {
    public static class Data implements ICommonList {
        private CompanyBean2.CompanyData companyVO;

        public CompanyBean2.CompanyData getCompanyVO() {
            return companyVO;
        }

        @Override
        public String getItemContent() {
            // A row without companyVO yields null for both text and id rather than throwing.
            return companyVO == null ? null : companyVO.getName();
        }

        @Override
        public String getItemId() {
            return companyVO == null ? null : companyVO.getId();
        }
    }
}
