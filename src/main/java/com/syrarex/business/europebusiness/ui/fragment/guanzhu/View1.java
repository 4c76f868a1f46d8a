/*
 * Binds the RecyclerView and SwipeRefreshLayout from guanzhu_view1 and wires pull-to-refresh so
 * that it clears any held list and calls getData, which also runs once during view setup.
 */
package com.syrarex.business.europebusiness.ui.fragment.guanzhu;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.MyCollectionAdapter;
import com.syrarex.business.europebusiness.ui.bean.AttCompanyBean;
import com.syrarex.business.europebusiness.ui.fragment.base.BaseFragment;

import java.util.List;

public class View1 extends BaseFragment {


    private RecyclerView rv;
    private SwipeRefreshLayout sr;
    private MyCollectionAdapter adapter;

    private List<AttCompanyBean.Data> list;
    @Override
    protected void initView(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv);
        sr = (SwipeRefreshLayout) view.findViewById(R.id.sr);

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // list is null until it is assigned, so clearing it is guarded.
                if (list != null)
                    list.clear();
                getData();
            }
        });
        getData();
    }


    private void getData(){

    }

    @Override
    protected int setLayout() {
        // Same layout as View2 and View3, which supplies the rv and sr ids read in initView.
        return R.layout.guanzhu_view1;
    }
}
