/*
 * Shows the system-message list. Once the view exists, the pull-to-refresh list gets an adapter
 * over an empty list, listeners are attached and an automatic refresh starts, and that refresh's
 * listener calls getData. getData posts the current token to the server and stores the token
 * returned in each response. It then appends any returned messages to the shared list and posts a
 * runnable to the main-thread handler, which ends the refresh animation and redraws the adapter.
 * Manual pulls in either direction only close the refresh indicator.
 */
package com.bm.qimilife.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.SystemMsgAdapger;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.SystemMsgBean;
import com.bm.qimilife.bean.Token;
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

public class UserMsgSystemMsgFragment extends Fragment implements AdapterView.OnItemClickListener {

	private int page = 1;

	private PullToRefreshListView lv_user_msg;

	private SystemMsgAdapger adapter;

	private List<SystemMsgBean> list;

	/**
	 * Created when the fragment is constructed, so it is bound to the main thread's looper; the
	 * Retrofit callbacks post the runnable here so that the list view and adapter are updated on
	 * that thread.
	 */
	private Handler handler = new Handler();

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lv_user_msg.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {

		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			lv_user_msg.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lv_user_msg.onRefreshComplete();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_msg_publish, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The order matters: the view must be found before the adapter is set, and the adapter
		// must exist before addListeners starts the auto refresh, because the success path of
		// getData appends to list and notifies adapter.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View view) {
		lv_user_msg = (PullToRefreshListView) view.findViewById(R.id.lv_user_msg);

		lv_user_msg.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void init() {
		initListView();
	}

	public void addListeners() {
		lv_user_msg.setOnItemClickListener(this);
		lv_user_msg.setOnRefreshListener(onRefresh);
		lv_user_msg.setAutoRefreshListener(autoRefreshListener);

		lv_user_msg.autoRefreshing();
	}

	public void initListView() {
		list = new ArrayList<SystemMsgBean>();
		adapter = new SystemMsgAdapger(getActivity(), list);
		lv_user_msg.setAdapter(adapter);
	}

	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The current token is sent as "oldToken". Every non-null response replaces it through
		// Token.setCurrentToken, so the next request sends the newest token.
		params.put("oldToken", Token.getCurrentToken());
		ApiClient.getCustomApiClient(getActivity(), SystemMsgBean.class).customPostMethod("/messagesendapi/getSysMessage", params,
				new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError error) {
						lv_user_msg.onRefreshComplete();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						if (baseData != null) {
							Token.setCurrentToken(baseData.Token);
							// Only a status of exactly "1" changes the list; any other status
							// shows the server's msg and only stops the indicator.
							if (baseData.status.equals("1")) {
								if (baseData.data != null && baseData.data.list != null && baseData.data.list.size() > 0) {
									list.addAll(baseData.data.list);
								}
								handler.post(runnable);
							} else {
								TabToast.makeText(getActivity(), baseData.msg);
								lv_user_msg.onRefreshComplete();
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
