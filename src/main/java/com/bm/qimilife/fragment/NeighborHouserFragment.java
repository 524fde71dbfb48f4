/*
 * Shows a pull-to-refresh list of neighbourhood posts for the current user's plot, fetched eight
 * at a time from /neighborapi/getNeighborList with the fixed type "5" and state "0". onViewCreated
 * wires the list view, its backing listData and the adapter once. Pull-down, pull-up and
 * auto-refresh all end in getData, and they share the pageNo field with it. A first page replaces
 * the rows, later pages append, and every response stops the refresh indicator. Tapping a row
 * opens NeighborDetailsActivity with that post, and a result with request code 0 reloads the list.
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

/**
 * 小区二手
 */
public class NeighborHouserFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * The list view is set to Mode.BOTH in findViews, so it offers both the pull-down and the
	 * pull-up gesture.
	 */
	private PullToRefreshListView lv_neithbor_love;
	private List<NeighborBean> listData;
	private NeighborAdapter adapter;
	/**
	 * One-based page number sent with each request: pull-down sets it to 1, pull-up adds one, and
	 * a failed request for a later page takes one back off.
	 */
	private int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_neighbor_love, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews has to run first, because init and addListeners both use the list view it
		// assigns.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void findViews(View view){
		lv_neithbor_love = (PullToRefreshListView) view.findViewById(R.id.lv_neithbor_love);
		lv_neithbor_love.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	public void init(){
		initListView();
		lv_neithbor_love.autoRefreshing();
	}
	
	public void addListeners(){
		lv_neithbor_love.setOnItemClickListener(this);
		lv_neithbor_love.setOnRefreshListener(onRefresh);
		lv_neithbor_love.setAutoRefreshListener(autoRefreshListener);
	}
	
	public void initListView(){
		// The adapter keeps this same list, so the success handler changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		listData = new ArrayList<NeighborBean>();
		adapter = new NeighborAdapter(getActivity(), listData);
		lv_neithbor_love.setAdapter(adapter);
	}
	
	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Setting page 1 makes the success handler clear the old rows before adding, so a
			// pull-down replaces the list rather than appending to it.
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(adapter != null){
				pageNo++;
			}
			getData();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), NeighborDetailsActivity.class);
		// Row positions run one ahead of data indexes here, so tapping position 1 sends listData
		// index 0.
		intent.putExtra("neighborBean",listData.get(position - 1));
		intent.putExtra("title", "小区二手");
		intent.putExtra("type", "0");
		getActivity().startActivity(intent);
	}
	
	
	public <T> void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Needs a current user; the plotId limits the list to that user's plot.
		params.put("plotId",User.getCurrentUser().plotId);
		params.put("type","5");
		params.put("state","0");
		params.put("pageNo", pageNo+"");
		// Page size: with 8 rows per page, pageNo 3 asks for rows 17 to 24.
		params.put("showLine",8+"");
		ApiClient.getCustomApiClient(getActivity(), NeighborBean.class).customPostMethod("/neighborapi/getNeighborList", params, new Callback<BaseData<T>>() {
			
			@Override
			public void failure(RetrofitError error) {
				// A failed pull-up asks for the same page again next time.
				if (pageNo > 1) {
					pageNo--;
				}
				// The indicator is also stopped on failure, otherwise the spinner would stay on
				// screen.
				lv_neithbor_love.onRefreshComplete();
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void success(BaseData data, Response response) {
				if(data != null){
					if(data.status.equals("1")){
						// A missing or empty list changes nothing: on page 1 the rows from the
						// last load stay shown, and on a later page nothing is appended.
						if(data != null && data.data != null && data.data.list != null && data.data.list.size() > 0){
							if(pageNo == 1){
								listData.clear();
								listData.addAll(data.data.list);
								adapter.notifyDataSetChanged();
							}else{
								listData.addAll(data.data.list);
								adapter.notifyDataSetChanged();
							}
						}
					}else{
						// Any status other than "1" shows the server's message and leaves the rows
						// as they are.
						TabToast.makeText(getActivity(), data.msg);
					}
				}
				lv_neithbor_love.onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only request code 0 reloads; autoRefreshing reaches getData through the auto-refresh
			// listener and uses whatever pageNo currently holds.
			lv_neithbor_love.autoRefreshing();
			break;
		}
	}
	
}
