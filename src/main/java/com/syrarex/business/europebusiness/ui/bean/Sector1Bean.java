/*
 * Parses the main sector list. Each Data row answers ICommonList by showing its name as the
 * content and giving its id as the item id, so a shared list can display and return it.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Main sectors (api/company/sector1List); id "-1" is the "any" row.
 */
public class Sector1Bean extends BaseDataBean<Sector1Bean.Data> {
    public static class Data implements ICommonList {
        private String sector1id;
        private String sector1name;

        public String getSector1id() {
            return sector1id;
        }

        public String getSector1name() {
            return sector1name;
        }

        @Override
        public String getItemContent() {
            return sector1name;
        }

        @Override
        public String getItemId() {
            return sector1id;
        }
    }
}
