/*
 * Complaint and advice screen: the user picks one of three categories, types a description and
 * submits it. onCreate calls findViews, init and addListeners in turn. Each category tap stores a
 * subtype code in selectNum and highlights its indicator. On submit, a non-empty description is
 * posted by dopost together with that code. On a success status, dopost keeps the token from the
 * response, writes a local Record for the current user and closes the screen.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Record;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ComplaintAdviceActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout ly_a;
	private LinearLayout ly_b;
	private LinearLayout ly_c;
	
	private ImageView iv_selected_a;
	private ImageView iv_selected_b;
	private ImageView iv_selected_c;
	
	private EditText et_complaint;
	private Button btn_submit;
	
	/**
	 * Subtype sent with the post. Starts at 3, the same value ly_a sets, so a submission made
	 * without tapping any category goes out as subtype 3.
	 */
	private int selectNum = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_advice);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {		
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView)findViewById(R.id.tv_top_title);
		
		ly_a = (LinearLayout) findViewById(R.id.ly_a);
		ly_b = (LinearLayout) findViewById(R.id.ly_b);
		ly_c = (LinearLayout) findViewById(R.id.ly_c);
		
		iv_selected_a = (ImageView) findViewById(R.id.iv_selected_a);
		iv_selected_b = (ImageView) findViewById(R.id.iv_selected_b);
		iv_selected_c = (ImageView) findViewById(R.id.iv_selected_c);
		
		et_complaint = (EditText) findViewById(R.id.et_complaint);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		
		
	}

	@Override
	public void init() {
		tv_title.setText("投诉建议");
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		ly_a.setOnClickListener(this);
		ly_b.setOnClickListener(this);
		ly_c.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Each category case sets selectNum and gives exactly one indicator the selected drawable,
		// so the highlighted row always matches the code that will be sent.
		switch (v.getId()) {
		case R.id.ly_a:	//咨询
			selectNum = 3;
			iv_selected_a.setImageResource(R.drawable.icon_selected_house_selected);
			iv_selected_b.setImageResource(R.drawable.icon_selected_house_default);
			iv_selected_c.setImageResource(R.drawable.icon_selected_house_default);
			
			break;
		case R.id.ly_b:	//投诉
			selectNum = 4;
			iv_selected_a.setImageResource(R.drawable.icon_selected_house_default);
			iv_selected_b.setImageResource(R.drawable.icon_selected_house_selected);
			iv_selected_c.setImageResource(R.drawable.icon_selected_house_default);
			
			break;
		case R.id.ly_c:	//建议
			selectNum = 5;
			iv_selected_a.setImageResource(R.drawable.icon_selected_house_default);
			iv_selected_b.setImageResource(R.drawable.icon_selected_house_default);
			iv_selected_c.setImageResource(R.drawable.icon_selected_house_selected);
			
			break;
		case R.id.btn_submit:		//提交
			
			Animation shakeAnim = AnimationUtils.loadAnimation(ComplaintAdviceActivity.this, R.anim.shake);
			String content = et_complaint.getText().toString().trim();
			
			// Content is trimmed first, so whitespace-only text also fails this check. It shakes
			// the field, shows a toast and leaves the switch without sending anything.
			if (Tools.isNull(content)) {
				et_complaint.startAnimation(shakeAnim);
				showToast("请填写说明");
				break;
			}
			
			dopost(content);
			
			break;

		case R.id.iv_back_operate: //返回
			finish();

			break;
		default:
			break;
		}

	}
	
	/**
	 * Builds the form and posts it; T only types the callback. For example, after tapping ly_b the
	 * body carries type "3" and subtype "4".
	 */
	private <T> void dopost(String content){
				
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("content", content);
		params.put("type", "3");
		params.put("subtype", selectNum + "");
		
		ApiClient.getCustomApiClient(ComplaintAdviceActivity.this,
				null).customPostMethod("/usersubscribeapi/postSubscribe",
				params, new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						// A transport failure only closes the progress dialog; the user sees no
						// message and stays on the screen.
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							// Status "1" marks success; any other status shows the server's msg as
							// the toast.
							if (baseData.status.equals("1")) {
								// The token returned here replaces the current one, so the next
								// request sends it as oldToken.
								Token.setCurrentToken(baseData.Token);
								showToast("提交成功");
								FinalDb db = APP.getDataDb();

								// A Record with the current user's phone and type "4" is written
								// to the local FinalDb, only after a successful submit.
								Record r = new Record();
								r.setPhone(User.getCurrentUser().phone);
								r.setType("4");

								db.save(r);

								// The screen closes only after the record has been saved.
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
