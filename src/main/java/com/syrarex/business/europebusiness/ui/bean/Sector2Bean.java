/*
 * Parses a main sector's sub-sectors. Each Data row serves a shared ICommonList picker by showing
 * sector2name and returning sector2id, the same way Sector1Bean's rows work for main sectors.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Sub-sectors of a main sector (api/company/sector2List).
 */
public class Sector2Bean extends BaseDataBean<Sector2Bean.Data> {
    public static class Data implements ICommonList {
        private String sector2id;
        private String sector2name;

        public String getSector2id() {
            return sector2id;
        }

        public String getSector2name() {
            return sector2name;
        }

        @Override
        public String getItemContent() {
            return sector2name;
        }

        @Override
        public String getItemId() {
            return sector2id;
        }
    }
}
