/*
 * Lists the user's collected companies page by page, lets an entry be removed, and opens a
 * company's details on tap. getData fetches a page with the stored token and passes the request to
 * getCallback from ListActivity1. bindView fills each row from its CompanyVO and wires the delete
 * control to delColl, which restarts this activity on success. onItemClicked looks the company up
 * without a token through getCompanyInfo and only then starts CorporateInfoActivity.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CollectionCompany;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean1;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.net.IMy;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCollectionActivity extends ListActivity1<CollectionCompany, CollectionCompany.CollectionData> {




    @Override
    protected void initView() {
        super.initView();
        setTitle("我的收藏");
        setToolbarNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    public void onItemClicked(int position) {
        // Uses the company's id from CompanyVO, not the collection entry's own id that delColl
        // sends.
        getCompanyInfo(listData.get(position).getCompanyVO().getId());
    }

    @Override
    protected void bindView(ListViewHolder holder, final CollectionCompany.CollectionData item) {
        ImageView imageView = holder.getView(R.id.iv1);
        TextView tv1 = holder.getView(R.id.tv1);
        TextView tv2 = holder.getView(R.id.tv2);
        TextView tv3 = holder.getView(R.id.tv3);

        // The listener is set again on every bind, replacing the one from the row this holder
        // showed before. The captured item makes a tap delete the entry now shown.
        TextView del = holder.getView(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delColl(item.getId());
            }
        });

        if (tv1 != null) {
            tv1.setText(item.getCompanyVO().getName());
        }
        if (tv2 != null) {
            tv2.setText(item.getCompanyVO().getMainBusiness());
        }
        if (tv3 != null) {
            // Country and city are joined with a hyphen, for example "France" and "Paris" give
            // "France-Paris"; a null field prints as "null".
            tv3.setText(item.getCompanyVO().getCountry() + "-" + item.getCompanyVO().getCity());
        }

        if (imageView != null) {
            String logo = item.getCompanyVO().getLogo();
            if (!TextUtils.isEmpty(logo)) {
                // A relative logo path gets the NetUtils.url base prepended; a full "http" URL is
                // used unchanged.
                String url = logo.startsWith("http") ? logo : NetUtils.url("http://203.0.113.10:8080/") + logo;
                Glide.with(this).load(url).into(imageView);
            } else {
                // Clearing first stops a load still pending for the row this view showed before
                // from replacing the placeholder.
                Glide.clear(imageView);
                imageView.setImageResource(R.drawable.ic_avatar);
            }

        }
    }

    @Override
    protected void getData(int pageNum, int pageSize) {
        // Only the first page shows the progress dialog, so loading more rows does not block the
        // screen.
        if (pageNum ==1) {
            showProgressDialog();
        }
        NetUtils.getRetrofit(SpUtils.getSpStringValue(MyCollectionActivity.this, "token"))
                .create(IMy.class)
                .findMyCollectByPage(pageNum, pageSize, Utils.getSystemLanguage(this))
                .enqueue(getCallback());
    }


    private void delColl(final String id){
        // Deletes by the collection entry's id, which differs from the company id used to open
        // details.
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token"))
                .create(IMy.class)
                .deleteCollectCompany(id,Utils.getSystemLanguage(this))
                .enqueue(new Callback<JsonBean>() {
                      @Override
                      public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                          JsonBean bean = response.body();
                          if (bean != null) {
                              // On success the server's message is shown, then this screen is
                              // started afresh and the current one finished, so the list reloads
                              // from page 1.
                              if (bean.getErrorCode() == 1) {
                                  showToastShort(bean.getErrorMessage());
                                  // reopen the screen so the list is reloaded
                                  Intent intent = new Intent(MyCollectionActivity.this,MyCollectionActivity.class);
                                  startActivity(intent);
                                  finish();
                              } else {
                                  showToastShort(bean.getErrorMessage());
                              }
                          } else {
                              showToastShort("返回为空");
                          }
                      }
                      @Override
                    public void onFailure(Call<JsonBean> call, Throwable t) {
                        showToastShort("网络请求失败");
                    }
      });

    }

    private void getCompanyInfo(String id){
        showProgressDialog();
        // Built without a token and calls the no-token lookup, so details open even if the stored
        // token is missing.
        NetUtils.getRetrofit().create(ICompany.class)
                .companyInfoNotToken(id, Utils.getSystemLanguage(this))
                .enqueue(new Callback<CompanyBean1>() {
                    @Override
                    public void onResponse(Call<CompanyBean1> call, Response<CompanyBean1> response) {
                        dismissProgressDialog();
                        // Each missing level, the response or its body, shows the same failure
                        // toast.
                        if (response != null) {
                            CompanyBean1 bean = response.body();
                            if (bean != null) {
                                if (bean.getErrorCode() == 1) {
                                    CompanyBean1.CompanyData companyData = bean.getData();
                                    Intent intent = new Intent(MyCollectionActivity.this, CorporateInfoActivity.class);
                                    // Passes the id returned by the server rather than the one
                                    // that was tapped.
                                    intent.putExtra("companyId", companyData.getId());
                                    startActivity(intent);

                                } else {
                                    showToastShort(bean.getErrorMessage());
                                }
                            } else {
                                showToastShort("返回失败");
                            }
                        } else {
                            showToastShort("返回失败");
                        }


                    }

                    @Override
                    public void onFailure(Call<CompanyBean1> call, Throwable t) {
                        dismissProgressDialog();
                        showToastShort("网络请求失败");

                    }
                });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.collection_item;
    }
}
