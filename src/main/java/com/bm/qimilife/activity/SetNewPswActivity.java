/*
 * Lets a user set a new password: both fields are read trimmed, checked for length and equality,
 * and the password is posted with the current token. On success it stores the returned token,
 * opens LoginActivity and finishes; on a server error it shows the server's message. A progress
 * dialog covers the request and is stopped on both success and failure.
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

import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 密码重置页面
 */
public class SetNewPswActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_password;
	private EditText et_confirm_password;
	private Button btn_confirm;
	private String psw;
	private String cPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_psw);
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
		// The confirm button has the id btn_login, which is the case onClick matches.
		btn_confirm = (Button) findViewById(R.id.btn_login);

	}

	@Override
	public void init() {
		tv_title.setText("重置密码");
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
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
			// One animation instance is shared by whichever field fails its check.
			Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			// Length counts characters after trimming, so "  abc12 " counts as 5 and is rejected,
			// while 6 to 16 passes.
			if (psw == null || psw.length() < 6 || psw.length() > 16) {
				showToast("请设置6-16个字符长度的密码");
				et_password.startAnimation(shakeAnim);
				return;
			}
			// Only reached with a valid length, so a matching confirmation is valid as well.
			if (!cPsw.equals(psw)) {
				showToast("两次密码输入不一致");
				et_confirm_password.startAnimation(shakeAnim);
				return;
			}else{
				setPwd(psw);
			}

			break;
		}
	}

	private <T> void setPwd(String psw) {
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("password", psw);
		ApiClient.getCustomApiClient(this, null)
		.customPostMethod("/loginapi/setPassword", params, new Callback<BaseData<T>>() {
			@Override
			public void failure(RetrofitError arg0) {
				mDialogHelper.stopProgressDialog();
			}
			@Override
			public void success(BaseData baseData, Response response) {
				mDialogHelper.stopProgressDialog();
				if (baseData.status.equals("1")) {
					showToast("设置成功");
					Token.setCurrentToken(baseData.Token);
					Intent it = new Intent();
					it.setClass(SetNewPswActivity.this, LoginActivity.class);
					startActivity(it);
					// Finishing removes this screen, so backing out of the login screen does not
					// return here.
					finish();
				} else {
					showToast(baseData.msg);
				}
			}
		});
		
	}
}
