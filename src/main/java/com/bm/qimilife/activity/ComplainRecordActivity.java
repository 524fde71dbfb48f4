/*
 * Lists the current user's complaint records, 8 per page, using a fixed type of "3". The first
 * load is started in addListeners, a pull-down reloads page 1, and a pull-up loads and appends the
 * next page. Each successful reply replaces the stored token with the one the server returns. A
 * network failure during a pull-up steps page back, so the same page is asked for again.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.ComplainRecordAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.ComplainRecordBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 投诉记录
 * 
 * 
 */
public class ComplainRecordActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageView iv_back;
	private TextView tv_title;
	private PullToRefreshListView lv_record;
	private List<ComplainRecordBean> list = null;
	/**
	 * Shared by the pull handlers and the request callbacks. It is always at least 1, because
	 * failure only steps it back while it is above 1.
	 */
	private int page = 1;
	private ComplainRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complainrecord);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		lv_record = (PullToRefreshListView) findViewById(R.id.lv_record);
		lv_record.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void init() {
		tv_title.setText("投诉记录");
		initListView();
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		lv_record.setOnRefreshListener(this);
		lv_record.setAutoRefreshListener(autoRefreshListener);
		// Called after setAutoRefreshListener, so the listener is already registered when the
		// first load begins.
		lv_record.autoRefreshing();
	}

	public void initListView() {
		list = new ArrayList<ComplainRecordBean>();
		adapter = new ComplainRecordAdapter(this, list);
		lv_record.setAdapter(adapter);
	}

	private <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the current token as oldToken; on success, the returned token replaces it.
		params.put("oldToken", Token.getCurrentToken());
		// The type and page size are fixed; only pageNo changes between requests.
		params.put("type", "3");
		params.put("pageNo", page + "");
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(this, ComplainRecordBean.class)
				.customPostMethod("/usersubscribeapi/getSubscribeList", params,
						new retrofit.Callback<BaseData<T>>() {

							@Override
							public void failure(RetrofitError arg0) {
								// A failed pull-up asks for the same page again next time.
								if (page > 1) {
									page--;
								}
								lv_record.onRefreshComplete();
							}

							@Override
							public void success(BaseData baseData, Response arg1) {
								if (baseData != null) {
									if (baseData.status.equals("1")) {
										Token.setCurrentToken(baseData.Token);
										if (baseData.data != null
												&& baseData.data.list != null
												&& baseData.data.list
														.size() > 0) {
											// Page 1 clears the rows first, and later pages
											// append. For example, 8 rows plus a full page 2 gives
											// 16.
											if (page == 1) {
												list.clear();
											}
											list.addAll(baseData.data.list);
										}
										// The list is updated here, but ending the refresh and
										// notifying the adapter are posted through the handler to
										// run afterwards.
										handler.post(runnable);
									} else {
										// A non-success status shows the server's message and
										// stops the indicator; the rows and page are left as they
										// are.
										showToast(baseData.msg);
										lv_record.onRefreshComplete();
									}
								}
							}
						});
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lv_record.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request is sent; if it fails, the failure callback steps it
		// back.
		page++;
		getData();
	}
}
