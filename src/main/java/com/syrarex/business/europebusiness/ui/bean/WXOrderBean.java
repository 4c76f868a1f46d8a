/*
 * Carries a prepay order's signing fields under BaseBean's response fields. Data's five values are
 * all strings, the timestamp included, and are read back unchanged through getters.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * WeChat prepay order (api/WeChatPay/wxPaySign).
 */
public class WXOrderBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The server's signature over the other fields; nothing here checks it.
         */
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
