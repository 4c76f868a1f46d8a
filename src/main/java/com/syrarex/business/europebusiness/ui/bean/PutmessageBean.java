package com.syrarex.business.europebusiness.ui.bean;

/**
 * Result of sending a dialogue message (api/company/addDialogue).
 */
public class PutmessageBean extends BaseBean {
}
