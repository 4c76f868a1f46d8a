/*
 * Shows the my_collection layout with a title and back icon and looks up its RecyclerView. It
 * implements MyCollectionAdapter's click and long-click callbacks with empty bodies, so taps have
 * no effect.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.adapter.MyCollectionAdapter;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;

import java.util.List;

public class MyCollectionTest extends ActionBarActivity implements MyCollectionAdapter.ItemClick, MyCollectionAdapter.ItemLongClick {
    private RecyclerView recyclerView;
    private MyCollectionAdapter adapter;
    private List<CompanyBean2.CompanyData> list;
    @Override
    protected int setMainContent() {
        return R.layout.my_collection;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("我的收藏");
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        // Only recyclerView is assigned here; adapter and list stay null in this class.
        recyclerView = findViewById(R.id.rv);

    }

    @Override
    public void setItemClick(int position) {

    }

    @Override
    public void setLongClick(int position) {

    }
}
