/*
 * Loads one unpaged list of entries for the current user's plot, filtered by the "title" extra,
 * and opens the shared detail screen for a tapped entry. Data is fetched only by the auto-refresh
 * listener. Both pull gestures just stop the refresh animation, so they neither reload nor page. A
 * successful load appends rows to list, which the adapter shares. It then posts a Runnable to the
 * Handler, which ends the refresh and redraws the list.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.WaiMaiAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 外卖
 * 
 *
 */
public class WaiMaiActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView iv_back;
	private TextView tv_title;
	private PullToRefreshListView lv_lifeservice;
	private WaiMaiAdapter adapter;
	private String title;//用于标记
	/**
	 * The adapter is given this list, and getData appends to it in place.
	 */
	private List<PublicListBean> list=new ArrayList<PublicListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai);
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		iv_back=(ImageView) findViewById(R.id.iv_back_operate);
		tv_title=(TextView) findViewById(R.id.tv_top_title);
		lv_lifeservice=(PullToRefreshListView) findViewById(R.id.lv_lifeservice);
		lv_lifeservice.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	public void init() {
		Intent intent=getIntent();
		// Without an intent, initListView is skipped, so the list gets no adapter and no load
		// starts.
		if (intent!=null) {
			title=intent.getStringExtra("title");
			tv_title.setText(title);
			initListView();
		}
	}
	
	private void initListView(){
		adapter=new WaiMaiAdapter(this, list);
		lv_lifeservice.setAdapter(adapter);
		lv_lifeservice.autoRefreshing();
	}
	
	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		lv_lifeservice.setOnItemClickListener(this);
		lv_lifeservice.setOnRefreshListener(onRefresh);
		lv_lifeservice.setAutoRefreshListener(autoRefreshListener);
	}
	
	//data
	private <T> void getData(){
		HashMap<String, String> params=new HashMap<String, String>();
		// No paging parameters are sent, so one request is the only load this screen makes.
		params.put("plotId", User.getCurrentUser().plotId);
		params.put("part", title);
		ApiClient.getCustomApiClient(this, PublicListBean.class).customPostMethod("/newsinfoapi/getNewsList", params, new retrofit.Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError arg0) {
				lv_lifeservice.onRefreshComplete();
			}

			@Override
			public void success(BaseData basedata, Response arg1) {
				if (basedata!=null) {
					if (basedata.status.equals("1")) {
						if (basedata.data != null && (basedata.data.list != null) && (basedata.data.list.size() > 0)) {
							// The list is never cleared, so each successful load adds to the rows
							// already shown.
							list.addAll(basedata.data.list);
							// The redraw runs through the Handler's queue after this callback
							// returns.
							handler.post(runnable);
						} else {
							// An empty or missing list shows a toast; the refresh ends below.
							showToast("暂无数据");
						}
					} else {
						showToast(basedata.msg);
					}
				}else{
					showToast("数据异常");
				}
				// On success the refresh is also ended again by the posted Runnable. Calling it
				// twice keeps the indicator stopped either way.
				lv_lifeservice.onRefreshComplete();
			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity.
	 */
	private Handler handler=new Handler();
	private Runnable runnable=new Runnable() {

		@Override
		public void run() {
			lv_lifeservice.onRefreshComplete(); 
			adapter.notifyDataSetChanged();
		}
	};
	
    //下拉刷新布局
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// Pulling only dismisses the indicator. No request is made in either direction.
        	lv_lifeservice.onRefreshComplete(); 
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	lv_lifeservice.onRefreshComplete(); 
        }

    };
    
    //自动加载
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// One is subtracted from the clicked position to get the list index, so position 1 opens
		// the first entry.
		PublicListBean bean = list.get(position - 1);
		Intent it = new Intent();
		// The detail screen reads the header from "title" and the bean from "publicListBean".
		it.putExtra("title", title);
		it.putExtra("publicListBean", bean);
		it.setClass(WaiMaiActivity.this, WYServerPublicListDetailActivity.class);
		startActivity(it);
	}
}
