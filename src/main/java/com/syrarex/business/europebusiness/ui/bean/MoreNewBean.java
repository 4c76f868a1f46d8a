/*
 * Paged news envelope whose rows are NewsVo. The same NewsVo type is nested in the home page
 * response, so both screens read one article shape. As an ICommonList, a NewsVo can be passed
 * whole as an intent extra.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * News pages (api/home/getNewsByPage).
 */
public class MoreNewBean extends BaseDataBean<MoreNewBean.NewsVo> {
    /**
     * A news article; newsContent is HTML.
     */
    public static class NewsVo implements ICommonList {
        private String id;
        /**
         * The field name newsTile is used as it stands; getNewsTile and getItemContent both return
         * it.
         */
        private String newsTile;
        private String newLogo;
        private String newsCategory;
        /**
         * Kept as the raw string from the response; nothing here parses or formats it.
         */
        private String updateTime;
        private String newsContent;

        public String getId() {
            return id;
        }

        public String getNewsTile() {
            return newsTile;
        }

        public String getNewLogo() {
            return newLogo;
        }

        public String getNewsCategory() {
            return newsCategory;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getNewsContent() {
            return newsContent;
        }

        @Override
        public String getItemContent() {
            // A picked article is shown by its newsTile and returned by its id.
            return newsTile;
        }

        @Override
        public String getItemId() {
            return id;
        }
    }
}
