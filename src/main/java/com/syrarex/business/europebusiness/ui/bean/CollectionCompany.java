package com.syrarex.business.europebusiness.ui.bean;

/**
 * Favourite companies (app/myself/findMyCollectByPage).
 */
public class CollectionCompany extends BaseDataBean<CollectionCompany.CollectionData> {
    /**
     * A favourite entry: its own id (used to delete it) and the company.
     */
    public static class CollectionData implements ICommonList {
        private String id;
        private CompanyBean2.CompanyData companyVO;

        public String getId() {
            return id;
        }

        public CompanyBean2.CompanyData getCompanyVO() {
            return companyVO;
        }

        @Override
        public String getItemContent() {
            return companyVO == null ? null : companyVO.getName();
        }

        @Override
        public String getItemId() {
            return id;
        }
    }
}
