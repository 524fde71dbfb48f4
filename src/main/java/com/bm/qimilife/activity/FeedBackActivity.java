/*
 * Collects free-text feedback and posts it to the server. On submit the text is trimmed and
 * checked; if it is empty, a toast appears and the field shakes. Otherwise dopost sends it with
 * the current token while a progress dialog shows. A reply with status "1" replaces the stored
 * token with the returned one, confirms and closes the screen; any other status shows the server's
 * message.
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

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 留言反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_feedback;
	private Button btn_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
	}

	@Override
	public void init() {
		tv_title.setText("留言反馈");
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_feedback:
			Animation shakeAnim = AnimationUtils.loadAnimation(this,
					R.anim.shake);
			String content = et_feedback.getText().toString().trim();
			// The text is trimmed first, so input of only spaces counts as empty and is never
			// sent.
			if (Tools.isNull(content)) {
				showToast("请先填写反馈内容");
				et_feedback.startAnimation(shakeAnim);
				return;
			}
			dopost(content);
			break;
		}
	}

	/**
	 * The type parameter only fills in the callback's generic type; nothing else uses it.
	 */
	private <T> void dopost(String content) {
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("content", content);
		// The fixed type "2" goes with every request from this screen.
		params.put("type", "2");
		ApiClient.getCustomApiClient(this, null).customPostMethod(
				"/usersubscribeapi/postLeave", params, new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						// On a transport failure only the dialog is closed; the text stays in the
						// field for another try.
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response arg1) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								// The reply's token replaces the current one before finish, so
								// later requests use the new value.
								Token.setCurrentToken(baseData.Token);
								showToast("提交成功");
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
