package com.syrarex.business.europebusiness.ui.bean;

/**
 * Companies found by name (api/company/searchCompanyName, searchCompanyByMsg).
 */
public class CompanySearchBean extends BaseDataBean<CompanySearchBean.CompanySearch> {
    public static class CompanySearch extends CompanyBean2.CompanyData {
    }
}
