/*
 * Dialogue history list whose lines each carry an int acceptId and the message text. It is not an
 * ICommonList, so it is used directly, not as a pickable row.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Dialogue history (api/company/getAllDialogue).
 */
public class GetMessageBean extends BaseDataBean<GetMessageBean.Bean> {
    public static class Bean {
        /**
         * An int, so it is compared as a number.
         */
        private int acceptId;
        private String content;

        public int getAcceptId() {
            return acceptId;
        }

        public String getContent() {
            return content;
        }
    }
}
