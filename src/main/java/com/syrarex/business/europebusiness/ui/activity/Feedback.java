/*
 * Shows a feedback form whose toolbar button sends the text in ed to IMy.addAdvice, along with the
 * stored token and the system language. Error code 0 toasts the server's message and closes the
 * screen. Any other result toasts the server's message or a fixed error text and leaves the form
 * open with its text.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.net.IMy;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

public class Feedback extends ActionBarActivity {

    private EditText ed;

    @Override
    protected void initView() {
        super.initView();
        setTitle("意见反馈");
        setToolbarNavigationIcon(R.drawable.actionbar_back);
        ed = (EditText) findViewById(R.id.ed);
        // The toolbar action submits the text exactly as typed, empty text included.
        setReg(true, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String feedbackContent = ed.getText().toString();
                // The value stored under the "token" key in preferences is handed to
                // NetUtils.getRetrofit for this request.
                NetUtils.getRetrofit(SpUtils.getSpStringValue(Feedback.this,"token"))
                        .create(IMy.class)
                        .addAdvice(feedbackContent,
                                Utils.getSystemLanguage(Feedback.this))
                        .enqueue(new retrofit2.Callback<JsonBean>() {
                    @Override
                    public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                        if (response!=null){
                            JsonBean jsonBean = response.body();
                            if (jsonBean!=null){
                                // Error code 0 counts as success, so the screen finishes. Any
                                // other code keeps the screen open so the same text can be sent
                                // again.
                                if (jsonBean.getErrorCode()==0){
                                    showToastShort(jsonBean.getErrorMessage());
                                    finish();
                                }else {
                                    showToastShort(jsonBean.getErrorMessage());
                                }
                            }else {
                                showToastShort("发表失败");
                            }
                        }else {
                            showToastShort("返回失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean> call, Throwable t) {
                        showToastShort("网络请求失败");
                    }
                });
            }
        });
    }

    @Override
    protected int setMainContent() {
        return R.layout.feedback;
    }
}
