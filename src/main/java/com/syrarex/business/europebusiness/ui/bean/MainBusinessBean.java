/*
 * List of main businesses for a sector; each row shows main_business and returns its string id.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Main businesses of a sector (api/company/getMainBusiness).
 */
public class MainBusinessBean extends BaseDataBean<MainBusinessBean.MainBusiness> {
    public static class MainBusiness implements ICommonList {
        private String id;
        /**
         * The underscored field names are used as they stand, and getters keep them, as in
         * getMain_business().
         */
        private String main_business;
        private String main_businessCh;

        public String getId() {
            return id;
        }

        public String getMain_business() {
            return main_business;
        }

        public String getMain_businessCh() {
            return main_businessCh;
        }

        @Override
        public String getItemContent() {
            // main_businessCh is not shown in a picker; it is reachable only through its own
            // getter.
            return main_business;
        }

        @Override
        public String getItemId() {
            return id;
        }
    }
}
