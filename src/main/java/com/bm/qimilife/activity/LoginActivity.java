/*
 * Logs the user in by phone and password, or through a third-party account, and then opens the
 * home screen. init pre-fills the phone from the "mobile" extra and the password from LOGIN_PWD in
 * the REMEMBER_PWD preferences. onClick validates the input before doLogin posts it. On success
 * the token and user are stored, the password is saved or cleared according to the checkbox, and
 * this screen finishes. Third-party results arrive through the LoginCallback methods at the end.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.SharedPreferencesUtil;
import com.bm.qimilife.utils.ThirdPartyLoginUtil;
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登录：手机号（可由 extra "mobile" 带入）和密码；勾选记住密码时存到 REMEMBER_PWD 的 LOGIN_PWD。
 * 也可以去注册、找回密码，或用 QQ、微信、微博登录。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdPartyLoginUtil.LoginCallback {
	private EditText et_phone, et_password;
	private CheckBox cb_remember;
	private Button btn_login;
	/**
	 * Opened in init and written again in doLogin's success callback, so init must run before any
	 * login request.
	 */
	private SharedPreferencesUtil spu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_remember = (CheckBox) findViewById(R.id.cb_remember);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("登录");
		// The back button is hidden here and is never given a listener in addListeners.
		findViewById(R.id.iv_back_operate).setVisibility(View.GONE);
		spu = new SharedPreferencesUtil(this, "REMEMBER_PWD");
		String mobile = getIntent().getStringExtra("mobile");
		if (mobile != null) {
			et_phone.setText(mobile);
		}
		String pwd = spu.getStringByKey("LOGIN_PWD");
		et_password.setText(pwd);
		// pwd.length() is called directly, so the helper must return a string rather than null.
		// The box starts ticked exactly when a non-empty password was stored.
		cb_remember.setChecked(pwd.length() > 0);
	}

	@Override
	public void addListeners() {
		btn_login.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_psw).setOnClickListener(this);
		findViewById(R.id.tv_login_qq).setOnClickListener(this);
		findViewById(R.id.tv_login_wechat).setOnClickListener(this);
		findViewById(R.id.tv_login_weibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String phone = et_phone.getText().toString().trim();
			// Both fields are trimmed, so leading or trailing spaces are never sent.
			String psw = et_password.getText().toString().trim();
			Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			// The phone is checked first, and the password length is checked only when the phone
			// passes, so each tap gives at most one toast and one shake. For example, with a valid
			// phone a 5-character password shows the length message, while 6 to 16 characters go
			// on to doLogin.
			if (!Tools.isValidedMobile(phone)) {
				showToast("请输入正确的手机号");
				et_phone.startAnimation(shakeAnim);
			} else if (psw.length() < 6 || psw.length() > 16) {
				showToast("请输入6-16个字符长度的密码");
				et_password.startAnimation(shakeAnim);
			} else {
				doLogin(phone, psw);
			}
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.tv_forget_psw:
			startActivity(new Intent(this, ForgetPswActivity.class));
			break;
		case R.id.tv_login_qq:
			// A new ThirdPartyLoginUtil is made on each tap, with this activity as both context
			// and callback. Its result comes back to success, err or cancel below.
			new ThirdPartyLoginUtil(this, this).tencentQQAuth();
			break;
		case R.id.tv_login_wechat:
			new ThirdPartyLoginUtil(this, this).wechatAuth();
			break;
		case R.id.tv_login_weibo:
			new ThirdPartyLoginUtil(this, this).sinaWeiboAuth();
			break;
		}
	}

	/**
	 * 登录接口
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> void doLogin(String phone, final String pwd) {
		// Both the failure and success callbacks stop the dialog, so every outcome of the request
		// closes it.
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", pwd);
		ApiClient.getCustomApiClient(this, User.class).customPostMethod("/loginapi/login", params,
				new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response arg1) {
						mDialogHelper.stopProgressDialog();
						// A null status gives a generic error toast. Status "1" is success, and
						// any other status shows the server's msg.
						if (baseData.status != null) {
							if (("1").equals(baseData.status)) {
								BaseData<User> data = (BaseData<User>) baseData;
								Token.setCurrentToken(data.Token);
								User.setCurrentUser(data.data.object);
								// Token and user are stored before the home screen starts. An
								// unticked box saves an empty string, so init leaves the box
								// unticked next time.
								spu.saveString("LOGIN_PWD", cb_remember.isChecked() ? pwd : "");
								startActivity(new Intent(LoginActivity.this, NewHomeActivity.class));
								// Finishing keeps the login screen out of the back stack behind
								// the home screen.
								finish();
							} else {
								showToast(baseData.msg);
							}
						} else {
							showToast("数据异常");
						}
					}
				});
	}

	/** 第三方登录成功 */
	@Override
	public void success(User userBean) {
		// Third-party login stores only the user; unlike doLogin, no token is set here.
		User.setCurrentUser(userBean);
		startActivity(new Intent(this, NewHomeActivity.class));
		finish();
	}

	/** 失败和取消已由 ThirdPartyLoginUtil 提示 */
	@Override
	public void err() {
	}

	@Override
	public void cancel() {
	}
}
