/*
 * Lists the user's shipping addresses in a pull-to-refresh list and links to the add and edit
 * pages. Every onResume starts an auto refresh whose listener, like a pull down, calls getData.
 * The reply refills the shared list, and a posted runnable ends the refresh and redraws the
 * adapter. Pull up loads nothing and ends at once. Because loading happens on resume, returning
 * from the add or edit page reloads the list.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.ManageAddressAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.ChooseAddressBean;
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

public class ManageAddressActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView>, OnItemClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_manageaddress;
	private PullToRefreshListView lv_address;
	
	/**
	 * Created once in initListView and handed to the adapter; getData only clears and refills it
	 * and never reassigns it, so the adapter and this activity keep working on the same list
	 * object.
	 */
	private List<ChooseAddressBean> list = null;
	private ManageAddressAdapter adapter;
	
	private Handler handler = new Handler();
	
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
		// Both pull directions are enabled, though only pull down fetches data.
		lv_address.setMode(Mode.BOTH);
	}

	@Override
	public void init() {
		tv_title.setText("管理收货地址");
		btn_manageaddress.setText("新增收货地址");
		initListView();
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_manageaddress.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		lv_address.setOnRefreshListener(this);
		lv_address.setAutoRefreshListener(autoRefreshListener);
	}

	// 实例化ListView
		public void initListView() {
			list = new ArrayList<ChooseAddressBean>();
			adapter = new ManageAddressAdapter(this, list);
			lv_address.setAdapter(adapter);
		}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate, through the
		// autoRefreshListener set in addListeners.
		lv_address.autoRefreshing();
	}
	
	private OnAutoRefreshListener autoRefreshListener = new OnAutoRefreshListener() {

		@Override
		public void onAutoRefreshing() {
			getData();
		}

	};
	
	// 请求网络
			private <T> void getData() {
				HashMap<String, String> params = new HashMap<String, String>();
				// The current token is sent as oldToken. A successful reply carries a new token
				// that replaces it, so the next request uses the updated value.
				params.put("oldToken", Token.getCurrentToken());
				ApiClient.getCustomApiClient(this, ChooseAddressBean.class).customPostMethod("/shippingapi/getListByUser", params,
							new Callback<BaseData<T>>() {
								@Override
								public void failure(RetrofitError arg0) {
									lv_address.onRefreshComplete();
								}
								@Override
								public void success(BaseData baseData, Response response) {
									if (baseData != null) {
										if (baseData.status.equals("1")) {
											Token.setCurrentToken(baseData.Token);
											// Clearing first stops repeated refreshes from
											// stacking duplicate addresses. A null or empty result
											// leaves the list empty and shows the no-address
											// toast.
											list.clear();
											if (null != baseData.data && baseData.data.list.size() > 0) {
												list.addAll(baseData.data.list); // 获取地址列表
											}else{
												showToast("暂无收货地址");
											}
											// Ending the refresh and redrawing the adapter both
											// happen in runnable, which is posted to the handler.
											handler.post(runnable);
										} else {
											showToast(baseData.msg);
											// An error status ends the refresh without touching
											// the list, so the previous addresses stay on screen.
											lv_address.onRefreshComplete();
										}
									}
								}
							});
			}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_manageaddress:
			Intent it = new Intent();
			it.setClass(this, AddAddressActivity.class);
			startActivity(it);
			break;
		case R.id.iv_back_operate:
			this.finish();
			break;

		default:
			break;
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			lv_address.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// There is no paging, so pull up only closes the indicator.
		lv_address.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转Activity
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		// position - 1 maps the clicked row to its list index, treating position 0 as a
		// non-address row. The chosen bean goes to EditAddressActivity as the serializable extra
		// "address".
		bundle.putSerializable("address", list.get(position-1));
		it.putExtras(bundle);
		it.setClass(this, EditAddressActivity.class);
		startActivity(it);	
	}
}
