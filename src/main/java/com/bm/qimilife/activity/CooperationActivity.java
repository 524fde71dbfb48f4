/*
 * Read-only page for the cooperation section. init sets the title and immediately calls dopost.
 * dopost posts the current user's plotId and a fixed part label to the news list endpoint. It
 * shows the content of the first returned item in mTvContent. The back button only closes the
 * screen.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CooperationActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back;
	private TextView tv_title;
	private TextView mTvContent;
	/**
	 * Holds the items returned by the request; only element 0 is displayed. dopost runs once from
	 * init, so the list holds a single response.
	 */
	private List<PublicListBean> list = new ArrayList<PublicListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView)findViewById(R.id.tv_top_title);
		
		mTvContent = (TextView)findViewById(R.id.tv_content);
		
	}

	@Override
	public void init() {
		tv_title.setText("合作加盟");
		dopost();
	}
	private <T> void dopost() {

		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("plotId", User.getCurrentUser().plotId);
		// The part value is the same label used as the page title; it selects which section of
		// news the request asks for.
		params.put("part", "合作加盟");

		ApiClient.getCustomApiClient(CooperationActivity.this,
				PublicListBean.class).customPostMethod(
				"/newsinfoapi/getNewsList", params,
				new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError arg0) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								// A null or empty list shows a "no data" toast and leaves the
								// content text unset. Otherwise items are appended and the first
								// one's content is shown.
								if (baseData.data.list != null
										&& baseData.data.list.size() > 0) {
									list.addAll(baseData.data.list);
									mTvContent.setText(list.get(0).content);
								} else {
									showToast("暂无数据");
								}
							} else {
								showToast(baseData.msg);
							}
						} else {
							showToast("数据异常");
						}
					}
				});

	}
	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.iv_back_operate: //返回
			finish();
			break;
		default:
			break;
		}
	}

}
