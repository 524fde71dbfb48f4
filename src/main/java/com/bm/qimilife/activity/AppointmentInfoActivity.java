/*
 * Lists the user's appointment records page by page in a pull-to-refresh list that can be pulled
 * in both directions. The list field is shared by reference with the adapter, so getData only
 * changes it and then posts a runnable that ends the refresh animation and notifies the adapter.
 * Pulling down resets page to 1, which clears the list before new rows are added; pulling up
 * increments page and appends. The first load starts from autoRefreshing in addListeners, which
 * calls back into getData through autoRefreshListener.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.AppointmentInfoAdapger;
import com.bm.qimilife.bean.AppointmentInfoBean;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppointmentInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_appointment_info;

	private List<AppointmentInfoBean> list;

	private AppointmentInfoAdapger adapter;

	/**
	 * One-based page number sent as pageNo. With showLine fixed at 8, page 3 asks for rows 17 to
	 * 24.
	 */
	private int page = 1;

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lv_appointment_info.onRefreshComplete();

			adapter.notifyDataSetChanged();
		}

	};

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {

		@Override
		public void onAutoRefreshing() {
			getData();

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		lv_appointment_info = (PullToRefreshListView) findViewById(R.id.lv_appointment_info);
		lv_appointment_info.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void init() {

		TextView tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("预约记录");
		// The list and adapter are created here, before addListeners starts the automatic refresh
		// whose runnable calls adapter.notifyDataSetChanged.
		initListView();
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		lv_appointment_info.setOnItemClickListener(this);
		lv_appointment_info.setOnRefreshListener(this);
		lv_appointment_info.setAutoRefreshListener(autoRefreshListener);

		lv_appointment_info.autoRefreshing();
	}

	public void initListView() {
		list = new ArrayList<AppointmentInfoBean>();
		adapter = new AppointmentInfoAdapger(this, list);
		lv_appointment_info.setAdapter(adapter);

	}

	@SuppressWarnings("unchecked")
	private <T> void getData() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("type", "1");
		params.put("pageNo", page + "");
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(this, AppointmentInfoBean.class).customPostMethod("/usersubscribeapi/getSubscribeList", params, new Callback<BaseData<T>>() {
			public void success(BaseData result, Response response) {
				if (null != result) {
					if (result.status.equals("1")) {
						Token.setCurrentToken(result.Token);
						// An empty page leaves the list as it is. Pulling down onto an empty
						// result keeps the old rows, and pulling up past the end appends nothing
						// while page stays advanced.
						if (null != result.data && result.data.list.size() > 0) {
							if (page == 1) {
								list.clear();
							}
							list.addAll(result.data.list);
						}

						// Posted through the handler, so the adapter update and refresh completion
						// run from the queue of the thread that built the activity.
						handler.post(runnable);
					} else {
						showToast(result.msg);
						lv_appointment_info.onRefreshComplete();

					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed request only stops the refresh indicator; the list and page are left
				// unchanged.
				lv_appointment_info.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page += 1;
		getData();
	}
}
