/*
 * Shows a pull-to-refresh list of discount coupons built from fixed sample rows, with no server
 * request. newInstance stores a type string in the arguments. onViewCreated then binds the list
 * view, reads that type, attaches an adapter over a shared list and starts an auto refresh, whose
 * listener fills the list through initData. A result for request code 0 starts another auto
 * refresh.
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
import com.bm.qimilife.adapter.DiscountJusnAdapter;
import com.bm.qimilife.bean.DiscountJusnBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *优惠券fragment
 *
 * 
 */
public class DiscountFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Backing list shared with the adapter; rows are added to it and then the adapter is notified.
	 */
	private List<DiscountJusnBean> listData;
	private String type;
	private DiscountJusnAdapter adapter;
	private PullToRefreshListView lv_neithbor_love;

	/**
	 * Use this factory so that init can read "type" from getArguments; a fragment made without
	 * arguments gets null there and init would fail.
	 */
	public static DiscountFragment newInstance(String type) {
		DiscountFragment fragment = new DiscountFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discount_juan, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews must run first because init and addListeners both use the list view it sets.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View v) {
		lv_neithbor_love = (PullToRefreshListView) v.findViewById(R.id.lv_neithbor_love);
		lv_neithbor_love.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void init() {
		type = getArguments().getString("type");
		initListView();
		// Starts the refresh animation; rows arrive once the auto-refresh listener calls initData.
		lv_neithbor_love.autoRefreshing();
	}

	public void addListeners() {
		lv_neithbor_love.setOnItemClickListener(this);
		lv_neithbor_love.setOnRefreshListener(onRefresh);
		lv_neithbor_love.setAutoRefreshListener(autoRefreshListener);
	}

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			initData();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	public void initListView() {
		listData = new ArrayList<DiscountJusnBean>();
		adapter = new DiscountJusnAdapter(getActivity(), listData);
		lv_neithbor_love.setAdapter(adapter);
	}

	public void initData() {

		// Each call appends six identical rows with fixed text and nothing clears the list first,
		// so a second refresh shows twelve rows.
		for (int i = 0; i < 6; i++) {
			DiscountJusnBean bean = new DiscountJusnBean();
			bean.title = "肯德基";
			bean.price = "50";
			bean.startTime = "2015.11.20";
			bean.endTime = "2015.12.20";
			listData.add(bean);
		}
		adapter.notifyDataSetChanged();
		// Ends the refresh state only after the adapter has been told about the new rows.
		lv_neithbor_love.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Request code 0 triggers a new auto refresh, which adds another batch of rows.
			lv_neithbor_love.autoRefreshing();
			break;
		}
	}
}
