/*
 * Lists the current user's shipping addresses and returns the tapped one to the caller. Each
 * onResume starts an auto refresh, which calls getData through autoRefreshListener; a pull-down
 * calls getData as well. getData sends the current token as oldToken and, on success, stores the
 * token the server returns. It then refills the shared list and posts runnable to end the refresh
 * and redraw. A tap hands the chosen bean back through setResult and closes the screen.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.ChooseAddressAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.ChooseAddressBean;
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
 * 选择收货地址
 * 
 * 
 */
public class ChooseAddressActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private PullToRefreshListView lv_address;
	/**
	 * This is the one list the adapter holds, so getData changes its contents in place.
	 * Reassigning the field would leave the adapter showing a stale list.
	 */
	private List<ChooseAddressBean> list = null;
	private ChooseAddressAdapter adapter;
	private Button btn_manageaddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseaddress);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		lv_address = (PullToRefreshListView) findViewById(R.id.lv_address);
		btn_manageaddress = (Button) findViewById(R.id.btn_manageaddress);
		// Pull-up is enabled, but there is no next page: onPullUpToRefresh only ends the pull.
		// Every load goes through getData, which replaces the whole list.
		lv_address.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void init() {
		tv_title.setText("选择收货地址");
		initListView();
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		btn_manageaddress.setOnClickListener(this);
		lv_address.setOnRefreshListener(this);
		// Needed for the autoRefreshing call in onResume to reach getData.
		lv_address.setAutoRefreshListener(autoRefreshListener);
	}

	private void initListView() {
		list = new ArrayList<ChooseAddressBean>();
		adapter = new ChooseAddressAdapter(this, list);
		lv_address.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the screen comes back to the front, for example on returning from
		// ManageAddressActivity, so changes made there appear.
		lv_address.autoRefreshing();
	}

	private <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		ApiClient.getCustomApiClient(this, ChooseAddressBean.class)
				.customPostMethod("/shippingapi/getListByUser", params,
						new retrofit.Callback<BaseData<T>>() {

							@Override
							public void failure(RetrofitError arg0) {
								// On a network failure only the refresh indicator is stopped; the
								// rows already shown are kept.
								lv_address.onRefreshComplete();
							}

							@Override
							public void success(BaseData baseData, Response arg1) {
								if (baseData != null) {
									// Status "1" means success. The new token is stored first, so
									// the next request sends it as oldToken.
									if (baseData.status.equals("1")) {
										Token.setCurrentToken(baseData.Token);
										// The list is cleared even when the reply holds no
										// addresses. An empty reply therefore shows an empty list
										// and the toast, rather than the old rows.
										list.clear();
										if (baseData.data != null
												&& baseData.data.list.size() > 0) {
											list.addAll(baseData.data.list);
										} else {
											showToast("暂无收货地址");
										}
										// Ending the refresh and notifying the adapter are posted
										// through the handler, which was created with the
										// activity, instead of being run inline.
										handler.post(runnable);
									} else {
										// For a non-success status, the server's message is shown
										// and the refresh is ended; the list stays as it was.
										showToast(baseData.msg);
										lv_address.onRefreshComplete();
									}
								}
							}
						});
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lv_address.onRefreshComplete();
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
		case R.id.btn_manageaddress:
			Intent it = new Intent();
			it.setClass(this, ManageAddressActivity.class);
			startActivity(it);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up has no further page to load, so it only stops the indicator.
		lv_address.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		// Positions are offset by one, so position 1 is list index 0.
		bundle.putSerializable("address", list.get(position - 1));
		it.putExtras(bundle);
		// The caller must check for result code 10086 and read the bean stored under the key
		// address.
		setResult(10086, it);
		finish();
	}
}
