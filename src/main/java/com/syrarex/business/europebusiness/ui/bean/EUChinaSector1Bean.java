/*
 * Sector list for EU-China companies; each row shows its sector1En text and returns its string id.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Sectors for EU-China companies (api/company/getEUChinaSector1List); id "-1" is the "any" row.
 */
public class EUChinaSector1Bean extends BaseDataBean<EUChinaSector1Bean.Data> {
    public static class Data implements ICommonList {
        private String id;
        private String sector1Zh;
        private String sector1En;

        public String getId() {
            return id;
        }

        public String getSector1Zh() {
            return sector1Zh;
        }

        public String getSector1En() {
            return sector1En;
        }

        @Override
        public String getItemContent() {
            // The row text is sector1En; sector1Zh is reachable only through its own getter.
            return sector1En;
        }

        @Override
        public String getItemId() {
            return id;
        }
    }
}
