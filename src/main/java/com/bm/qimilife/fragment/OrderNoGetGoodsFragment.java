/*
 * Lists the user's orders whose payStatus is "3", eight per page from /orderapi/getOrderList, and
 * lets the user confirm receipt of one order. Each request sends the stored token, and each
 * successful response replaces it via Token.setCurrentToken. After every successful load or
 * confirmation, the row count is pushed to the hosting OrderManagerActivity and every row's
 * selection flag is cleared. The adapter reports button presses through onButtonClick. Button
 * style 1 opens a confirmation dialog, and its OK posts the order id to /orderapi/okProduct and
 * removes the row on success. Refresh gestures, the automatic refresh and onActivityResult all
 * funnel into getData through the shared pageNo field.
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

/**
 * 待取货
 */
public class OrderNoGetGoodsFragment extends Fragment implements AdapterView.OnItemClickListener,OrderThingAdapger.OnButtonOnclick {
	
	/**
	 * Mode.BOTH is set in findViews, so both pull directions trigger loading.
	 */
	private PullToRefreshListView lv_order;
	private OrderThingAdapger adapter;
	private List<OrderBean> listData;
	/**
	 * One-based page number: pull-down and onActivityResult reset it to 1, and pull-up advances
	 * it; failures leave it unchanged.
	 */
	private int pageNo = 1;
	/**
	 * Created in init; shows a progress dialog while a receipt confirmation is in flight.
	 */
	private DialogHelper dialogHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_no_payment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews must come before init and addListeners, since both use lv_order.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void findViews(View view){
		lv_order = (PullToRefreshListView) view.findViewById(R.id.lv_order);
		lv_order.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	public void init(){
		dialogHelper = new DialogHelper(getActivity());
		initListView();
		lv_order.autoRefreshing();
	}
	
	public void addListeners(){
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
			if(adapter != null){
				pageNo++;
			}
			getData();
		}
	};
	
	
	public <T> void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The token saved from the previous successful response goes out as oldToken.
		params.put("oldToken", Token.getCurrentToken());
		params.put("payStatus", "3");
		params.put("pageNo", pageNo+"");
		params.put("showLine",8+"");
		ApiClient.getCustomApiClient(getActivity(), OrderBean.class).customPostMethod("/orderapi/getOrderList", params, new Callback<BaseData<T>>() {
			
			@Override
			public void failure(RetrofitError error) {
				lv_order.onRefreshComplete();
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void success(BaseData data, Response response) {
				if(data != null){
					if(data.status.equals("1")){
						// Stores the token from this response so the next request sends it.
						Token.setCurrentToken(data.Token);
						if(data != null && data.data != null && data.data.list != null){
							if(pageNo == 1){
								// Unlike a later page, an empty first page clears the list, so no
								// stale orders remain shown.
								if(data.data.list != null && data.data.list.size() > 0){
									listData.clear();
									listData.addAll(data.data.list);
									adapter.notifyDataSetChanged();
								}else{
									listData.clear();
									adapter.notifyDataSetChanged();
								}
								// The count sent to the activity is the number of loaded rows, not
								// a server total: after two full pages it reads "16".
								updateTopTitleNum();
								resetCheckBoxStatus();
							}else{
								listData.addAll(data.data.list);
								adapter.notifyDataSetChanged();
								updateTopTitleNum();
								resetCheckBoxStatus();
							}
						}
					}else{
						TabToast.makeText(getActivity(), data.msg);
					}
				}
				lv_order.onRefreshComplete();
			}
		});
	}
	
	/**
	 * The state field works as a row selection flag: "0" is unselected, so this clears every
	 * selection after the rows change.
	 */
	public void resetCheckBoxStatus(){
		for (int i = 0; i < listData.size(); i++) {
			listData.get(i).state = "0";
		}
		adapter.notifyDataSetChanged();
	}
	
	public void updateTopTitleNum(){
		// The cast requires the host activity to be an OrderManagerActivity; the tab count is
		// updated with index 1 and the row count as text.
		OrderManagerActivity activity = (OrderManagerActivity)getActivity();
		activity.setPaymentNum(1,listData.size()+"");
	}
	
	public void initListView(){
		listData = new ArrayList<OrderBean>();
		// The adapter receives 1 and this fragment, so its buttons report back through
		// onButtonClick.
		adapter = new OrderThingAdapger(getActivity(), listData,1,this);
		lv_order.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		intent.putExtra("orderType", "2");
		// Position is one ahead of the data index, so position 1 opens listData index 0.
		intent.putExtra("orderDetail", listData.get(position - 1));
		getActivity().startActivityForResult(intent, 0);
	}

	@Override
	public void onButtonClick(int position, int btnSytle) {
		// Only button style 1 does anything; other styles are ignored.
		if(btnSytle == 1){
			showDialog(position);
		}
	}
	
	/**
	 * Selects every row when check is 1, and clears every row for any other value; an empty list
	 * or a missing adapter skips the whole thing.
	 */
	public void selectAll(int check){
		if(listData != null && listData.size()> 0 && adapter != null){
			for (int i = 0; i < listData.size(); i++) {
				if(check == 1){
					listData.get(i).state = "1";
				}else{
					listData.get(i).state = "0"; 
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The position is captured when the dialog opens and used when OK is pressed; cancel, tapping
	 * outside or back just closes the dialog.
	 */
	public void  showDialog(final int  position){
		final CustomDialog dialog = new CustomDialog(getActivity(), R.style.custom_dialog_style, R.layout.custom_common_dialoga_notice_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView tv_warn_txt = (TextView) dialog.findViewById(R.id.tv_warn_txt);
		tv_warn_txt.setText("确定收货？");
		dialog.findViewById(R.id.tv_ok).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request starts before the dialog closes; the progress dialog from
				// postSubmitOrder takes over on screen.
				postSubmitOrder(position);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	
	/**
	 * The position is used directly as a listData index (no minus one), and only that one order's
	 * id is sent as ids.
	 */
	public <T> void postSubmitOrder(final int positon){
		dialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ids", listData.get(positon).id);
		ApiClient.getCustomApiClient(getActivity(), OrderBean.class).customPostMethod("/orderapi/okProduct", params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError arg0) {
				// Only the progress dialog is closed on failure, so the row stays in place.
				dialogHelper.stopProgressDialog();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void success(BaseData data, Response arg1) {	
				dialogHelper.stopProgressDialog();
				if(data != null){
					if(data.status.equals("1")){
						Token.setCurrentToken(data.Token);
						// On success the confirmed row is removed locally instead of reloading,
						// then the count and selection flags are refreshed.
						listData.remove(positon);
						adapter.notifyDataSetChanged();
						updateTopTitleNum();
						resetCheckBoxStatus();
						TabToast.makeText(getActivity(), "确认成功");
					}else{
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
			// Resetting to page 1 makes the reload replace the rows instead of appending to them.
			pageNo = 1;
			lv_order.autoRefreshing();
			break;

		}
	}
	
}
