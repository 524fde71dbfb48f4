/*
 * Shows the user's unpaid orders in a pull-to-refresh list and lets them pay for an order through
 * Alipay or WeChat Pay, or cancel it. Loading is paged: pull-down or auto-refresh reloads page 1,
 * and pull-up asks for the next page and appends it to listData, which the adapter displays.
 * Payment work runs off the main thread and reports back through mHandler, which then either shows
 * the Alipay outcome or asks the server for WeChat prepay data. Successful server replies replace
 * the stored Token, so each request sends the token returned by the previous one.
 */
package com.bm.qimilife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bm.qimilife.R;
import com.bm.qimilife.activity.OrderDetailsActivity;
import com.bm.qimilife.activity.OrderManagerActivity;
import com.bm.qimilife.adapter.OrderAdapger;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.OrderBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.WXpayBean;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.utils.NetworkUtils;
import com.bm.qimilife.utils.ThreadPoolManager;
import com.bm.qimilife.utils.alipay.PayResult;
import com.bm.qimilife.utils.alipay.PayUtils;
import com.bm.qimilife.views.CustomDialog;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 待付款Fragment
 */
public class OrderNoPaymentFragment extends Fragment implements
		AdapterView.OnItemClickListener, OrderAdapger.OnButtonOnclick {
	/**
	 * Paging mode BOTH is set in findViews, so both pull-down and pull-up fire onRefresh.
	 */
	private PullToRefreshListView lv_order;// 订单列表
	private OrderAdapger adapter;
	private DialogHelper dialogHelper;
	/**
	 * The list the adapter was built on; it is cleared and refilled in place rather than replaced,
	 * so the adapter keeps seeing the same list.
	 */
	private List<OrderBean> listData;
	/**
	 * One-based page index sent to the server; it is reset to 1 on pull-down and after returning
	 * from order details.
	 */
	private int pageNo = 1;
	
	/**
	 * Signed Alipay request string written by zfbPay just before payRunnable's thread starts; the
	 * thread reads it from here.
	 */
	private String payInfo;
	
	/**
	 * Auto-refresh does not reset pageNo, so it reloads whatever page is current; callers that
	 * want page 1 set pageNo first.
	 */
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
			if (adapter != null) {
				// Example: after page 1 is shown, a pull-up makes pageNo 2, and getData fetches up
				// to 8 more rows to append.
				pageNo++;
			}
			getData();
		}
	};
	
	/**
	 * Runs on the thread started by zfbPay because PayTask.pay blocks until Alipay finishes; the
	 * raw result string is posted to mHandler as what 1.
	 */
	Runnable                      payRunnable = new Runnable() {  
        
        @Override  
        public void run() { 
            PayTask alipay = new PayTask(getActivity());
            String result = alipay.pay(payInfo);   
             
            Message msg = new Message();  
            msg.what = 1;  
            msg.obj = result;  
            mHandler.sendMessage(msg);  
        }  
    }; 
	
	
	/**
	 * Receives messages from the background payment work: what 1 carries the Alipay result string
	 * in obj, and what 2 carries the WeChat order data in a Bundle.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:	//支付宝
					PayResult payResult = new PayResult((String) msg.obj);  
					   
				    String resultInfo = payResult.getResult();// 同步返回需要验证的信息 
				    String resultStatus = payResult.getResultStatus();			    
				    if (TextUtils.equals(resultStatus, "9000")) {	//支付成功
				    	// A confirmed payment reloads the list so the paid order leaves it.
				    	lv_order.autoRefreshing();
				    	TabToast.makeText(getActivity(), "支付成功");
				    	
				    }else {  
				        // 判断resultStatus 为非“9000”则代表可能支付失败   
				        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）  
				        if (TextUtils.equals(resultStatus, "8000")) {  
				        	TabToast.makeText(getActivity(), "支付结果确认中");
				        }else {
							TabToast.makeText(getActivity(), "支付失败");
						}
				    } 
					break;
				case 2:			//微信
					Bundle datas = msg.getData();
					// Moves on to the server request for WeChat prepay data.
					getWXTradeInfo(datas);
					break;

				default:
					break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_no_payment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews must run first because init and addListeners both use lv_order.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View view) {
		lv_order = (PullToRefreshListView) view.findViewById(R.id.lv_order);
		lv_order.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void init() {
		dialogHelper = new DialogHelper(getActivity());
		initListView();
		// Starts the first load; getData runs through the auto-refresh listener.
		lv_order.autoRefreshing();
	}

	public void addListeners() {
		lv_order.setOnItemClickListener(this);
		lv_order.setOnRefreshListener(onRefresh);
		lv_order.setAutoRefreshListener(autoRefreshListener);
	}

	/**
	 * 获取订单列表
	 */
	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("payStatus", "1");
		params.put("pageNo", pageNo + "");
		params.put("showLine", "8");
		ApiClient
				.getCustomApiClient(getActivity(), OrderBean.class)
				.customPostMethod("/orderapi/getOrderList", params,
						new retrofit.Callback<BaseData<T>>() {
							@Override
							public void failure(RetrofitError error) {
								lv_order.onRefreshComplete();
							}

							@SuppressWarnings("unchecked")
							@Override
							public void success(BaseData baseData,
									Response response) {
								if (baseData != null) {
									if (baseData.status.equals("1")) {
										// Stores the new token so the next request sends it as
										// oldToken.
										Token.setCurrentToken(baseData.Token);
										if (baseData.data != null) {
											if (pageNo == 1) {
												if(baseData.data.list != null && baseData.data.list.size() > 0){
													listData.clear();
													listData.addAll(baseData.data.list);
													adapter.notifyDataSetChanged();
												}else {
													listData.clear();
													adapter.notifyDataSetChanged();
												}
												// The count shown is the number of rows loaded so
												// far, not a server total.
												updateTopTitleNum();
												resetCheckBoxStatus();
											} else {
												if (baseData.data.list != null) {
													listData.addAll(baseData.data.list);
												}
												adapter.notifyDataSetChanged();
												updateTopTitleNum();
												resetCheckBoxStatus();
											}
										}
									} else {
										TabToast.makeText(getActivity(), baseData.msg);
									}
								}
								lv_order.onRefreshComplete();
							}
						});
	}

	/**
	 * 更新导航栏列表订单数量
	 */
	public void updateTopTitleNum() {
		// Assumes the host activity is OrderManagerActivity; any other host would fail the cast.
		// Index 0 is this fragment's slot in that activity.
		OrderManagerActivity activity = (OrderManagerActivity) getActivity();
		activity.setPaymentNum(0, listData.size() + "");
	}

	/**
	 * 重置Checkbox的状态
	 */
	public void resetCheckBoxStatus() {
		// A state of "0" marks an order as unselected; selectAll uses "1" for selected.
		for (int i = 0; i < listData.size(); i++) {
			listData.get(i).state = "0";
		}
		adapter.notifyDataSetChanged();
	}

	public void initListView() {
		listData = new ArrayList<OrderBean>();
		adapter = new OrderAdapger(getActivity(), listData, this);
		lv_order.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		intent.putExtra("orderType", "1");
		// The position is reduced by one before indexing listData, so the first data row counts as
		// position 1 here.
		intent.putExtra("orderDetail", listData.get(position - 1));
		// Request code 0 is the code that onActivityResult matches to reload the list.
		getActivity().startActivityForResult(intent, 0);
	}

	@Override
	public void onButtonClick(int position, int btnSytle) {
		// Style 0 opens the cancel confirmation; any other value opens the payment choice.
		if (btnSytle == 0) {
			showDialog(position);			
		} else {
			showDialogPay(position);
		}

	}

	/**
	 * 支付选中框
	 */
	public void showDialogPay(final int postion) {
		final CustomDialog dialog = new CustomDialog(getActivity(),
				R.style.custom_dialog_style,
				R.layout.custom_notice_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView tv_warn_txt = (TextView) dialog
				.findViewById(R.id.tv_warn_txt);
		tv_warn_txt.setText("请选择支付方式");
		((TextView) dialog.findViewById(R.id.tv_cancel)).setText("支付宝");
		((TextView) dialog.findViewById(R.id.tv_ture)).setText("微信支付");
		// tv_cancel is relabelled as the Alipay choice and tv_ture as WeChat Pay, so each button's
		// handler follows its new label.
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							zfbPay(postion);
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.tv_ture).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//检测是否安装微信客户端
						IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");						
						wxApi.registerApp("YOUR_WX_APP_ID");
						boolean isIWXAPPInstalled = wxApi.isWXAppInstalled();
						// WeChat Pay goes ahead only when the WeChat client is installed;
						// otherwise the user is asked to install it.
						if(isIWXAPPInstalled){
							wXPay(postion);
						}else{
							Toast.makeText(getActivity(), "您还未安装微信,请先安装微信客户端", Toast.LENGTH_LONG).show();
						}
						dialog.dismiss();
					}
				});

	}

	/**
	 * 全选按钮
	 * 
	 * @param check
	 *            1全选 其它取消全选
	 */
	public void selectAll(int check) {
		// Does nothing when no orders are loaded. Any check value other than 1 clears all
		// selections.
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
	 * 微信支付
	 * @param position
	 */
	private void wXPay(final int position) {
		// The IP is read on the calling thread; the pool task only packs the Bundle and posts it
		// to mHandler as what 2.
		final String ipAddress = new NetworkUtils(getActivity()).getIPV4();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putString("ip", ipAddress);
				data.putString("orderNo", listData.get(position).orderNo);
				data.putString("money", "0.01");
				data.putString("body", listData.get(position).title);		
				msg.setData(data);
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		});
	}

	
	/**
	 * 支付宝支付
	 */
	public void zfbPay(int position){		 
        // The order string is signed, and the signed pay string is stored in payInfo before the
        // thread starts, because payRunnable reads that field.
        String orderInfo = PayUtils.createOrderByOrderInfo(listData.get(position));  
        String sign = PayUtils.sign(orderInfo);  
        payInfo = PayUtils.getPayInfo(orderInfo, sign);  
        Thread payThread = new Thread(payRunnable);
        payThread.start();
   
	}

	/**
	 * 获取微信交易信息
	 */
	public <T> void getWXTradeInfo(final Bundle datas) {
		// The progress dialog stays up until either callback runs, and both callbacks close it.
		dialogHelper.startProgressDialog();
		dialogHelper.setDialogMessage("正在请求微信支付,请稍后..");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ip", datas.getString("ip"));
		params.put("orderNo", datas.getString("orderNo"));
		params.put("money", "1");
		params.put("body", datas.getString("body"));
		params.put("source", "APP");
		ApiClient.getCustomApiClient(getActivity(), WXpayBean.class).customPostMethod(
						"/payapi/weixin/unifyAPI", params,
						new retrofit.Callback<BaseData<T>>() {

							@Override
							public void failure(RetrofitError error) {
								dialogHelper.stopProgressDialog();
							}

							@SuppressWarnings("unchecked")
							@Override
							public void success(BaseData baseData,
									Response response) {
								dialogHelper.stopProgressDialog();
								if (baseData != null) {
									if (baseData.status.equals("1")) {
										Token.setCurrentToken(baseData.Token);
										// Uses the prepay fields in the server reply to open the
										// WeChat payment screen.
										startWXPayUI(baseData.data.weixinInfo);
									} else {
										TabToast.makeText(getActivity(), baseData.msg);
									}
								}
								lv_order.onRefreshComplete();
							}
						});
	}
	/**
	 * Copies the server's prepay fields into a PayReq, with the fixed package value "Sign=WXPay",
	 * and hands it to the WeChat client. The payment outcome comes back through the WeChat SDK,
	 * not through this method.
	 */
	protected void startWXPayUI(WXpayBean weixinInfo) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), weixinInfo.appid);
		wxApi.registerApp(weixinInfo.appid);
		PayReq req = new PayReq();
		req.appId			= weixinInfo.appid;
		req.partnerId      	= weixinInfo.mch_id;
		req.prepayId        = weixinInfo.prepay_id;
		req.nonceStr        = weixinInfo.noncestr;
		req.timeStamp       = weixinInfo.timestamp;
		req.packageValue    = "Sign=WXPay";
		req.sign			= weixinInfo.sign;
		wxApi.sendReq(req);

	}
	
	/**
	 * 取消	
	 * @param position
	 */
	public void showDialog(final int position){
		// Only tv_ok cancels the order. The tv_cancel button and touches outside the dialog just
		// close it.
		final CustomDialog dialog = new CustomDialog(getActivity(),
							R.style.custom_dialog_style,
							R.layout.custom_common_dialoga_notice_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView tv_warn_txt = (TextView) dialog
								.findViewById(R.id.tv_warn_txt);
		tv_warn_txt.setText("确定取消订单？");
				
		dialog.findViewById(R.id.tv_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						postCancelOrder(position);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});		
	}

	/**
	 * 取消订单
	 * @param positon
	 */
	public <T> void postCancelOrder(final int positon) {
		dialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("ids", listData.get(positon).id);
		ApiClient.getCustomApiClient(getActivity(), OrderBean.class).customPostMethod(
				"/orderapi/deleteOrder", params, new retrofit.Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError error) {
						dialogHelper.stopProgressDialog();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void success(BaseData baseData, Response response) {
						dialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								Token.setCurrentToken(baseData.Token);
								listData.remove(positon);
								adapter.notifyDataSetChanged();
								updateTopTitleNum();
								resetCheckBoxStatus();
								TabToast.makeText(getActivity(), "订单已取消");
							} else {
								TabToast.makeText(getActivity(), baseData.msg);
							}
						}
						lv_order.onRefreshComplete();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from onItemClick. Any result code resets to page 1 and reloads, so
		// changes made on the detail screen show up here.
		switch (requestCode) {
		case 0:
			pageNo = 1;
			lv_order.autoRefreshing();
			break;
		}
	}
}
