package com.syrarex.business.europebusiness.ui.bean;

/**
 * Request body of the register(@Body) call.
 */
public class RegReqBean {
}
