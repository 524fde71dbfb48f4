/*
 * Shows a paged list of entries for the current user's plot, filtered by the "title" extra, and
 * opens a detail screen for a tapped entry. Loading runs through getData, which is called by the
 * auto-refresh listener and by both pull gestures. Pulling down resets pageNo to 1, and pulling up
 * advances it. The callback replaces listData on page 1 and appends to it on later pages. The
 * adapter holds the same list, so notifyDataSetChanged redraws it. Both the success and failure
 * callbacks end the refresh animation.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.WYServerPublicListAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 小区介绍、包裹速递列表
 *
 */
public class WYServerPublicListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private PullToRefreshListView lv_wy_server_list;
	private WYServerPublicListAdapter adapter;
	private List<PublicListBean> listData;
	private String title;//用于标记
	/**
	 * Pages start at 1. The callback reads pageNo when the response arrives, not the value that
	 * was sent.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wy_server_public_list);
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		lv_wy_server_list=(PullToRefreshListView) findViewById(R.id.lv_wy_server_list);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		lv_wy_server_list.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	public void init() {
		title=getIntent().getStringExtra("title");
		TextView tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(title);
		initListView();
		lv_wy_server_list.autoRefreshing();
	}
	
	@Override
	public void addListeners() {
		lv_wy_server_list.setOnItemClickListener(this);
		lv_wy_server_list.setOnRefreshListener(onRefresh);
		lv_wy_server_list.setAutoRefreshListener(autoRefreshListener);
		((ImageView)findViewById(R.id.iv_back_operate)).setOnClickListener(this);
	}
	
	//init listview
	public void initListView(){
		// The adapter is given this same list object, and the callback changes it in place.
		// Assigning a new list here later would leave the adapter showing the old one.
		listData=new ArrayList<PublicListBean>();
		adapter=new WYServerPublicListAdapter(this, listData);
		lv_wy_server_list.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(WYServerPublicListActivity.this, WYServerPublicListDetailActivity.class);
		intent.putExtra("title", title);
		// One is subtracted from the clicked position to get the listData index, so position 1
		// opens the first entry. The bean is passed as an extra, so PublicListBean must be
		// Serializable or Parcelable.
		intent.putExtra("publicListBean", listData.get(position-1));
		startActivity(intent);
	}
	
	//自动刷新
    private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
    };
    
    //上下拉监听
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// Going back to page 1 makes the callback clear the old rows before adding the new
        	// ones.
        	pageNo = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// The adapter is created in init, so by the time the user pulls it is set and pageNo
        	// advances. For example, after the first load it goes from 1 to 2.
        	if (adapter != null){
        		pageNo++;
        	}        
            getData();
        }

    };
    
    //data
    public <T> void getData(){
    	HashMap<String, String> params=new HashMap<String, String>();
    	params.put("plotId", User.getCurrentUser().plotId);
    	// The header title from the intent is sent as "part" to select which entries the server
    	// returns.
    	params.put("part", title);
    	params.put("pageNo", pageNo+"");
    	params.put("showLine", "8");

		ApiClient.getCustomApiClient(this, PublicListBean.class).customPostMethod("/newsinfoapi/getNewsList", params, new retrofit.Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError arg0) {
				lv_wy_server_list.onRefreshComplete();
			}

			@Override
			public void success(BaseData basedata, Response arg1) {
				if (basedata!=null) {
					if (basedata.status.equals("1")) {
						if ((basedata.data != null) && basedata.data.list != null) {
							// An empty or missing list changes nothing, even on page 1, so earlier
							// rows stay visible and pageNo stays where it was.
							if (basedata.data.list.size() > 0){
								if (pageNo == 1){
									listData.clear();
									listData.addAll(basedata.data.list);
									adapter.notifyDataSetChanged();
								}
								else{
									listData.addAll(basedata.data.list);
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						// Any status other than "1" shows the server's message and keeps the
						// current rows.
						TabToast.makeText(WYServerPublicListActivity.this, basedata.msg);
					}
				}
				// This is reached for a null body too, so the indicator stops however the response
				// looks.
				lv_wy_server_list.onRefreshComplete();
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
}
