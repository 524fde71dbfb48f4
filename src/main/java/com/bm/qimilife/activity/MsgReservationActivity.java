/*
 * Lets the user leave a contact message for the item identified by the neighborId intent extra.
 * init pre-fills the name and phone from the current user. onClick validates the three fields,
 * shows this screen's own progress dialog, and then postData rereads the fields and posts them
 * with the token. A success reply rotates the token and closes the screen; an error status only
 * toasts the server message.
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
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 留言预约
 */
public class MsgReservationActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_content;
	private Button btn_submit;

	/**
	 * Separate from the base class's mDialogHelper. The start in onClick and the stops in both
	 * callbacks must use this same instance.
	 */
	private DialogHelper dialogHelper;
	private String neighborId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgreservation);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_content = (EditText) findViewById(R.id.et_content);

		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void init() {
		// Read once here and sent unchanged with every submission.
		neighborId = getIntent().getStringExtra("neighborId");
		tv_title.setText("留言预约");
		dialogHelper = new DialogHelper(this);
		// With no current user, both fields stay empty for manual entry.
		if (User.getCurrentUser() != null) {
			et_name.setText(User.getCurrentUser().userName);
			et_phone.setText(User.getCurrentUser().phone);
		}
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();
			break;
		case R.id.btn_submit:
			Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake); // 抖动动画
			String name = et_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String content = et_content.getText().toString().trim();
			// The first failing check shakes its field and stops. Name and content only have to
			// pass Tools.isNull, while the phone must pass Tools.isValidedMobile.
			if (Tools.isNull(name)) {
				showToast("请填写姓名");
				et_name.startAnimation(shakeAnim);
				break;
			}
			if (!Tools.isValidedMobile(phone)) {
				showToast("请填写正确的手机号码");
				et_phone.startAnimation(shakeAnim);
				break;
			}
			if (Tools.isNull(content)) {
				showToast("请填写留言信息");
				et_content.startAnimation(shakeAnim);
				break;
			}
			// The dialog opens before postData so it shows while the request runs; each callback
			// closes it.
			dialogHelper.startProgressDialog();
			postData();
			break;

		default:
			break;
		}
	}

	// 上传数据
	public <T> void postData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		// The values are reread and trimmed from the fields, so they match what onClick validated
		// as long as the text has not changed in between.
		params.put("userName", et_name.getText().toString().trim());
		params.put("userPhone", et_phone.getText().toString().trim());
		params.put("content", et_content.getText().toString().trim());
		params.put("neighborId", neighborId);
		
		
		ApiClient.getCustomApiClient(this, null).customPostMethod("/neighborapi/replyNeighbor", params, new Callback<BaseData<T>>() {
			@Override
			public void failure(RetrofitError arg0) {
				dialogHelper.stopProgressDialog();
			}
			
			@Override
			public void success(BaseData baseData, Response response) {
				dialogHelper.stopProgressDialog();
				if (baseData!=null) {
					if (baseData.status.equals("1")) {
						// The returned token replaces the current one before the screen closes.
						Token.setCurrentToken(baseData.Token);
						showToast("提交成功");
						finish();
					}else{
						showToast(baseData.msg);
					}
				}
			}
		});
	}

}
