/*
 * Shows the current user's repair records as a paged list that can be pulled down to reload from
 * page 1 or pulled up to load the next page. Loading starts on its own once the listeners are
 * attached. Each load posts the token, the page number and a page size of 8 rows; on success it
 * stores the returned token and adds rows to the list the adapter also holds. A Runnable posted to
 * the Handler then ends the refresh animation and redraws. page is the state that the pull
 * handlers and getData share.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.RepairRemmberAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.RepairRemmberBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnAutoRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RepairRemmberActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_repair_remmber;
	private List<RepairRemmberBean> list;
	private RepairRemmberAdapter adapter;
	private int page = 1;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_remmber);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		lv_repair_remmber = (PullToRefreshListView) findViewById(R.id.lv_repair_remmber);
		// Mode.BOTH enables both pull directions, so onPullDownToRefresh and onPullUpToRefresh can
		// both fire.
		lv_repair_remmber.setMode(Mode.BOTH);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("报修记录");
		initListView();
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		lv_repair_remmber.setOnItemClickListener(this);
		lv_repair_remmber.setOnRefreshListener(this);
		lv_repair_remmber.setAutoRefreshListener(autoRefreshListener);
		// Placed after setAutoRefreshListener, because the automatic refresh calls
		// autoRefreshListener, which loads with page still at 1.
		lv_repair_remmber.autoRefreshing();
	}

	public void initListView() {
		list = new ArrayList<RepairRemmberBean>();
		// The adapter holds this same list object, so getData fills it in place and only
		// notifyDataSetChanged is needed, not a new adapter.
		adapter = new RepairRemmberAdapter(this, list);
		lv_repair_remmber.setAdapter(adapter);
	}

	private <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The server replies with a new token on success, stored below, so each request sends
		// whichever token came last.
		params.put("oldToken", Token.getCurrentToken());
		params.put("type", "2");
		params.put("pageNo", page + "");
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(this, RepairRemmberBean.class)
				.customPostMethod("/usersubscribeapi/getSubscribeList", params,
						new Callback<BaseData<T>>() {

							@Override
							public void failure(RetrofitError arg0) {
								// A failed pull-up asks for the same page again next time.
								if (page > 1) {
									page--;
								}
								lv_repair_remmber.onRefreshComplete();
							}

							@Override
							public void success(BaseData baseData,
									Response response) {
								if (baseData != null) {
									if (baseData.status.equals("1")) {
										Token.setCurrentToken(baseData.Token);
										if (baseData.data!=null&&baseData.data.list!=null&&baseData.data.list.size() > 0) {
											// Rows replace the list only on page 1, and only when
											// the reply has rows; later pages are appended, so
											// pages 1 and 2 give at most 16 rows.
											if (page == 1) {
												list.clear();
											}
											list.addAll(baseData.data.list);
										}
										// Posted even when no rows came back, so the refresh
										// indicator still stops.
										handler.post(runnable);
									} else {
										showToast(baseData.msg);
										lv_repair_remmber.onRefreshComplete();
									}
								}

							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes getData clear the old rows once the reply has data.
		page = 1;
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request; failure lowers it again.
		page += 1;
		getData();
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lv_repair_remmber.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};

	private OnAutoRefreshListener autoRefreshListener = new OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

}
