/*
 * Shows a form for adding a shipping address and submits it to the server. onCreate runs
 * findViews, init and addListeners in that order, because the later two use the view fields the
 * first assigns. Every click re-reads and trims the three inputs, then checks name, phone and
 * address in turn, stopping at the first failure with a toast and a shake of that field. Only the
 * btn_delete button, relabelled as save in init, goes on to dopost. dopost posts the form with the
 * current token and closes the screen once the server accepts it.
 */
package com.bm.qimilife.activity;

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
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_default;
	private Button btn_delete;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		btn_default = (Button) findViewById(R.id.btn_default);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
	}

	@Override
	public void init() {
		tv_title.setText("新增收货地址");
		btn_default.setText("设为默认");
		btn_delete.setText("保存");
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_default.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Loaded on every click, including back, because the same animation is reused for
		// whichever field fails.
		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String adress = et_address.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_default:
			if (Tools.isNull(name)) {
				showToast("姓名不能为空");
				et_name.startAnimation(shakeAnim);
				return;
			}
			// Phone is checked for format with Tools.isValidedMobile rather than only for
			// emptiness.
			if (!Tools.isValidedMobile(phone)) {
				showToast("请输入正确的手机号");
				et_phone.startAnimation(shakeAnim);
				return;
			}
			if (Tools.isNull(adress)) {
				showToast("地址不能为空");
				et_address.startAnimation(shakeAnim);
				return;
			}
			break;
		case R.id.btn_delete:
			if (Tools.isNull(name)) {
				showToast("姓名不能为空");
				et_name.startAnimation(shakeAnim);
				return;
			}
			if (!Tools.isValidedMobile(phone)) {
				showToast("请输入正确的手机号");
				et_phone.startAnimation(shakeAnim);
				return;
			}
			if (Tools.isNull(adress)) {
				showToast("地址不能为空");
				et_address.startAnimation(shakeAnim);
				return;
			}
			dopost(name, phone, adress);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private <T> void dopost(String name, String phone, String adress) {
		// Stopped again at the start of both callbacks.
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the current session token. On success the reply's Token replaces it, so the next
		// request sends the new one.
		params.put("oldToken", Token.getCurrentToken());
		params.put("type", "save");
		params.put("address", adress);
		params.put("phone", phone);
		params.put("consignee", name);

		ApiClient.getCustomApiClient(this, null).customPostMethod("/shippingapi/updateShipping", params, new Callback<BaseData<T>>() {
			public void success(BaseData result, Response response) {
				mDialogHelper.stopProgressDialog();
				if (null != result) {
					// Status "1" means success. Any other status shows the server's msg and keeps
					// the form open for another try. A transport failure only closes the dialog,
					// with no message.
					if (result.status.equals("1")) {
						Token.setCurrentToken(result.Token);
						showToast("新增地址成功");
						finish();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("数据异常");
				}
			}

			@Override
			public void failure(RetrofitError error) {
				mDialogHelper.stopProgressDialog();
			}
		});
	}
}
