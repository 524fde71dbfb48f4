/*
 * Shows the user's favourite products in a pull-to-refresh list that pages eight items at a time,
 * tracked by pageNo. Pull-down resets pageNo to 1 and replaces the list. Pull-up raises pageNo and
 * appends, and a failed request steps pageNo back down. Tapping a row opens its detail screen, and
 * a cancelled result from there reloads from page 1. The adapter's click callback asks for
 * confirmation and then posts an unfavourite request, which on success removes that row from the
 * shared list.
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
import com.bm.qimilife.adapter.MyFavoritesAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.MyFavoritesBean;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.views.CustomDialog;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的收藏
 *
 */
public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private TextView tv_title;
	private ImageView iv_back;
	private PullToRefreshListView lv_myfavorites;
	private MyFavoritesAdapter adapter;
	/**
	 * Assigned once in initListView and shared with the adapter, so later changes only mutate it.
	 */
	private List<MyFavoritesBean> list = null;

	/**
	 * Example: after two pull-ups pageNo is 3, and a pull-down sets it back to 1 before the next
	 * request.
	 */
	private int pageNo = 1;

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {

		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorites);
		findViews();
		init();
		addListeners();
	}

	/**
	 * 1.获得控件
	 */
	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		lv_myfavorites = (PullToRefreshListView) findViewById(R.id.lv_myfavorites);
	}

	/**
	 * 2.初始化组件
	 */
	@Override
	public void init() {
		tv_title.setText("我的收藏");
		initListView();
		lv_myfavorites.autoRefreshing();
	}

	/**
	 * 3.绑定监听器
	 */
	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		lv_myfavorites.setOnItemClickListener(this);
		lv_myfavorites.setAutoRefreshListener(autoRefreshListener);
	}

	/**
	 * pageNo chooses the behaviour on a status "1" reply. Page 1 replaces the whole list, or
	 * empties it when no items come back. A later page appends whatever list it receives. The
	 * refresh spinner stops after a success or a failure.
	 */
	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("pageNo", pageNo + "");
		// Page size: page n covers items 8(n-1)+1 to 8n, so page 2 covers items 9 to 16.
		params.put("showLine", "8");

		ApiClient.getCustomApiClient(this, MyFavoritesBean.class).customPostMethod("/productapi/getFavoriteList", params,
				new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError error) {
						// A failed pull-up asks for the same page again next time.
						if (pageNo > 1) {
							pageNo--;
						}
						lv_myfavorites.onRefreshComplete();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								Token.setCurrentToken(baseData.Token);
								if (baseData.data != null) {
									if (pageNo == 1) {
										if (baseData.data.list != null && baseData.data.list.size() > 0) {
											list.clear();
											list.addAll(baseData.data.list);
											adapter.notifyDataSetChanged();
										} else {
											list.clear();
											adapter.notifyDataSetChanged();
										}
									} else if (baseData.data.list != null) {
										list.addAll(baseData.data.list);
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								TabToast.makeText(MyFavoritesActivity.this, baseData.msg);
							}
						}
						lv_myfavorites.onRefreshComplete();
					}
				});
	}

	private void initListView() {
		lv_myfavorites.setOnRefreshListener(this);
		// BOTH turns on pull-up, which drives onPullUpToRefresh and so paging.
		lv_myfavorites.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<MyFavoritesBean>();
		adapter = new MyFavoritesAdapter(this, list, mListener);
		lv_myfavorites.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		it.setClass(MyFavoritesActivity.this, MyFavoritesDetailActivity.class);
		it.putExtra("title", "收藏详情");
		// Subtracts one to skip the header row the pull-to-refresh list puts before the items. The
		// first item arrives as position 1 and maps to list index 0.
		it.putExtra("myFavoritesBean", list.get(position - 1));
		startActivityForResult(it, 0);
	}

	/**
	 * 下拉
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		getData();
	}

	/**
	 * 上拉
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (adapter != null) {
			// pageNo only advances when the adapter exists; the failure callback undoes this step
			// if the request fails.
			pageNo++;
		}
		getData();
	}

	/**
	 * Only the confirm button triggers the request, and it starts a progress dialog that either
	 * callback of postCollectionProduct stops. Cancel, a touch outside, or back just closes the
	 * dialog.
	 */
	private void showDialogs(final int position) {
		final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style,
				R.layout.custom_common_dialoga_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText("提示");
		((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText("确定取消收藏？");
		((TextView) dialog.findViewById(R.id.tv_ok)).setText("确定");
		dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogHelper.startProgressDialog();
				postCollectionProduct(position);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/** 取消收藏商品 */
	public <T> void postCollectionProduct(final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("productId", list.get(position).id);
		params.put("isFavorite", "0");

		ApiClient.getCustomApiClient(this, ShoppingBean.class).customPostMethod("/productapi/favoriteProduct", params,
				new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError error) {
						mDialogHelper.stopProgressDialog();
					}

					@SuppressWarnings("rawtypes")
					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								list.remove(position);
								adapter.notifyDataSetChanged();
								showToast("已取消收藏");
								Token.setCurrentToken(baseData.Token);
							} else {
								showToast(baseData.msg);
							}
						}

					}
				});
	}

	/**
	 * The adapter reports a row's button click with that row's position, which is passed straight
	 * on to the confirmation dialog.
	 */
	private MyFavoritesAdapter.MyClickListener mListener = new MyFavoritesAdapter.MyClickListener() {

		@Override
		public void myOnClick(int position, View v) {
			showDialogs(position);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen is always started with request code 0, so this check passes for every
		// result that arrives.
		if (requestCode != -1) {
			switch (resultCode) {
			// Android also reports RESULT_CANCELED when the detail screen closes without setting a
			// result, so returning from it normally reloads the first page.
			case RESULT_CANCELED:
				pageNo = 1;
				lv_myfavorites.autoRefreshing();
				break;
			}
		}
	}
}
