/*
 * Loads company categories with one request and shows them in a list, then returns the tapped
 * category's name to the calling activity as a result. getData runs from initData; on error code 1
 * it keeps the list in a field and installs an adapter. onItemClicked reads that same field, so a
 * tap before the data arrives does nothing. The search bar is shown, but its click listener and
 * text watcher are empty, so typing does not filter the list.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.adapter.ListAdapter;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanyCategoryBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchActivity  extends ActionBarActivity  implements ListAdapter.ItemClicked{
    private RecyclerView recyclerView;
     /**
      * Null until the first successful response; the adapter is given this same list, so list
      * positions match the positions passed to onItemClicked.
      */
     List<CompanyCategoryBean.Data> list;
    @Override
    protected int setMainContent() {
        return R.layout.activity_info_select_list;
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView = (RecyclerView)findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // The search bar is only made visible; its listener does nothing.
        setSearchVisible(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        getData();
    }

    @Override
    protected TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private void getData(){
        new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(NetUtils.url("http://203.0.113.1:8080/"))
                .build()
                .create(ICompany.class)
                .getCompanyCategory( 1,20,Utils.getSystemLanguage(this))
                .enqueue(new Callback<CompanyCategoryBean>() {
                    @Override
                    public void onResponse(Call<CompanyCategoryBean> call, Response<CompanyCategoryBean> response) {
                        CompanyCategoryBean body = response.body();
                        if (body!=null){
                            if (body.getErrorCode() == 1){
                                 list =  body.getData();
                                // The adapter is created only after the data arrives, with this
                                // activity as the ItemClicked listener, so taps come back to
                                // onItemClicked with the row position.
                                recyclerView.setAdapter(new ListAdapter<CompanyCategoryBean.Data>(SearchActivity.this,list,R.layout.activity_text_item,SearchActivity.this) {
                                    @Override
                                    public void convert(ListViewHolder holder, CompanyCategoryBean.Data data) {
                                        TextView tv = (TextView) holder.getView(R.id.tv);
                                        tv.setText(data.getCategory());
                                    }
                                });
                            }else{
                                showToastLong(body.getErrorMessage());
                            }
                        }else{
                            showToastLong(getString(R.string.requst_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<CompanyCategoryBean> call, Throwable t) {
                        // String.valueOf keeps the log call working when the throwable has no
                        // message.
                        Log.i("ListActivity",String.valueOf(t.getMessage()));
                        showToastLong(getString(R.string.requst_failed));
                    }
                });
    }

    @Override
    public void onItemClicked(int pos) {
        if (list!=null){
            // pos indexes the stored list; the category text is the same value shown in the row.
            String category = list.get(pos).getCategory();
            Intent i = new Intent();
            i.putExtra("data",category);
            // The caller gets RESULT_OK and the name under the extra "data", and this screen
            // closes.
            setResult(Activity.RESULT_OK,i);
            finish();
        }
    }
}
