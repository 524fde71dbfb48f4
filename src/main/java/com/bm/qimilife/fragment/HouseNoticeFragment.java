/*
 * Shows a paged list of notices for the current user's plot in a pull-to-refresh list, and opens a
 * detail screen when a row is tapped. Once the view is inflated, the list is bound to an adapter,
 * a first automatic load is requested and the listeners are attached. Every load goes through
 * getData, which posts the plot id and the shared pageNo to the news list endpoint. A pull-down
 * resets pageNo to 1 so the reply replaces listData, and a pull-up raises it so the reply is
 * appended. listData is shared by the adapter, the network callbacks and the click handler, so it
 * is only changed in place.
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
import com.bm.qimilife.activity.WYServerPublicListDetailActivity;
import com.bm.qimilife.adapter.HouseNoticeAdapger;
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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**小区通知frament
 * 
 */
public class HouseNoticeFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private PullToRefreshListView lv_house_notice;//列表控件
	private HouseNoticeAdapger adapter;//适配器
	/**
	 * Next page to request: it starts at 1, a pull-down puts it back to 1, a pull-up raises it,
	 * and getData steps it back after a failed or empty later page.
	 */
	private int pageNo = 1;//页码
	private List<PublicListBean> listData;//数据源
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_house_notice, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews has to come first, since init and addListeners both use the list view it looks
		// up.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}
	/**控件初始化
	 * @param v 根布局View
	 */
	public void findViews(View v){
		lv_house_notice = (PullToRefreshListView) v.findViewById(R.id.lv_house_notice);
		// BOTH enables pull-down and pull-up, which onRefresh turns into a first-page reload and a
		// next-page load.
		lv_house_notice.setMode(PullToRefreshBase.Mode.BOTH);
	}
	/**变量初始化
	 * 
	 */
	public void init(){
		initListView();
		lv_house_notice.autoRefreshing();
	}
	/**设置监听
	 * 
	 */
	public void addListeners(){
		lv_house_notice.setOnItemClickListener(this);
		lv_house_notice.setOnRefreshListener(onRefresh);
		lv_house_notice.setAutoRefreshListener(autoRefreshListener);
	}
	/**上拉或下拉加载数据
	 * 
	 */
	public <T> void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("plotId", User.getCurrentUser().plotId);
		params.put("part", "小区通知");
		params.put("pageNo", ""+pageNo);
		// Each request sends pageNo as a string, a fixed showLine of 8, the plot id and the notice
		// section name.
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(getActivity(), PublicListBean.class).customPostMethod("/newsinfoapi/getNewsList", params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError error) {
				// A failed pull-up asks for the same page again next time.
				if (pageNo > 1) {
					pageNo--;
				}
				lv_house_notice.onRefreshComplete();
			}

			@Override
			public void success(BaseData data, Response response) {
				if(data!=null){
					if(data.status.equals("1")){
						if(data.data!=null&&data.data.list!=null&&data.data.list.size()>0){
							// Example: a pull-down sets pageNo to 1, so its rows replace the list;
							// a later pull-up asks for page 2, whose rows are appended after page
							// 1.
							if(pageNo==1){
								listData.clear();
								listData.addAll(data.data.list);
								adapter.notifyDataSetChanged();
							}else{
								listData.addAll(data.data.list);
								adapter.notifyDataSetChanged();
							}
						}else if(pageNo>1){
							// Past the last page: the next pull-up asks for it again.
							pageNo--;
						}
					}else{
						TabToast.makeText(getActivity(), data.msg);
					}
					
				}
				// Runs after every branch above, including a null body or a status other than "1",
				// so the refresh header is closed on each reply.
				lv_house_notice.onRefreshComplete();
			}
		});
	}
	/**初始化ListView
	 * 
	 */
	public void initListView(){
		listData = new ArrayList<PublicListBean>();
		adapter = new HouseNoticeAdapger(getActivity(), listData,1);
		lv_house_notice.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(),WYServerPublicListDetailActivity.class);
		intent.putExtra("title",  "小区通知");
		// Row positions run one ahead of listData indexes, so position 1 opens listData.get(0).
		intent.putExtra("publicListBean", listData.get(position-1));
		getActivity().startActivity(intent);
	}
	/**下拉或上拉刷新接口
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
			if(adapter!=null){
				pageNo++;
			}
			getData();
		}
	};
	/**刷新回调
	 * 
	 */
	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};
	

}
