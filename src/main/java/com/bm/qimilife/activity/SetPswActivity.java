/*
 * Screen where a user sets a password and confirms it; the new password is then sent to the server
 * along with the phone number taken from the launching intent. The button handler checks the
 * length and that both fields match before calling setPwd. On success the refreshed token is
 * stored, cached User rows are wiped from the local database, and the task is replaced by the
 * login screen. A separate login request that stores the returned user and token is also defined,
 * but onClick does not reach it.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;

import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetPswActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_password, et_confirm_password;
	private Button btn_login;
	/**
	 * Phone number read from the "phone" extra in init; it is null when the extra is absent.
	 */
	private String mobile;
	private String psw;
	private String cPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_psw);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		btn_login = (Button) findViewById(R.id.btn_login);

	}

	@Override
	public void init() {
		tv_title.setText("设置密码");
		Intent it = getIntent();
		if (it != null) {
			// The value is passed on as the "mobile" extra when this screen hands over to the
			// login screen.
			mobile = it.getStringExtra("phone");
		}
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_login:
			psw = et_password.getText().toString().trim();
			cPsw = et_confirm_password.getText().toString().trim();
			final Animation shakeAnim = AnimationUtils.loadAnimation(this,
					R.anim.shake);
			// Both fields are trimmed first, so the 6-16 limit counts characters without edge
			// spaces; for example "abc12" has length 5 and is rejected with a shake.
			if (psw != null && (psw.length() < 6 || psw.length() > 16)) {
				showToast("请设置6-16个字符长度的密码");
				et_password.startAnimation(shakeAnim);
			}else{
				// The confirmation is compared only after the length check passes, so a short
				// password reports the length error even when the two fields differ.
				if(!cPsw.equals(psw)){
					showToast("两次密码输入不一致");
					et_confirm_password.startAnimation(shakeAnim);
				}else{
					setPwd(psw);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录接口
	 * 
	 * @param <T>
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> void doLogin(String pwd) {
		// The progress dialog is stopped in both callbacks, but the failure callback shows no
		// message.
		mDialogHelper.startProgressDialog();
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", mobile);
		params.put("password", pwd);
		ApiClient.getCustomApiClient(this, User.class).customPostMethod(
				"/loginapi/login", params, new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response arg1) {
						mDialogHelper.stopProgressDialog();
						if (baseData.status != null) {
							// Status "1" means success; any other status shows the server's msg
							// instead.
							if (("1").equals(baseData.status)) {
								BaseData<User> data = (BaseData<User>) baseData;
								User u = data.data.object;
								Token.setCurrentToken(data.Token);
								User.setCurrentUser(u);
								Intent intent = new Intent(SetPswActivity.this,
										NewHomeActivity.class);
								startActivity(intent);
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

	/**
	 * 设置初始密码
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> void setPwd(String psw) {
		mDialogHelper.startProgressDialog();
		final HashMap<String, String> params = new HashMap<String, String>();
		// The current token is sent as "oldToken"; the server reply carries the token that
		// replaces it.
		params.put("oldToken", Token.getCurrentToken());
		params.put("password", psw);
		ApiClient.getCustomApiClient(this, User.class).customPostMethod(
				"/loginapi/setPassword", params, new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response arg1) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								// The new token is stored before the local User table is cleared,
								// so the login screen starts with no cached user.
								Token.setCurrentToken(baseData.Token);
								Intent it = new Intent();
								FinalDb db = APP.getDataDb();
								db.deleteAll(User.class);
								it.setClass(SetPswActivity.this, LoginActivity.class);
								// NEW_TASK together with CLEAR_TASK removes every activity below,
								// so Back from the login screen cannot return here.
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							    		| Intent.FLAG_ACTIVITY_CLEAR_TASK); // 清空任务栈中的所有Activity
								it.putExtra("mobile", mobile);
								startActivity(it);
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
}
