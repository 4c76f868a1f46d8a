package com.syrarex.business.europebusiness.ui.net.bean;

import com.syrarex.business.europebusiness.ui.bean.BaseDataBean;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean;

/**
 * Company list of api/company/list; errorCode 0 is success here.
 */
public class Companys extends BaseDataBean<CompanyBean> {
}
