/*
 * Two-level help data: each section has a header name and a list of question-and-answer pairs.
 * Neither level implements ICommonList, so these rows are only shown, not picked.
 */
package com.syrarex.business.europebusiness.ui.bean;

import java.util.List;

/**
 * Help centre sections (app/myself/getHelpCenterContent).
 */
public class HelpBean extends BaseDataBean<HelpBean.Data> {
    public static class Data {
        private String helpCenterHeaderName;
        /**
         * May be null for a section with no entries in the response, so guard before iterating.
         */
        private List<HelpCenterVos> helpCenterVos;

        public String getHelpCenterHeaderName() {
            return helpCenterHeaderName;
        }

        public List<HelpCenterVos> getHelpCenterVos() {
            return helpCenterVos;
        }
    }

    public static class HelpCenterVos {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
