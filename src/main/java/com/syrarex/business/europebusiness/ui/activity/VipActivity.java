/*
 * Shows the user's name, round logo and VIP status from the launching intent, fetches the VIP
 * price from the server, and lets the user pay for it with Alipay or WeChat Pay. Two check boxes
 * act as a radio pair that set flay, and the pay button reads flay to pick which order endpoint to
 * call. For Alipay the server's order string is paid on a worker thread, and the result comes back
 * to the main thread through mHandler. For WeChat the server's signed fields are packed into a
 * PayReq and sent through the IWXAPI created in initView. Phone-state and storage permissions are
 * asked for when the view is built.
 */
package com.syrarex.business.europebusiness.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.activity.base.ActionBarActivity;
import com.syrarex.business.europebusiness.ui.bean.JsonBean;
import com.syrarex.business.europebusiness.ui.bean.WXOrderBean;
import com.syrarex.business.europebusiness.ui.net.ICompany;
import com.syrarex.business.europebusiness.ui.net.IMy;
import com.syrarex.business.europebusiness.ui.utils.NetUtils;
import com.syrarex.business.europebusiness.ui.utils.SpUtils;
import com.syrarex.business.europebusiness.ui.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipActivity extends ActionBarActivity implements View.OnClickListener {
	private TextView name;
	private ImageView iv;
	private TextView vipTv;
	private CheckBox cb1, cb2;
	private TextView zhifu;
	//0：alipay；1：wx
	private int flay = 0;
	private TextView amount;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private IWXAPI iwxapi;
	/**
	 * Built in a field initializer with the no-argument constructor, so it is bound to the looper
	 * of the thread that creates the activity, the main thread; this lets the payment thread hand
	 * its result back so the toasts run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj is the Map returned by PayTask.payV2 in the Alipay runnable, so this
					// unchecked cast holds only for messages sent from there.
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// Appending payResult adds its string form to the toast in both the
						// success and the failure case.
						showToastLong(getString(R.string.pay_success) + payResult);
					} else {
						showToastLong(getString(R.string.pay_failed) + payResult);
					}
					break;
				}
				default:
					break;
			}
		}
	};


	@Override
	protected void initView() {
		super.initView();
		setTitle("VIP");
		setToolbarNavigationIcon(R.drawable.actionbar_back);
		// The same app id is set on every PayReq below and is registered once here, before any
		// payment request is sent.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		name = (TextView) findViewById(R.id.name);
		amount = (TextView) findViewById(R.id.amount);
		vipTv = findViewById(R.id.is_vip);
		Intent intent = getIntent();
		name.setText(intent.getStringExtra("name"));
		iv = (ImageView) findViewById(R.id.iv);
		String logoPath = intent.getStringExtra("logoPath");
		// A null or empty path skips loading, leaving iv with whatever the layout gives it.
		if (!TextUtils.isEmpty(logoPath)) {
			// Loads the image as a Bitmap so setResource can wrap it in a RoundedBitmapDrawable
			// set to circular, which gives a round logo instead of the raw square image.
			Glide.with(this).load(logoPath).asBitmap().fitCenter().into(new BitmapImageViewTarget(iv) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable =
							RoundedBitmapDrawableFactory.create(getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					iv.setImageDrawable(circularBitmapDrawable);
				}
			});
		}
		// Calling equals on the literal keeps a missing extra from throwing: null or any value
		// other than "1" shows the not-VIP text.
		if ("1".equals(intent.getStringExtra("vip"))) {
			vipTv.setText(getString(R.string.is_vip));
		} else {
			vipTv.setText(getString(R.string.not_vip));
		}
		zhifu = (TextView) findViewById(R.id.zhifu);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb1.setOnClickListener(this);
		cb2.setOnClickListener(this);
		zhifu.setOnClickListener(this);
		// Both run on every initView, so the price is fetched each time the view is built; the
		// permission dialog appears only while one of the two permissions is still missing.
		requestPermission();
		getData();
	}

	private void getData() {
		showProgressDialog();
		ICompany iCompany = NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token")).create(ICompany.class);
		iCompany.getPrivilegeFunctionVipSpent(Utils.getSystemLanguage(VipActivity.this)).enqueue(new Callback<JsonBean>() {
			@Override
			public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
				dismissProgressDialog();
				// A null body, as Retrofit gives for a non-success HTTP status, is reported as a
				// failed request.
				if (response.body() == null) {
					showToastShort(getString(R.string.requst_failed));
				} else if (response.body().getErrorCode() == 1) {
					String data = response.body().getData();
					amount.setText(data + " ¥");
				} else if (response.body().getErrorCode() == 2) {
					showToastShort(response.body().getErrorMessage());
					startAct(LoginActivity.class);
				} else {
					showToastShort(response.body().getErrorMessage());
				}
			}

			@Override
			public void onFailure(Call<JsonBean> call, Throwable t) {
				dismissProgressDialog();
				Log.e("CorporateInfoActivity", String.valueOf(t.getMessage()));
				showToastShort(getString(R.string.requst_failed));
			}
		});
	}

	@Override
	protected int setMainContent() {
		return R.layout.vip_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cb1:
				// Each box unchecks the other only when it becomes checked. Unchecking the
				// selected box leaves flay as it was, so after choosing WeChat (flay 1) and then
				// clearing both boxes, pay still goes through WeChat.
				if (cb1.isChecked()) {
					cb2.setChecked(false);
					flay = 0;
				}
				break;
			case R.id.cb2:
				if (cb2.isChecked()) {
					cb1.setChecked(false);
					flay = 1;
				}
				break;
			case R.id.zhifu:
				// The dialog is dismissed in every response and failure callback of whichever
				// request is sent below.
				showProgressDialog();
                IMy iMy = NetUtils.getRetrofit(SpUtils.getSpStringValue(this, "token")).create(IMy.class);
                // flay 0 asks appPay for an Alipay order string; any other value asks getWxPaySign
                // for WeChat's signed prepay fields.
                if (flay == 0) {
                    iMy.appPay(Utils.getSystemLanguage(VipActivity.this)).enqueue(new Callback<JsonBean>() {
                        @Override
                        public void onResponse(Call<JsonBean> call, Response<JsonBean> response) {
                            dismissProgressDialog();
                            if (response.body() != null) {
                                JsonBean jsonBean = response.body();
                                if (jsonBean.getErrorCode() == 1) {
                                    // On code 1 the data string is the complete order info, passed
                                    // unchanged to payV2.
                                    final String orderInfo = jsonBean.getData();
                                    // payV2 blocks until the Alipay flow ends, so it runs on a new
                                    // thread instead of the main thread, where Retrofit delivers
                                    // this callback.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(VipActivity.this);
                                            // 调用支付接口，获取支付结果
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Log.i("msp", result.toString());
                                            // what 1 equals SDK_PAY_FLAG, the only case mHandler
                                            // acts on; the result map travels in obj and is read
                                            // back on the main thread.
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    showToastLong(jsonBean.getErrorMessage());
                                }
                            } else {
                                showToastLong(getString(R.string.info_request_err));
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonBean> call, Throwable t) {
                            dismissProgressDialog();
                            Log.e("VipActivity", String.valueOf(t.getMessage()));
                            showToastLong(getString(R.string.info_request_err));
                        }
                    });
                } else {
                    iMy.getWxPaySign(Utils.getSystemLanguage(VipActivity.this)).enqueue(new Callback<WXOrderBean>() {
                        @Override
                        public void onResponse(Call<WXOrderBean> call, Response<WXOrderBean> response) {
                            dismissProgressDialog();
                            if (response.body() != null) {
                                WXOrderBean wxOrderBean = response.body();
                                if (wxOrderBean.getErrorCode() == 1) {
                                    // Declared final so the runnable below can read it after this
                                    // callback returns.
                                    final WXOrderBean.Data orderInfo = wxOrderBean.getData();

                                    Runnable payRunnable = new Runnable() {   //创建对象

                                        @Override
                                        public void run() {
                                            // Partner id, prepay id, nonce, timestamp and sign all
                                            // come from the server's order. Only appId and the
                                            // fixed package value are set here, and appId matches
                                            // the one registered in initView.
                                            PayReq req = new PayReq();
                                            req.appId = "YOUR_WECHAT_APP_ID";
                                            req.partnerId = orderInfo.getPartnerid();//商户号
                                            req.prepayId = orderInfo.getPrepayid();//预付款ID
                                            req.packageValue = "Sign=WXPay";
                                            req.nonceStr = orderInfo.getNoncestr();//随机串
                                            req.timeStamp = orderInfo.getTimestamp();
                                            req.sign = orderInfo.getSign();//签名
                                            iwxapi.sendReq(req);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    showToastLong(wxOrderBean.getErrorMessage());
                                }
                            } else {
                                showToastLong(getString(R.string.info_request_err));
                            }
                        }

                        @Override
                        public void onFailure(Call<WXOrderBean> call, Throwable t) {
                            dismissProgressDialog();
                            Log.e("VipActivity", String.valueOf(t.getMessage()));
                            showToastLong(getString(R.string.info_request_err));
                        }
                    });
                }
				break;
		}
	}

	/**
	 * Ties onRequestPermissionsResult back to the request made in requestPermission; results with
	 * any other code are ignored there.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 1002;

	private void requestPermission() {
		// If either permission is missing, both are requested together in one dialog.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSIONS_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSIONS_REQUEST_CODE) {
			// An empty result array means the request ended without answers, for example when it
			// was interrupted, and it is treated as a rejection.
			if (grantResults.length == 0) {
				showToastLong(getString(R.string.permission_rejected));
				return;
			}
			// One denied permission is enough to report rejection; the granted message shows only
			// when every entry is granted.
			for (int result : grantResults) {
				if (result == PackageManager.PERMISSION_DENIED) {
					showToastLong(getString(R.string.permission_rejected));
					return;
				}
			}
			showToastLong(getString(R.string.permission_granted));
		}
	}
}
