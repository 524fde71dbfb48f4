/*
 * Changes the user's password. init reads the remembered login password from the REMEMBER_PWD
 * preferences. onClick checks the three fields and only then calls updatePwd, which posts the old
 * and new password with the current token. On success the token is replaced, a remembered password
 * is overwritten with the new one, and the screen closes. A network error or an error status keeps
 * the screen open.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bm.qimilife.utils.SharedPreferencesUtil;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** 修改密码 */
public class ModifyPwdActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_comfirmpwd;
	private Button btn_submit;

	/**
	 * Holds the remembered login password read in init. An empty value means none is saved, and
	 * then nothing is written after a change.
	 */
	private String password;
	private SharedPreferencesUtil spu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_comfirmpwd = (EditText) findViewById(R.id.et_comfirmpwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void init() {
		tv_title.setText("修改密码");
		spu = new SharedPreferencesUtil(this, "REMEMBER_PWD");
		password = spu.getStringByKey("LOGIN_PWD");
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Loaded on every click, back included. The same animation is reused for whichever field
		// fails.
		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake); // 抖动动画
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();
			break;
		case R.id.btn_submit:
			String oldPwd = et_oldpwd.getText().toString().trim();
			String newPwd = et_newpwd.getText().toString().trim();
			String confirmPwd = et_comfirmpwd.getText().toString().trim();
			// Checks run in field order and the first failure stops with break, so only one toast
			// and one shake appear. Length is counted after trim: " abc12 " trims to 5 characters
			// and fails, while 6 to 16 characters pass.
			if (oldPwd.length() < 6 || oldPwd.length() > 16) {
				showToast("请输入6-16字符长度密码");
				et_oldpwd.startAnimation(shakeAnim);
				break;
			}
			if (newPwd.length() < 6 || newPwd.length() > 16) {
				showToast("请输入6-16字符长度密码");
				et_newpwd.startAnimation(shakeAnim);
				break;
			}
			if (confirmPwd.length() < 6 || confirmPwd.length() > 16) {
				showToast("请输入6-16字符长度密码");
				et_comfirmpwd.startAnimation(shakeAnim);
				break;
			}
			// The match is compared only after all three lengths pass, so a mismatch message never
			// hides a length error.
			if (!newPwd.equals(confirmPwd)) {
				showToast("两次密码输入不一致");
				et_comfirmpwd.startAnimation(shakeAnim);
				break;
			}
			updatePwd(oldPwd, newPwd, confirmPwd);
			break;
		}
	}

	// 修改密码
	private <T> void updatePwd(final String oldPwd, final String newPwd, final String confirmPwd) {
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("oldPwd", oldPwd);
		// confirmPwd is sent as newPwd; the equality check in onClick made the two the same.
		params.put("newPwd", confirmPwd);

		ApiClient.getCustomApiClient(this, null).customPostMethod("/userinfoapi/updatePassword", params,
				new Callback<BaseData<T>>() {
					@Override
					public void failure(RetrofitError arg0) {
						// A network error shows no message; the dialog closes and the fields keep
						// their input.
						mDialogHelper.stopProgressDialog();
					}
					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData.status.equals("1")) {
							Token.setCurrentToken(baseData.Token);
							showToast("密码修改成功");
							// Keeps a saved login password in step with the new one. When nothing
							// was saved, nothing is stored.
							if (password.length() > 0) {
								spu.saveString("LOGIN_PWD", confirmPwd);
							}
							finish();
						} else {
							showToast(baseData.msg);
						}
					}
				});
	}
}
