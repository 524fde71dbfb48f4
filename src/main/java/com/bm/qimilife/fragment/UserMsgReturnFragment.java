/*
 * Shows replies to the user's messages in a pull-to-refresh list. addListeners registers
 * autoRefreshListener and then calls autoRefreshing; the listener's callback runs getData, which
 * posts the token to the my-reply endpoint. The returned items are appended to list, which the
 * adapter shares, and runnable is then posted to end the refresh and redraw. Pulls in either
 * direction only end the indicator and fetch nothing. When the adapter reports a text tap, that
 * item's state becomes "1" and the rows redraw.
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
import com.bm.qimilife.adapter.UserMsgPublishAdapger;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.UserMsgPublishBean;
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

public class UserMsgReturnFragment extends Fragment implements AdapterView.OnItemClickListener,UserMsgPublishAdapger.OnTextViewClick{
	
	private PullToRefreshListView lv_user_msg;
	private UserMsgPublishAdapger adapter;
	/**
	 * The same instance the adapter was given, so appending here and calling notifyDataSetChanged
	 * shows new items.
	 */
	private List<UserMsgPublishBean> list;
	private int page = 1;
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_msg_publish, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View view) {
		lv_user_msg = (PullToRefreshListView) view.findViewById(R.id.lv_user_msg);
		// BOTH allows pulls from the top and the bottom; onRefresh handles each one.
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
		list = new ArrayList<UserMsgPublishBean>();
		adapter = new UserMsgPublishAdapger(getActivity(), list,this);
		lv_user_msg.setAdapter(adapter);
	}
	
	private Handler handler = new Handler();

	/**
	 * Ends the refresh indicator and redraws with the items that getData appended.
	 */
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	public <T> void getData(){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		ApiClient.getCustomApiClient(getActivity(), UserMsgPublishBean.class).customPostMethod("/messagesendapi/getMyReply"
				, params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError arg0) {
				lv_user_msg.onRefreshComplete();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void success(BaseData datas, Response arg1) {
				if(datas!=null){
					// The token is replaced from any non-null reply, whatever its status.
					Token.setCurrentToken(datas.Token);
					if(datas.status.equals("1")){
						// An empty or missing list appends nothing, but the refresh still
						// completes below.
						if(datas!=null&&datas.data!=null&&datas.data.list!=null&&datas.data.list.size()>0){
							list.addAll(datas.data.list);
						}
						handler.post(runnable);
					}else{
						// A status other than "1" toasts the server's msg and ends the indicator
						// without touching list.
						TabToast.makeText(getActivity(), datas.msg);
						lv_user_msg.onRefreshComplete();
					}
				}
			}
		});
	}

	@Override
	public void onTextViewClick(int position) {
		// position indexes list, the adapter's backing data, so this marks the tapped item and
		// then redraws it.
		list.get(position).state="1";
		adapter.notifyDataSetChanged();
	}
	
}
