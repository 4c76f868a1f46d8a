/*
 * Shows a message thread with one other party, loads its history and sends new messages. initView
 * reads the user's own logo from preferences and the other party's logo and id from the intent. It
 * builds an adapter over msgList and then starts getData. getData appends each loaded entry to
 * msgList, marking it type 1 or 0. putData posts text and, once the server confirms, appends it as
 * type 1 and notifies the adapter. msgList is the one list both paths append to, and every adapter
 * is built over it.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.adapter.MsgAdapter;
import com.syrarex.business.europebusiness.ui.bean.GetMessageBean;
import com.syrarex.business.europebusiness.ui.bean.Msg;
import com.syrarex.business.europebusiness.ui.bean.PutmessageBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgActivity extends ActionBarActivity {

    /**
     * Shared by every MsgAdapter this screen creates, so an item added here appears in whichever
     * adapter is current.
     */
    private List<Msg> msgList = new ArrayList<>();
    private EditText input_text;
    private Button bt_send;
    private RecyclerView mRecyclerView;
    private MsgAdapter adapter;
    private String sendImgPath;
    private String receivedImgPath;
    /**
     * The other party's id, from the "id" extra; it is both the dialogue filter in getData and the
     * recipient in putData.
     */
    private int receivedId;
    @Override
    protected void initView() {
        super.initView();
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        setTitle("留言");
        sendImgPath = SpUtils.getSpStringValue(this,"logo");
        // A stored logo that is a relative path gets the NetUtils.url base prepended, for example
        // "img/a.png" becomes that base followed by "img/a.png". Empty values and full "http" URLs
        // are kept as they are.
        if (!TextUtils.isEmpty(sendImgPath) && !sendImgPath.startsWith("http")){
            sendImgPath = NetUtils.url("http://203.0.113.10:8080/") + sendImgPath;
        }
        receivedImgPath = getIntent().getStringExtra("logo");
        String id = getIntent().getStringExtra("id");
        // A missing extra becomes 0, while a non-numeric one such as "abc" makes Integer.parseInt
        // throw NumberFormatException.
        receivedId = Integer.parseInt(id == null? "0" : id);

        input_text = findViewById(R.id.input);
        bt_send = findViewById(R.id.send);
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(MsgActivity.this,msgList,sendImgPath,receivedImgPath);
        mRecyclerView.setAdapter(adapter);

        bt_send.setOnClickListener(new  View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Sent as typed; putData drops empty text without a request.
                String content = input_text.getText().toString();
                putData(content, receivedId);

            }

        });

        // Called only after the adapter is set, so entries added by the response have a list to
        // appear in.
        getData(receivedId);
    }


    private void initMsg(){
        Msg msg1 = new Msg("你可真是个小精灵鬼1111111111sadas asda sdasdasdasdasd",0);
        msgList.add(msg1);
        Msg msg2 = new Msg("呵呵，你这小东西真别致",1);
        msgList.add(msg2);
        Msg msg3 = new Msg("兄dei 买挂吗？",0);
        msgList.add(msg3);
    }


    private void getData(final int receivedId){
        NetUtils.getRetrofit(SpUtils.getSpStringValue(this,"token"))
                .create(ICompany.class).getAllDialogue(receivedId,Utils.getSystemLanguage(this),1,1000).enqueue(new Callback<GetMessageBean>() {
            @Override
            public void onResponse(Call<GetMessageBean> call, Response<GetMessageBean> response) {
                dismissProgressDialog();
                GetMessageBean bean = response.body();
                if (bean != null){
                    // An error code of 1 is treated as success; any other code shows the server's
                    // message and leaves the list unchanged.
                    if (bean.getErrorCode() == 1) {

                           List<GetMessageBean.Bean> li = bean.getData();
                           //初始化数据
                        for (int i = 0;i<li.size();i++){
                            Msg msg = new Msg();
                            // An entry sent to the other party is the user's own and gets type 1,
                            // the same type putData uses for sent text. For example, with
                            // receivedId 7, an acceptId of 7 gives type 1 and an acceptId of 3
                            // gives type 0.
                            if(li.get(i).getAcceptId() == receivedId) {
                                msg.setType(1);
                            }else{
                                msg.setType(0);
                            }
                            msg.setContent(li.get(i).getContent());
                          // Appended after anything already in msgList, such as a message sent
                          // before the history arrived.
                          msgList.add(msg);
                        }

                           // Set again over the loaded history; the one set in initView shows
                           // sent messages even when the history fails to load.
                           adapter = new MsgAdapter(MsgActivity.this,msgList,sendImgPath,receivedImgPath);

                          mRecyclerView.setAdapter(adapter);
                       }else {
                           showToastLong(bean.getErrorMessage());
                       }
                    }

                }




            @Override
            public void onFailure(Call<GetMessageBean> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void putData(final String content, int receivedId){
        // Null or empty text returns here, so no request is made and the input stays as it is.
        if (TextUtils.isEmpty(content)){
            return;
        }

        NetUtils.getRetrofit(SpUtils.getSpStringValue(this,"token")).create(ICompany.class)
                .addDialogue(receivedId,content,Utils.getSystemLanguage(this))
                .enqueue(new Callback<PutmessageBean>() {
                    @Override
                    public void onResponse(Call<PutmessageBean> call, Response<PutmessageBean> response) {
                        dismissProgressDialog();
                        PutmessageBean bean = response.body();
                        if (bean != null){
                            if (bean.getErrorCode() == 1){
                                // The message is added only after the server confirms it, so a
                                // rejected or failed send never shows in the thread.
                                Msg msg = new Msg(content,1);
                                msgList.add(msg);
                                // The adapter is set in initView, whether or not the history loaded.
                                adapter.notifyItemInserted(msgList.size() - 1); //当有新消息时，刷新RecyclerView
                                mRecyclerView.scrollToPosition(msgList.size() - 1);//讲RecyclerView定位到最后一行
                                input_text.setText("");//清空输入框中的内容
                            }else{
                                // A rejection shows a fixed short toast and then the server's
                                // message, and the typed text is kept for another try.
                                showToastShort("发送失败");
                                showToastLong(bean.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PutmessageBean> call, Throwable t) {
                        // On a network failure nothing is added and the input keeps its text.
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected int setMainContent() {
        return R.layout.activity_msg;
    }
}
