/*
 * Shows a product list in a pull-to-refresh staggered grid and pages through it from the server,
 * with an optional search keyword. The refresh listeners, the search button and the request
 * callbacks all share the pageNo counter. Pulling down or searching resets it to 1, pulling up
 * advances it, and a failed or rejected request moves it back. Page 1 results replace the list and
 * later pages are appended to it. Tapping an item opens a detail screen that receives the tapped
 * bean.
 */
package com.bm.qimilife.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.ShoppingCenterAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.utils.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.gridview.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/*****************************************
 * 千米商城
 */
public class ShoppingCenterActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView iv_setting;
	private ShoppingCenterAdapter adapter;
	private PullToRefreshStaggeredGridView gv_shopping;
	private List<ShoppingBean> listData;
	private DialogHelper dialogHelper;
	private EditText et_shopping_search;
	/**
	 * Page number sent with each request; it stays at 1 or above because every decrement is
	 * guarded by pageNo > 1.
	 */
	private int pageNo=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_center);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		gv_shopping = (PullToRefreshStaggeredGridView) findViewById(R.id.gv_shopping);
		gv_shopping.setMode(PullToRefreshBase.Mode.BOTH);
		// Starting the refresh here relies on autoRefreshListener to call getData; that listener
		// is attached later, in addListeners.
		gv_shopping.autoRefreshing();
		et_shopping_search = (EditText) findViewById(R.id.et_shopping_search);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_setting)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_top_title)).setText("千米商城");
		iv_setting.setVisibility(View.VISIBLE);
		iv_setting.setImageResource(R.drawable.icon_shopping_call);
		dialogHelper = new DialogHelper(this);

		// listData is the same list the adapter shows, so the callback changes it in place and
		// then calls notifyDataSetChanged.
		listData = new ArrayList<ShoppingBean>();

		initGridView();
	}

	@Override
	public void addListeners() {
		findViewById(R.id.iv_back_operate).setOnClickListener(this);
		iv_setting.setOnClickListener(this);

		gv_shopping.setOnRefreshListener(onRefresh);
		gv_shopping.getRefreshableView().setOnItemClickListener(this);
		gv_shopping.setAutoRefreshListener(autoRefreshListener);
		findViewById(R.id.iv_shopping_search).setOnClickListener(this);
	}

	/**
	 * 获取列表数据
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		// A blank or whitespace-only keyword is sent as an empty key, which requests the list
		// without a filter.
		if (!Tools.isNull(et_shopping_search.getText().toString().trim())) {
			params.put("key", et_shopping_search.getText().toString().trim());
		} else {
			params.put("key", "");
		}
		params.put("pageNo",pageNo+"");
		// Each request asks for 8 items per page.
		params.put("showLine", "8");

		ApiClient.getCustomApiClient(this, ShoppingBean.class)
				.customPostMethod("/productapi/getProductList", params,
						new retrofit.Callback<BaseData<T>>() {
							@Override
							public void failure(RetrofitError arg0) {
								// A failed pull-up asks for the same page again next time.
								if (pageNo > 1) {
									pageNo--;
								}
								gv_shopping.onRefreshComplete();
								dialogHelper.stopProgressDialog();
							}

							@Override
							public void success(BaseData baseData, Response arg1) {
								if (baseData != null) {
									if (baseData.status.equals("1")) {
										BaseData<ShoppingBean> data = (BaseData<ShoppingBean>) baseData;
										if (data.data != null && data.data.list != null && data.data.list.size()>0) {
											// On page 1 the list is cleared before adding, so a
											// pull-down or a new search does not keep the old
											// items.
											if(pageNo==1){
												listData.clear();
												listData.addAll(data.data.list);
												adapter.notifyDataSetChanged();
											}else{
												listData.addAll(data.data.list);
												adapter.notifyDataSetChanged();
											}
										} else {
											// An empty result on page 1 clears the grid, for
											// example when a search finds nothing. An empty later
											// page keeps the items already shown and only shows
											// the toast.
											if(pageNo==1){
												listData.clear();
												adapter.notifyDataSetChanged();
											}
											showToast("暂无数据");
										}
										// The token is updated only on status "1" responses.
										Token.setCurrentToken(data.Token);
									} else {
										// A rejected request is rolled back like a network
										// failure, so after a failed pull-up from page 2 to 3,
										// pageNo returns to 2.
										if (pageNo > 1) {
											pageNo--;
										}
										showToast(baseData.msg);
									}
								}
								// onRefreshComplete and stopProgressDialog run on every success
								// path, including a null body, so the refresh indicator and the
								// dialog are dismissed.
								gv_shopping.onRefreshComplete();
								dialogHelper.stopProgressDialog();
							}
						});
	}

	/**
	 * 初始化 数据
	 * */
	@SuppressLint("NewApi")
	public void initGridView() {
		adapter = new ShoppingCenterAdapter(this, listData);
		gv_shopping.getRefreshableView().setAdapter(adapter);
	}

	/**
	 * 自动刷新
	 */
	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};
	/**
	 * 下拉刷新、上拉加载更多
	 */
	private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> onRefresh = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			// Pull-down always restarts at page 1 and keeps the current search text as the filter.
			pageNo=1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			if(adapter!=null){
				pageNo=pageNo+1;
			}
			getData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;

		case R.id.iv_setting:
			Intent it = new Intent();
			it.setClass(this, FeedBackActivity.class);
			it.putExtra("title", "留言反馈");
			startActivity(it);
			break;
		case R.id.iv_shopping_search:
			// Search runs only when the box is not empty; it shows the progress dialog and
			// restarts at page 1.
			if (checkEditText()) {
				dialogHelper.startProgressDialog();
				pageNo=1;
				getData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ShoppingCenterActivity.this,
				ShoppingCenterDetailActivity.class);
		// position indexes listData directly, the list that backs the adapter, so the bean passed
		// on is the one displayed at that cell.
		intent.putExtra("shoppingBean", listData.get(position));
		startActivity(intent);
		
	}

	/**
	 * Returns false and shakes the box when Tools.isNull reports the raw text as empty; otherwise
	 * returns true.
	 */
	public boolean checkEditText() {
		if (Tools.isNull(et_shopping_search.getText().toString())) {
			final Animation shakeAnim = AnimationUtils.loadAnimation(this,
					R.anim.shake);
			showToast("请输入搜索关键字");
			et_shopping_search.startAnimation(shakeAnim);
			return false;
		}
		return true;
	}
}
