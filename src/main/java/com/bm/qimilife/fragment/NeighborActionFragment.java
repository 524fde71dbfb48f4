/*
 * Lists neighbor posts of type 3 for the current user's plot in a pull-to-refresh list, pages
 * through them and opens a detail screen for a tapped row. Setup binds listData to a
 * NeighborAdapter, asks for a first automatic load and then attaches the click, pull and
 * auto-refresh listeners. Every load goes through getData, which posts the plot id, the filters
 * and the shared pageNo to the neighbor list endpoint. getData then replaces or appends rows
 * depending on pageNo. A result with request code 0 delivered to this fragment triggers another
 * automatic load.
 */
package com.bm.qimilife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.qimilife.R;
import com.bm.qimilife.activity.NeighborDetailsActivity;
import com.bm.qimilife.adapter.NeighborAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.NeighborBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**邻居行动
 * 
 */
public class NeighborActionFragment extends Fragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView lv_neithbor_love;
	private NeighborAdapter adapter;
	/**
	 * This is the same list the adapter was given, so replies change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<NeighborBean> listData;
	private int pageNo = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_neighbor_love,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews must run before init and addListeners, because both use the list view it
		// assigns.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 控件初始化
	 * 
	 * @param v
	 *            根布局View
	 */
	public void findViews(View v) {
		lv_neithbor_love = (PullToRefreshListView) v.findViewById(R.id.lv_neithbor_love);
		lv_neithbor_love.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 变量初始化
	 * 
	 */
	public void init() {
		initListView();
		lv_neithbor_love.autoRefreshing();
	}

	/**
	 * 设置监听
	 * 
	 */
	public void addListeners() {
		lv_neithbor_love.setOnItemClickListener(this);
		lv_neithbor_love.setOnRefreshListener(onRefresh);
		lv_neithbor_love.setAutoRefreshListener(autoRefreshListener);
	}
	
	/**初始化ListView
	 * 
	 */
	public void initListView() {
		listData = new ArrayList<NeighborBean>();
		adapter = new NeighborAdapter(getActivity(), listData);
		lv_neithbor_love.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(),NeighborDetailsActivity.class);
		// The tapped row is read at position - 1, so position 1 is the first item; the detail
		// screen also gets the title and a type of "0".
		intent.putExtra("neighborBean",listData.get(position - 1));
		intent.putExtra("title", "活动召集");
		intent.putExtra("type", "0");
		getActivity().startActivity(intent);
	}
	
	/**
	 * 下拉或上拉加载数据
	 * 
	 */
	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("plotId", User.getCurrentUser().plotId);
		params.put("type", "3");
		params.put("state", "0");
		params.put("pageNo", "" + pageNo);
		// The request filters by type 3 and state 0, and sends pageNo as text with a fixed
		// showLine of 8.
		params.put("showLine", "8");
		ApiClient
				.getCustomApiClient(getActivity(), NeighborBean.class)
				.customPostMethod(
						"/neighborapi/getNeighborList",
						params, new Callback<BaseData<T>>() {

							@Override
							public void failure(RetrofitError error) {
								// A failed pull-up asks for the same page again next time.
								if (pageNo > 1) {
									pageNo--;
								}
								lv_neithbor_love.onRefreshComplete();
							}

							@Override
							public void success(BaseData data, Response response) {
								if (data != null) {
									// Only status "1" can update the list; any other status leaves
									// it as it was and shows the server's msg.
									if (data.status.equals("1")) {
										if (data.data != null
												&& data.data.list != null
												&& data.data.list.size() > 0) {
											// Example: pageNo 1 replaces all rows with the reply;
											// pageNo 2, after a pull-up, appends its rows below
											// the first page.
											if (pageNo == 1) {
												listData.clear();
												listData.addAll(data.data.list);
												adapter.notifyDataSetChanged();
											} else {
												listData.addAll(data.data.list);
												adapter.notifyDataSetChanged();
											}
										} else if (pageNo > 1) {
											// Past the last page: the next pull-up asks for it again.
											pageNo--;
										}
									} else {
										TabToast.makeText(getActivity(),
												data.msg);
									}

								}
								// Reached after every branch above, including a null body or an
								// error status, so the refresh header is closed on each reply.
								lv_neithbor_love.onRefreshComplete();
							}
						});
	}

	/**
	 * 下拉或上拉刷新接口
	 * 
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (adapter != null) {
				// Example: after page 2 has loaded, a pull-up asks for page 3; if that fails or
				// comes back empty, pageNo returns to 2.
				pageNo++;
			}
			getData();
		}
	};

	/**
	 * 刷新回调
	 * 
	 */
	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Starts another automatic load; onAutoRefreshing calls getData without resetting
			// pageNo.
			lv_neithbor_love.autoRefreshing();
			break;
		}
	}
}
