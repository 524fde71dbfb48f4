/*
 * Edits one saved shipping address passed in the launching Intent under "address". Three actions
 * are offered: modify (tv_setting), set as default (btn_default) and delete (btn_delete). Each
 * first checks name, phone and address in the same order, then calls its own request method.
 * Modify and delete both post to /shippingapi/updateShipping and differ in their type parameter.
 * On a success status, each request stores the returned token, shows a toast and finishes. The id
 * read in init ties all three requests to the same address record.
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
import com.bm.qimilife.bean.ChooseAddressBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;	
	private Button btn_default;
	private Button btn_delete;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private TextView tv_setting;
	
	/**
	 * Server id of the address being edited. init copies it from the bean; it is sent as "id" for
	 * update and delete and as "shippingId" for set-default.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView)findViewById(R.id.tv_top_title);
		btn_default = (Button)findViewById(R.id.btn_default);
		btn_delete = (Button)findViewById(R.id.btn_delete);
		et_name = (EditText)findViewById(R.id.et_name);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_address = (EditText)findViewById(R.id.et_address);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		// The top-bar text view is normally hidden; it is shown here and later labelled as the
		// modify action.
		tv_setting.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void init() {
		tv_title.setText("管理收货地址");
		btn_default.setText("设为默认");
		btn_delete.setText("删除");
		tv_setting.setText("修改");
		
		Intent it = getIntent();
		// Null fields of the passed bean are shown as empty strings, so a missing consignee, phone
		// or address starts as a blank field.
		if (it != null) {
			ChooseAddressBean bean = (ChooseAddressBean) it.getSerializableExtra("address");
			et_name.setText(bean.consignee == null ? "" : bean.consignee);
			et_phone.setText(bean.phone == null ? "" : bean.phone);
			et_address.setText(bean.address == null ? "" : bean.address);
			id = bean.id;
		}
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_default.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three inputs are read and trimmed before the switch, so every branch checks the
		// current text; the back branch reads them but ignores them.
		Animation shakeAnim = AnimationUtils.loadAnimation(EditAddressActivity.this, R.anim.shake);
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String adress = et_address.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.tv_setting:
			
			// Checks run name, then phone, then address, and stop at the first failure. That
			// failure gets its own toast and shake, and no request is sent.
			if (Tools.isNull(name)) {
				showToast("姓名不能为空");
				et_name.startAnimation(shakeAnim);
				break;
			}
			if (!Tools.isValidedMobile(phone)) {
				showToast("请输入正确的手机号");
				et_phone.startAnimation(shakeAnim);
				break;
			}
			if (Tools.isNull(adress)) {
				showToast("地址不能为空");
				et_address.startAnimation(shakeAnim);
				break;
			}
			
			modifyAddress(name, phone, adress);
			
			break;
		// Set-default runs the full form validation although setDefault sends only the token and
		// the id, so the edited text is a gate here but never reaches the server.
		case R.id.btn_default:
			if (Tools.isNull(name)) {
				showToast("姓名不能为空");
				et_name.startAnimation(shakeAnim);
				break;
			}
			if (!Tools.isValidedMobile(phone)) {
				showToast("请输入正确的手机号");
				et_phone.startAnimation(shakeAnim);
				break;
			}
			if (Tools.isNull(adress)) {
				showToast("地址不能为空");
				et_address.startAnimation(shakeAnim);
				break;
			}
			
			setDefault();
			
			break;
		// Delete is also gated on a valid form even though deleteAdd sends only the token, the
		// type and the id.
		case R.id.btn_delete:			//删除
			
			if (Tools.isNull(name)) {
				showToast("姓名不能为空");
				et_name.startAnimation(shakeAnim);
				break;
			}
			if (!Tools.isValidedMobile(phone)) {
				showToast("请输入正确的手机号");
				et_phone.startAnimation(shakeAnim);
				break;
			}
			if (Tools.isNull(adress)) {
				showToast("地址不能为空");
				et_address.startAnimation(shakeAnim);
				break;
			}
			
			deleteAdd();
			
			break;
		case R.id.iv_back_operate:
			finish();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends type "update" with the trimmed name (as consignee), phone and address plus the record
	 * id, replacing the stored address with the form contents.
	 */
	private <T> void modifyAddress(String name,String phone,String address){
	
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("type", "update");
		params.put("address", address);
		params.put("phone", phone);		
		params.put("consignee", name);
		params.put("id", id);

		ApiClient.getCustomApiClient(EditAddressActivity.this, null)
				.customPostMethod("/shippingapi/updateShipping",
				params, new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						// Failure only dismisses the dialog; the form stays as entered so the user
						// can retry.
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								// The returned token becomes the current token, which the next
								// request sends as oldToken.
								Token.setCurrentToken(baseData.Token);
								showToast("修改地址成功");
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
	 * Marks the address with the stored id as the default, via setDefultShipping; no form values
	 * are included.
	 */
	private <T> void setDefault(){
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("shippingId", id);
		

		ApiClient.getCustomApiClient(EditAddressActivity.this, null)
				.customPostMethod("/shippingapi/setDefultShipping",
				params, new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								Token.setCurrentToken(baseData.Token);
								showToast("设置默认地址成功");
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
	 * Deletes by posting type "delete" and the id to the same endpoint modifyAddress uses.
	 */
	private <T> void deleteAdd(){
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("type", "delete");
		params.put("id", id);

		ApiClient.getCustomApiClient(EditAddressActivity.this, null)
				.customPostMethod("/shippingapi/updateShipping",
				params, new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								Token.setCurrentToken(baseData.Token);
								showToast("删除地址成功");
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
