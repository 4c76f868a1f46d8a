/*
 * Shows the signed-in account's profile tab. Each time the view is created, getData fetches the
 * account with the stored token, and initViewValue fills the header views and the person and
 * personCom objects from the reply. The numeric account type 11 chooses whether the person's
 * header image or the company logo is shown, and whether the VIP entry is hidden. The click
 * handlers open the other screens, pass the collected profile data on, load the privacy text from
 * the server, or log out by clearing the stored token and type.
 */
package com.syrarex.business.europebusiness.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.RetrievePassword;
import com.syrarex.business.europebusiness.ui.activity.Feedback;
import com.syrarex.business.europebusiness.ui.activity.HelpMainActivity;
import com.syrarex.business.europebusiness.ui.activity.LoginActivity;
import com.syrarex.business.europebusiness.ui.activity.MainActivity;
import com.syrarex.business.europebusiness.ui.activity.MsgActivity;
import com.syrarex.business.europebusiness.ui.activity.MyCollectionActivity;
import com.syrarex.business.europebusiness.ui.activity.MyPersonActivity;
import com.syrarex.business.europebusiness.ui.activity.SystemInformationActivity;
import com.syrarex.business.europebusiness.ui.activity.VipActivity;
import com.syrarex.business.europebusiness.ui.activity.WebViewActivity;
import com.syrarex.business.europebusiness.ui.bean.NewsBean;
import com.syrarex.business.europebusiness.ui.bean.Person;
import com.syrarex.business.europebusiness.ui.bean.UserLogin;
import com.syrarex.business.europebusiness.ui.fragment.base.ActionBarFragment;
import com.syrarex.business.europebusiness.ui.net.IMy;
import com.syrarex.business.europebusiness.ui.net.IUser;
import com.syrarex.business.europebusiness.ui.net.bean.NewCompanyData;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.syrarex.business.europebusiness.ui.view.CircleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends ActionBarFragment {
    private TextView centerTitleTv, sortTv, authTv, tv2;
    private CircleView logoIv;
    private LinearLayout feedback, wdsc, zxkf, bzzx, lin_auth, private_policy, change_pass;
    /**
     * Both start empty and are filled only by initViewValue. Tapping the profile area before the
     * reply arrives passes these empty objects.
     */
    private Person person = new Person();
    private NewCompanyData personCom = new NewCompanyData();
    private ImageView cwvip;

    public static Fragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarVisible(View.VISIBLE);
        setTitle(getString(R.string.title_fragment_my));
        setToolBarRightText(View.GONE, "");
        ((MainActivity) context).setWindowStatusBarColor(R.color.gray15);
        // The profile is fetched again every time the view is created, so values changed on other
        // screens show when it is rebuilt.
        getData();

    }

    @Override
    protected void setRightImgClick() {
        Intent intent = new Intent(getActivity(), SystemInformationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        lin_auth = view.findViewById(R.id.lin_auth);
        logoIv = view.findViewById(R.id.logoIv);
        centerTitleTv = view.findViewById(R.id.titleTv);
        sortTv = view.findViewById(R.id.sort);
        authTv = view.findViewById(R.id.auth);
        // feedback is bound to the yjfk view and opens Feedback.
        feedback = view.findViewById(R.id.yjfk);
        wdsc = view.findViewById(R.id.wdsc);
        tv2 = view.findViewById(R.id.tv2);
        bzzx = view.findViewById(R.id.bzzx);
        cwvip = view.findViewById(R.id.cwvip);
        // Hidden until initViewValue shows or hides it from the account type.
        cwvip.setVisibility(View.GONE);
        change_pass = view.findViewById(R.id.change_pass);
        zxkf = view.findViewById(R.id.zxkf);
        change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RetrievePassword.class);
                startActivity(intent);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // log out: clear the stored session and return to login
                SpUtils.saveToSp(getActivity(), "token", "");
                SpUtils.saveToSp(getActivity(), "type", "");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from the
                // login screen cannot return to the signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();
            }
        });
        lin_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyPersonActivity.class);
                // These putExtra calls compile only because Person and NewCompanyData are
                // Serializable or Parcelable. The receiver gets copies, not these same objects.
                intent.putExtra("person", person);
                intent.putExtra("personCom", personCom);
                startActivity(intent);
            }
        });

        cwvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipActivity.class);
                // Name and logo come from personCom, which is filled only when the reply contains
                // company data, and the entry is only shown for types other than 11.
                intent.putExtra("name", personCom.getName());
                intent.putExtra("logoPath", personCom.getLogo());
                startActivity(intent);
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Feedback.class);
                startActivity(intent);
            }
        });

        bzzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpMainActivity.class);
                startActivity(intent);
            }
        });

        wdsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
            }
        });

        zxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MsgActivity.class);
                startActivity(intent);
            }
        });

        private_policy = view.findViewById(R.id.private_policy);
        private_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both callbacks below dismiss the dialog, so it closes whether the request
                // succeeds or fails.
                showProgressDialog();
                IUser iUser = NetUtils.getRetrofit().create(IUser.class);
                // The device language from Utils is sent with the request, so the returned privacy
                // text matches it.
                iUser.getAgreement(Utils.getSystemLanguage(context)).enqueue(new Callback<NewsBean>() {
                    @Override
                    public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
                        dismissProgressDialog();
                        if (null != response) {
                            NewsBean bean = response.body();
                            if (null != bean) {
                                // Only code 1 opens the web page, with the returned news content
                                // and a local title. Other codes only show the server message.
                                if (bean.getErrorCode() == 1) {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("content", bean.getData().getNewsContent());
                                    intent.putExtra("title", getResources().getString(R.string.private_protocl));
                                    context.startActivity(intent);
                                } else
                                    showToastLong(bean.getErrorMessage());
                            } else
                                showToastLong(getString(R.string.requst_failed));
                            Log.i("Reg", "" + String.valueOf(response.body())); // 如果请求成功 这里返回的是请求的内容
                        } else
                            showToastLong(getString(R.string.getcode_failure));
                    }

                    @Override
                    public void onFailure(Call<NewsBean> call, Throwable t) {
                        dismissProgressDialog();
                        Log.i("Login_err", "失败" + t.getMessage());
                    }
                });
            }
        });

    }

    private void initViewValue(UserLogin body) {
        // The type string is read as an int. Type 11 hides the VIP entry and any other value shows
        // it.
        if (11 == Integer.parseInt(body.getData().getType())) {
            cwvip.setVisibility(View.GONE);
        } else {
            cwvip.setVisibility(View.VISIBLE);
        }
        if (body.getData().getPerson() != null) {
            String headerImage = body.getData().getPerson().getHeaderImage();
            // Relative paths get the base address from NetUtils.url added in front, so "img/a.png"
            // becomes that base followed by "img/a.png". Values starting with "http" and null
            // values are kept as they are.
            if (headerImage != null && !headerImage.startsWith("http")) {
                headerImage = NetUtils.url("http://203.0.113.1:8080/") + headerImage;
            }
            person.setDuty(body.getData().getPerson().getDuty());
            person.setSex(body.getData().getPerson().getSex());
            person.setPersonName(body.getData().getPerson().getPersonName());
            person.setHeaderImage(headerImage);
            centerTitleTv.setText(body.getData().getPerson().getPersonName());
            // For a person the second line is hidden, and the duty is shown in the auth text
            // instead.
            sortTv.setVisibility(View.GONE);
            authTv.setText(body.getData().getPerson().getDuty());
            // Only type 11 loads the person's image into logoIv. The company logo below is loaded
            // only for other types, so each account shows one source.
            if (11 == Integer.parseInt(body.getData().getType())) {
                Glide.with(context).load(headerImage).into(logoIv);
            }

        }
        if (body.getData().getCompany() != null) {
            String logo = body.getData().getCompany().getLogo();
            if (logo != null && !logo.startsWith("http")) {
                logo = NetUtils.url("http://203.0.113.1:8080/") + logo;
            }
            personCom.setLogo(logo);
            personCom.setCity(body.getData().getCompany().getCity());
            personCom.setCountry(body.getData().getCompany().getCountry());
            personCom.setAddress(body.getData().getCompany().getAddress());
            personCom.setSector1(body.getData().getCompany().getSector1());
            personCom.setSector2(body.getData().getCompany().getSector2());
            personCom.setName(body.getData().getCompany().getName());

            sortTv.setText(body.getData().getCompany().getName());
            if (11 != Integer.parseInt(body.getData().getType())) {
                // gslogo is shown both when loading fails and when the logo is null.
                Glide.with(context).load(logo).error(R.drawable.gslogo).fallback(R.drawable.gslogo).into(logoIv);
            }
        }
    }

    private void getData() {
        // The saved token is passed to getRetrofit with this request; logging out sets it to an
        // empty string.
        IMy my = NetUtils.getRetrofit(SpUtils.getSpStringValue(context, "token")).create(IMy.class);
        my.findOnePersonOrCompany(Utils.getSystemLanguage(context)).enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                UserLogin body = response.body();
                if (null != body) {
                    if (body.getErrorCode() == 1) {
                        // initViewValue runs only when the part matching the type is present: type
                        // 11 needs a person and any other type needs a company.
                        if (11 == Integer.parseInt(body.getData().getType())) {
                            if (body.getData().getPerson() != null) {
                                initViewValue(body);
                            }
                        } else {
                            if (body.getData().getCompany() != null) {
                                initViewValue(body);
                            }
                        }


                    } else if (body.getErrorCode() == 2) {// 顶号
                        // Code 2 sends the user back to login and finishes the MainActivity host.
                        // All other error codes only show the server message.
                        showToastLong("你的账号在其他地方登录过，请重新登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        ((MainActivity) context).finish();
                    } else {
                        showToastShort(body.getErrorMessage());
                    }
                }
            }

            // Transport failures are ignored, so the views keep their layout defaults and the VIP
            // entry stays hidden.
            @Override
            public void onFailure(Call<UserLogin> call, Throwable t) {
            }
        });
    }

    /**
     * Switching tabs with hide and show does not run onViewCreated again, so the status bar color
     * is set again each time this tab is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            ((MainActivity) context).setWindowStatusBarColor(R.color.gray15);
        }
    }

    @Override
    protected int setMainContent() {
        return R.layout.fragment_my;
    }

}
