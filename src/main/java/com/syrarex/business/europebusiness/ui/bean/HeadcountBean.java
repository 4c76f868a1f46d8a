package com.syrarex.business.europebusiness.ui.bean;

/**
 * Headcount ranges (api/company/getHeadcount); id -1 is the "any" row.
 */
public class HeadcountBean extends BaseDataBean<HeadcountBean.Bean> {
    public static class Bean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
