/*
 * Company category list; each row shows category as its text and returns its string id.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Company categories (api/company/getCompanyCategory); id "-1" is the "any" row.
 */
public class CompanyCategoryBean extends BaseDataBean<CompanyCategoryBean.Data> {
    public static class Data implements ICommonList {
        /**
         * The id is a string, so the "any" row's "-1" has to be compared as text, not as a number.
         */
        private String id;
        private String category;
        private String categoryCh;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryCh() {
            return categoryCh;
        }

        @Override
        public String getItemContent() {
            // The row text is category; categoryCh is reachable only through its own getter.
            return category;
        }

        @Override
        public String getItemId() {
            return id;
        }
    }
}
