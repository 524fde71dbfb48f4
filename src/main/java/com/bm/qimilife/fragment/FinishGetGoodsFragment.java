/*
 * Shows one tab of the order-manager screen: orders fetched with payStatus "4" and loaded one page
 * at a time into a pull-to-refresh list. Pull-down and a result for request code 0 reload page 1,
 * pull-up requests the next page, and each successful response stores the session token it carries
 * through Token. After each loaded page the fragment reports the row count to the host activity
 * and clears the selection on every row. A row button of style 2 opens a confirmation dialog;
 * confirming deletes that order on the server and removes its row.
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
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.activity.OrderDetailsActivity;
import com.bm.qimilife.activity.OrderManagerActivity;
import com.bm.qimilife.adapter.OrderThingAdapger;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.OrderBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.views.CustomDialog;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FinishGetGoodsFragment extends Fragment implements AdapterView.OnItemClickListener, OrderThingAdapger.OnButtonOnclick {

	/**
	 * Rows shown by the adapter; each OrderBean's state field holds its selection flag, "1" for
	 * selected and "0" otherwise.
	 */
	private List<OrderBean> listData;
	private OrderThingAdapger adapter;
	private PullToRefreshListView lv_order;
	private DialogHelper dialogHelper;
	/**
	 * 1-based page number; pull-down and onActivityResult reset it to 1, and a failed request
	 * decrements it.
	 */
	private int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_no_payment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View v) {
		lv_order = (PullToRefreshListView) v.findViewById(R.id.lv_order);
		lv_order.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void init() {
		dialogHelper = new DialogHelper(getActivity());
		initListView();
		// Starts the first load once the adapter exists.
		lv_order.autoRefreshing();
	}

	public void addListeners() {
		lv_order.setOnItemClickListener(this);
		lv_order.setOnRefreshListener(onRefresh);
		lv_order.setAutoRefreshListener(autoRefreshListener);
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
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page advances only when the adapter has been created.
			if (adapter != null) {
				pageNo = pageNo + 1;
			}
			getData();
		}
	};

	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The current token is sent as oldToken, and each successful reply stores the token the
		// server returns.
		params.put("oldToken", Token.getCurrentToken());
		// Fixed status filter and page size for this tab; tab number 2 is used for the adapter and
		// for the title count.
		params.put("payStatus", "4");
		params.put("pageNo", pageNo + "");
		params.put("showLine", 8 + "");
		ApiClient.getCustomApiClient(getActivity(), OrderBean.class).customPostMethod("/orderapi/getOrderList", params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError error) {
				// A failed pull-up asks for the same page again next time.
				if (pageNo > 1) {
					pageNo--;
				}
				lv_order.onRefreshComplete();
			}

			@Override
			public void success(BaseData data, Response response) {
				if (data != null) {
					if (data.status.equals("1")) {
						Token.setCurrentToken(data.Token);
						if (data.data != null) {// 是否有数据
							// An empty page 1 clears the rows and the count. An empty later page
							// changes nothing.
							if (data.data.list != null && (data.data.list.size() > 0 || pageNo == 1)) {
								if (pageNo == 1) {
									if (data.data.list != null && data.data.list.size() > 0) {// 清空数据
										listData.clear();
										listData.addAll(data.data.list);
										adapter.notifyDataSetChanged();
									} else {// 数据为空
										listData.clear();
										adapter.notifyDataSetChanged();
									}
									// The count and the cleared selection are updated after every
									// replaced or extended list.
									updateTopTitleNum();
									resetCheckBoxStatus();
								} else {
									listData.addAll(data.data.list);
									adapter.notifyDataSetChanged();
									updateTopTitleNum();
									resetCheckBoxStatus();
								}
							}
						}
					} else {
						TabToast.makeText(getActivity(), data.msg);
					}
				}
				lv_order.onRefreshComplete();
			}
		});
	}

	// 重构数据,重置全选按钮
	public void resetCheckBoxStatus() {
		for (int i = 0; i < listData.size(); i++) {
			listData.get(i).state = "0";
		}
		adapter.notifyDataSetChanged();
	}

	public void updateTopTitleNum() {
		// The host must be OrderManagerActivity, or this cast throws ClassCastException; index 2
		// picks which tab count the activity updates.
		OrderManagerActivity activity = (OrderManagerActivity) getActivity();
		activity.setPaymentNum(2, "" + listData.size());
	}

	public void initListView() {
		listData = new ArrayList<OrderBean>();
		adapter = new OrderThingAdapger(getActivity(), listData, 2, this);
		lv_order.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		intent.putExtra("orderType", "3");
		// position - 1 skips the list's header row; the details screen gets orderType "3" and is
		// started from the activity with request code 0.
		intent.putExtra("orderDetail", listData.get(position - 1));
		getActivity().startActivityForResult(intent, 0);
	}

	@Override
	public void onButtonClick(int position, int btnSytle) {
		// Only button style 2 is handled, and it asks for confirmation before deleting.
		if (btnSytle == 2) {
			showDialog(position);
		}
	}

	/**
	 * A check of 1 selects every row and any other value clears every row; an empty list or a
	 * missing adapter does nothing.
	 */
	public void selectAll(int check) {
		if (listData == null || listData.size() <= 0 || adapter == null) {
			return;
		}
		for (int i = 0; i < listData.size(); i++) {
			if (check == 1) {
				listData.get(i).state = "1";
			} else {
				listData.get(i).state = "0";
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 确认和取消 alert
	 */
	public void showDialog(final int position) {
		// Tapping outside the dialog or pressing back dismisses it without deleting.
		final CustomDialog dialog = new CustomDialog(getActivity(), R.style.custom_dialog_style, R.layout.custom_common_dialoga_notice_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		// 设置标题
		TextView titleTxt = (TextView) dialog.findViewById(R.id.tv_warn_txt);
		titleTxt.setText("确定刪除订单？");

		dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消订单
				postCancelOrder(position);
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

	/**
	 * 取消订单
	 */
	public <T> void postCancelOrder(final int positon) {
		dialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		// positon is used directly as an index into listData, with no header offset.
		params.put("ids", listData.get(positon).id);
		// The progress dialog started above is stopped on both failure and success.
		ApiClient.getCustomApiClient(getActivity(), OrderBean.class).customPostMethod("/orderapi/deleteOrder", params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError error) {
				dialogHelper.stopProgressDialog();
			}

			@Override
			public void success(BaseData data, Response response) {
				dialogHelper.stopProgressDialog();
				if (data != null) {
					if (data.status.equals("1")) {
						Token.setCurrentToken(data.Token);
						// The row is removed locally only after the server reports success; the
						// count and the selection are then refreshed.
						listData.remove(positon);
						adapter.notifyDataSetChanged();
						updateTopTitleNum();
						resetCheckBoxStatus();
						TabToast.makeText(getActivity(), "订单已取消");
					} else {
						TabToast.makeText(getActivity(), data.msg);
					}
				}
				lv_order.onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Request code 0 reloads from page 1, replacing the list with fresh server data.
			pageNo = 1;
			lv_order.autoRefreshing();
			break;
		}
	}
}
