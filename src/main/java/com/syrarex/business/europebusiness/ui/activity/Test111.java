/*
 * ActionBarActivity subclass whose only override returns 0 as its main content layout id.
 */
package com.syrarex.business.europebusiness.ui.activity;

import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;

public class Test111 extends ActionBarActivity {
    @Override
    protected int setMainContent(){
        return 0;
    }
}
