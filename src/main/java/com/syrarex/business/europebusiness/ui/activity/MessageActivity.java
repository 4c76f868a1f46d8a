/*
 * Chat screen with one company. The company passed in the intent fills a header and supplies the
 * id used for the dialogue. Messages are loaded page by page with getAllDialogue and sent with
 * addDialogue, and both requests carry the stored token. Loaded and sent messages are added to one
 * list that backs a two-layout adapter. The scroll listener moves page forward, and a failed load
 * moves it back.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.adapter.ListAdapter;
import com.syrarex.business.europebusiness.ui.adapter.MultiItemTypeSupport;
import com.syrarex.business.europebusiness.ui.adapter.MutilItemCommonAdapter;
import com.syrarex.business.europebusiness.ui.adapter.viewholder.ListViewHolder;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean2;
import com.syrarex.business.europebusiness.ui.bean.GetMessageBean;
import com.syrarex.business.europebusiness.ui.bean.MessageBean;
import com.syrarex.business.europebusiness.ui.bean.PutmessageBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.view.ListScrollerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息活动
 */

public class MessageActivity extends ActionBarActivity implements ListAdapter.ItemClicked {
    /**
     * Company id taken from the intent; it stays 0 when no company was passed, and both requests
     * are then made with 0.
     */
    int id = 0;
    protected static final int PAGE_SIZE = 10;
    /**
     * The page number for getAllDialogue starts at 1, goes up before each scroll-triggered load
     * and comes back down when that load fails.
     */
    private int page = 1;
    RecyclerView rv;
    EditText et;
    Button btn;
    /**
     * The adapter and both callbacks share this list; items are only ever appended, so each loaded
     * page and each sent message go to the end.
     */
    List<MessageBean> list = new ArrayList<>();
    ImageView company_logo;
    TextView company_name, company_main_business, company_country_city;
    LinearLayout company;
    MutilItemCommonAdapter mutilItemCommonAdapter;
    /**
     * Kept as a field so the response callbacks can build an adapter with the same view-type
     * rules.
     */
    MultiItemTypeSupport<MessageBean> multiItemTypeSupport;

    @Override
    protected int setMainContent() {
        return R.layout.activity_message;
    }

    /**
     * Taps on messages are ignored.
     */
    @Override
    public void onItemClicked(int position) {

    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.title_reg_info));
        setReg(false, "", null);
        et = (EditText) findViewById(R.id.message_text);
        rv = (RecyclerView) findViewById(R.id.rv);
        company_logo = (ImageView) findViewById(R.id.company_logo);
        company_name = (TextView) findViewById(R.id.company_name);
        company_main_business = (TextView) findViewById(R.id.company_main_business);
        company_country_city = (TextView) findViewById(R.id.company_country_city);
        company = (LinearLayout) findViewById(R.id.company);
        Intent intent = getIntent();
        // The extra must be a CompanyBean2.CompanyData or the cast throws; a null extra hides the
        // company header, and id then stays 0.
        CompanyBean2.CompanyData companyData = (CompanyBean2.CompanyData) intent.getSerializableExtra("messagedata");
        if (companyData != null) {
            // getId returns a string, and parseInt needs a plain decimal integer here, otherwise a
            // NumberFormatException ends initView.
            id = Integer.parseInt(companyData.getId());
            Glide.with(this)
                    .load(companyData.getLogo())
                    .into(company_logo);
            company_name.setText(companyData.getName());
            company_main_business.setText(companyData.getMainBusiness());
            company_country_city.setText(companyData.getCountry() + "     " + companyData.getCity());
        } else {
            company.setVisibility(View.GONE);
        }

        multiItemTypeSupport = new MultiItemTypeSupport<MessageBean>() {
            // Messages marked 1 use view type 0, and everything else uses type 1. getData marks a
            // message 1 when it was sent to the company, and putData marks every sent message 1.
            @Override public int getItemViewType(int position) {
                if (list.get(position).getMessageId() == 1) {
                    return 0;
                }
                return 1;
            }

            @Override public int getLayoutId(int itemType) {
                if (itemType == 0) {
                    return R.layout.activity_message_my;
                }
                return R.layout.activity_message_other;
            }
        };
        // convert looks up R.id.tv in both layouts, so activity_message_my and
        // activity_message_other must each contain that view.
        mutilItemCommonAdapter = new MutilItemCommonAdapter<MessageBean>(this,
                list, multiItemTypeSupport, this) {
            @Override public void convert(ListViewHolder holder, final MessageBean bean) {
                TextView tv = holder.getView(R.id.tv);
                tv.setText(bean.getText());
            }
        };
        Log.i("MessageActivity", "     " + id);
        rv.setAdapter(mutilItemCommonAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        btn = (Button) findViewById(R.id.message_btn);
        /**
         * 监听
         */
        rv.addOnScrollListener(new ListScrollerListener() {
            @Override
            public void onPageNext() {
                page++;
                getData();
            }
        });
        // The first load runs with page 1, after the adapter is attached, so its callback only
        // needs to notify the adapter.
        getData();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String str = et.getText().toString();
                Log.i("MessageActivity", str);
                // Empty input sends nothing; the text field is cleared only after a successful
                // send.
                if (!TextUtils.isEmpty(str)) {
                    putData(str);
                }

            }

        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The token is read from shared preferences on each call, so a token saved later is picked
        // up on the next request.
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token"))
                .create(ICompany.class)
                .getAllDialogue(id, Utils.getSystemLanguage(this), page, PAGE_SIZE)
                .enqueue(new Callback<GetMessageBean>() {
                    @Override public void onResponse(Call<GetMessageBean> call, Response<GetMessageBean> response) {
                        dismissProgressDialog();
                        // Retrofit gives a null body for a non-2xx reply; that path only rolls
                        // page back.
                        GetMessageBean bean = response.body();
                        if (bean != null) {
                            if (bean.getErrorCode() == 1) {
                                List<GetMessageBean.Bean> data = bean.getData();
                                // A message whose acceptId equals the company id was sent to the
                                // company and is marked 1; anything else was received and is
                                // marked 0.
                                for (int i = 0; i < data.size(); i++) {
                                    MessageBean messageBean = new MessageBean();
                                    if (data.get(i).getAcceptId() == id) {
                                        messageBean.setMessageId(1);
                                    } else {
                                        messageBean.setMessageId(0);
                                    }
                                    messageBean.setText(data.get(i).getContent());
                                    list.add(messageBean);
                                }
                                // Logs the text of the first entry; the check keeps get(0) from
                                // throwing when nothing has loaded yet.
                                if (!list.isEmpty()) {
                                    Log.i("MessageActivity", list.get(0).getText());
                                }
                                if (mutilItemCommonAdapter != null) {
                                    mutilItemCommonAdapter.notifyDataSetChanged();

                                } else {
                                    mutilItemCommonAdapter = new MutilItemCommonAdapter<MessageBean>(MessageActivity.this,
                                            list, multiItemTypeSupport, MessageActivity.this) {
                                        @Override public void convert(ListViewHolder holder, final MessageBean bean) {
                                            TextView tv = holder.getView(R.id.tv);
                                            tv.setText(bean.getText());
                                        }
                                    };
                                }
                            } else {
                                // Undo the increment so the next scroll asks for the same page
                                // again. For example, page 2 becomes 3 on scroll; if that load
                                // fails, page returns to 2 and the next scroll requests 3 again.
                                page--;
                                showToastLong(bean.getErrorMessage());
                            }
                        } else {
                            page--;
                        }
                    }

                    @Override public void onFailure(Call<GetMessageBean> call, Throwable t) {
                        page--;
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Sends str to the company id. On success the text is added locally as a message marked 1,
     * without reloading the conversation.
     */
    private void putData(final String str) {
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token"))
                .create(ICompany.class)
                .addDialogue(id, str, Utils.getSystemLanguage(this))
                .enqueue(new Callback<PutmessageBean>() {
                    @Override public void onResponse(Call<PutmessageBean> call, Response<PutmessageBean> response) {
                        dismissProgressDialog();
                        PutmessageBean bean = response.body();
                        if (bean != null) {
                            // Error code 1 is the server's success value; only then is the message
                            // shown and the input cleared.
                            if (bean.getErrorCode() == 1) {
                                MessageBean messageBean = new MessageBean();
                                messageBean.setMessageId(1);
                                messageBean.setText(str);
                                list.add(messageBean);
                                // Clearing only after success leaves the text in the field for
                                // another try when sending fails.
                                et.setText("");
                                Log.i("MessageActivity", bean.getErrorMessage());
                                if (mutilItemCommonAdapter != null) {
                                    mutilItemCommonAdapter.notifyDataSetChanged();
                                } else {
                                    mutilItemCommonAdapter = new MutilItemCommonAdapter<MessageBean>(MessageActivity.this,
                                            list, multiItemTypeSupport, MessageActivity.this) {
                                        @Override public void convert(ListViewHolder holder, final MessageBean bean) {
                                            TextView tv = holder.getView(R.id.tv);
                                            tv.setText(bean.getText());
                                        }
                                    };
                                }
                            } else {
                                // A failed send shows a short generic toast followed by the
                                // server's own message.
                                showToastShort("发送失败");
                                showToastLong(bean.getErrorMessage());
                            }
                        }
                    }

                    // A network failure only dismisses the dialog; the typed text stays in the
                    // field.
                    @Override public void onFailure(Call<PutmessageBean> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }
}
