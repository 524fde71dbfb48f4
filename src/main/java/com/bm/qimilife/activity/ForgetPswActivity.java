/*
 * Runs a two-step password recovery flow: request an SMS code for a phone number, then submit the
 * number with that code. Both buttons first check that the trimmed phone is non-empty and passes
 * Tools.isValidedMobile, shaking the field when it fails. Requesting a code starts a 60-second
 * DownTimer and clears canGetAuth, which blocks further code requests until the timer's onFinish
 * sets it back. A successful findPassword reply stores the returned token and opens
 * SetNewPswActivity, while this screen stays on the back stack.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** 
 * 找回密码
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_phone;
	private EditText et_input_code;
	private Button btn_get_code;
	private Button btn_next;
	
	/**
	 * Gate for the get-code button; it is false from the moment a code is requested until the
	 * countdown ends, whatever the request's outcome.
	 */
	private boolean canGetAuth = true;
	
	private DownTimer downTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_input_code = (EditText) findViewById(R.id.et_input_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_next = (Button) findViewById(R.id.btn_regist);
		
	}

	@Override
	public void init() {
		tv_title.setText("找回密码");
		// Counts down 60 seconds in one-second ticks; the same timer object is reused for every
		// resend.
		downTimer = new DownTimer(60000, 1000);
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Animation shakeAnim = null;
		String phone = null;
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_get_code:
			if(canGetAuth){
				shakeAnim = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				phone = et_phone.getText().toString().trim();
				if (phone == null || phone.length() <= 0) {
					showToast("手机号不能为空");
					et_phone.startAnimation(shakeAnim);
					return;
				}
				if (!Tools.isValidedMobile(phone)) {
					showToast("请输入正确的手机号");
					et_phone.startAnimation(shakeAnim);
					return;
				}
				// Set before start so the button changes at once, before the first tick replaces
				// the text.
				btn_get_code.setText("剩余59秒");
				downTimer.start();
				canGetAuth = false;
				// The timer and the gate are set before the request, so a failed request still
				// locks the button for the full minute.
				getCode(phone);
			}
			break;
		case R.id.btn_regist:
			 shakeAnim = AnimationUtils.loadAnimation(this,
					R.anim.shake);
			 phone = et_phone.getText().toString().trim();
			String code = et_input_code.getText().toString().trim();
			if (phone == null || phone.length() <= 0) {
				showToast("手机号不能为空");
				et_phone.startAnimation(shakeAnim);
				return;
			}
			if (!Tools.isValidedMobile(phone)) {
				showToast("请输入正确的手机号");
				et_phone.startAnimation(shakeAnim);
				return;
			}
			// The code is only checked for emptiness here.
			if (Tools.isNull(code)) {
				showToast("验证码不能为空");
				et_input_code.startAnimation(shakeAnim);
				return;
			}
			doFindPwd(phone, code);
			break;
		}
	}
	
	class DownTimer extends CountDownTimer{

		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, taken mod 60; for example 59400 ms gives 59, and 5200 ms gives
			// 5, which twoLength pads to "05".
			String seconds = String.valueOf((millisUntilFinished/ 1000 % 3600%60));
			seconds = twoLength(seconds);
			btn_get_code.setTextColor(getResources().getColor(R.color.white));
			btn_get_code.setText("　　" + seconds + "s　　");
		}
		
		/**
		 * Pads a single digit with a leading zero so the label keeps its width; longer strings are
		 * returned unchanged.
		 */
		private String twoLength(String str){
			if(str.length() == 1){
				str = "0" + str;
			}
			
			return str;
		}

		@Override
		public void onFinish() {
			// Re-enables code requests and relabels the button for a resend.
			canGetAuth = true;
			btn_get_code.setText("重新发送");
			btn_get_code.setTextColor(getResources().getColor(R.color.white));
		}
		
	}

	private <T> void getCode(String phone) {
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		ApiClient.getCustomApiClient(this, null).customPostMethod(
				"/loginapi/sendCode", params, new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response arg1) {
						mDialogHelper.stopProgressDialog();
						// Status "1" means success; otherwise the server's msg is shown, and the
						// countdown keeps running either way.
						if (baseData.status.equals("1")) {
							showToast("验证码获取成功");
							
						} else {
							showToast(baseData.msg);
						}
					}
				});

	}
	
	private <T> void doFindPwd(String phone, String code) {
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		ApiClient.getCustomApiClient(this, null).customPostMethod(
				"/loginapi/findPassword", params, new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response arg1) {
						mDialogHelper.stopProgressDialog();
						if (baseData.status.equals("1")) {
							// The token is stored before SetNewPswActivity opens; this screen is
							// not finished, so pressing back returns here.
							Token.setCurrentToken(baseData.Token);
							Intent it = new Intent();
							it.setClass(ForgetPswActivity.this, SetNewPswActivity.class);
							startActivity(it);
							
						} else {
							showToast(baseData.msg);
						}
					}
				});

	}

	
}
