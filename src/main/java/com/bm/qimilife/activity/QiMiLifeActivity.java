/*
 * Shows a screen with two entries, and when one is tapped it fetches the news list for that entry
 * and opens the detail view of the first item returned. onClick passes the entry's label to
 * dopost. dopost sends that label as "part" along with the current user's plotId, shows a progress
 * dialog while it waits, and navigates or shows a toast depending on the response.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class QiMiLifeActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout rl_position_1, rl_position_2;
	private ImageView iv_back;
	private TextView tv_title;

	/**
	 * This list is replaced on each successful non-empty response, and only its first element is
	 * used.
	 */
	private List<PublicListBean> list = new ArrayList<PublicListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qimilife);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		rl_position_1 = (RelativeLayout) findViewById(R.id.rl_position_1);
		rl_position_2 = (RelativeLayout) findViewById(R.id.rl_position_2);
	}

	@Override
	public void init() {
		tv_title.setText("千米生活");
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		rl_position_1.setOnClickListener(this);
		rl_position_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each entry's label serves both as the request's "part" value and as the detail screen's
		// title.
		switch (v.getId()) {
		case R.id.rl_position_1:// 合作加盟
			dopost("合作加盟");
			break;
		case R.id.rl_position_2:// 使用指南
			dopost("使用指南");
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The unchecked cast in success depends on the client being created with PublicListBean.class.
	 */
	@SuppressWarnings("unchecked")
	private <T> void dopost(final String title) {
		// Both failure and success stop this progress dialog, so it stays on screen only while the
		// request is pending.
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		// This line needs a current user, because plotId is read from it without any check.
		params.put("plotId", User.getCurrentUser().plotId);
		params.put("part", title);
		ApiClient.getCustomApiClient(this, PublicListBean.class).customPostMethod("/newsinfoapi/getNewsList", params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError error) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void success(BaseData<T> baseData, Response response) {
				mDialogHelper.stopProgressDialog();
				if (baseData != null) {
					// A status of "1" means success; for any other status the server's msg is
					// shown instead.
					if (baseData.status.equals("1")) {
						BaseData<PublicListBean> data = (BaseData<PublicListBean>) baseData;
						if (data.data.list != null && data.data.list.size() > 0) {
							// only the first entry of this request is shown
							list.clear();
							list.addAll(data.data.list);
							PublicListBean publicBean = list.get(0);
							Intent intent = new Intent(QiMiLifeActivity.this, WYServerPublicListDetailActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("publicListBean", publicBean);
							startActivity(intent);
						} else {
							// When the list is null or empty, a toast is shown and no screen is
							// opened.
							showToast("暂无数据");
						}
					} else {
						showToast(baseData.msg);
					}
				} else {
					// A null response body gets a generic error toast.
					showToast("数据异常");
				}
			}

		});
	}
}
