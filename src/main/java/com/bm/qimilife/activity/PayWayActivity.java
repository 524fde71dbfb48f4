/*
 * Lets the user pay for a shopping order with Alipay or WeChat, using the price, ShoppingBean and
 * order number that init reads from the launching Intent. On submit, the Alipay path builds a
 * signed order string through PayUtils and runs PayTask on a new thread. That thread posts the
 * result string to mHandler as message 1, which shows the outcome and leaves on success. The
 * WeChat path first checks that WeChat is installed, then wXPay posts the request data as message
 * 2. The handler passes it to getWXTradeInfo, which asks the server for prepay data and hands it
 * to startWXPayUI. Both the back button and the back key go through the same confirm dialog before
 * leaving.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.WXpayBean;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.NetworkUtils;
import com.bm.qimilife.utils.ThreadPoolManager;
import com.bm.qimilife.utils.alipay.PayResult;
import com.bm.qimilife.utils.alipay.PayUtils;
import com.bm.qimilife.views.CustomDialog;
import com.bm.qimilife.views.TabToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 商城商品订单的支付界面
 */
public class PayWayActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_selected_pay_way_zfb;
	private ImageView iv_selected_pay_way_wy;
	
	/**
	 * Written on the main thread just before the pay thread starts, then read by payRunnable on
	 * that thread.
	 */
	private String payInfo;
	/**
	 * Selected method, 1 for Alipay and 2 for WeChat; the submit branch reads it and the icon
	 * handlers change it.
	 */
	private int which = 1;
	private String maxPrice;
	private ShoppingBean shoppingBean;
	private String orderNo;

	
	  /**
	   * Runs off the main thread because PayTask.pay waits for the Alipay flow to finish. The raw
	   * result string goes back through mHandler so that toasts and navigation happen on the main
	   * thread.
	   */
	  Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayWayActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo);

				// what = 1 routes the string to the Alipay branch of handleMessage.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pay_way);
			findViews();
			init();
			addListeners();
		}
		
		@Override
		public void findViews() {
			iv_selected_pay_way_zfb=(ImageView) findViewById(R.id.iv_selected_pay_way_zfb);
			iv_selected_pay_way_wy=(ImageView) findViewById(R.id.iv_selected_pay_way_wy);
		}

		@Override
		public void init() {
			((TextView) findViewById(R.id.tv_top_title)).setText("支付方式");
			Intent intent=getIntent();
			
			// None of these three extras is checked for null here; the submit paths use all of
			// them.
			maxPrice=intent.getStringExtra("maxPrice");
			shoppingBean=(ShoppingBean) intent.getSerializableExtra("shoppingBean");
			orderNo=intent.getStringExtra("orderNo");
		}

		@Override
		public void addListeners() {
			((ImageView)findViewById(R.id.iv_back_operate)).setOnClickListener(this);
			iv_selected_pay_way_zfb.setOnClickListener(this);
			iv_selected_pay_way_wy.setOnClickListener(this);
			
			((Button)findViewById(R.id.btn_submit_pay)).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit_pay:
				if(which==1){
					String orderInfo = PayUtils.createOrderInfo(shoppingBean,maxPrice.replaceAll("\uffe5",""),orderNo);
					/**
					 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
					 */
					String sign = PayUtils.sign(orderInfo);
					// payInfo is the order string joined with its signature, which is the form
					// PayTask.pay receives.
					payInfo = PayUtils.getPayInfo(orderInfo, sign);
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
				else{
					
					// This instance is used only to check that WeChat is installed; startWXPayUI
					// creates its own with the appid sent back by the server.
					final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
					// 将该app注册到微信
					msgApi.registerApp("YOUR_WX_APP_ID");
					if (msgApi.isWXAppInstalled()) {
						wXPay();
					} else {
						Toast.makeText(this, "您还未安装微信,请先安装微信客户端", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.iv_selected_pay_way_zfb:
				if(which!=1)
				{
					iv_selected_pay_way_zfb.setImageResource(R.drawable.icon_selected_pay_way_jifen_selected);
					iv_selected_pay_way_wy.setImageResource(R.drawable.icon_selected_pay_way_jifen_default);
					which=1;
				}
				
				break;
			case R.id.iv_selected_pay_way_wy:
				if(which!=2)
				{
					iv_selected_pay_way_zfb.setImageResource(R.drawable.icon_selected_pay_way_jifen_default);
					iv_selected_pay_way_wy.setImageResource(R.drawable.icon_selected_pay_way_jifen_selected);
					which=2;
				}
				
				break;
			case R.id.iv_back_operate:
				showDialog();
				break;
			}
		}
		
/**
 * Reads the device IPv4 address on the calling thread, then packs it with the order number and the
 * product title into a Bundle on a pool thread. It posts that Bundle as message 2, so the network
 * request itself is started from the main thread.
 */
private void wXPay() {
	//获取到手机的IP地址
	final String ipAddress=new NetworkUtils(this).getIPV4();
	ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
		Message msg=Message.obtain();
		Bundle data=new Bundle();
		data.putString("ip", ipAddress);
		data.putString("orderNo", orderNo);
		data.putString("money", "0.01");
		data.putString("body", shoppingBean.title);
		msg.setData(data);
		msg.what=2;
		mHandler.sendMessage(msg);
		
	}
		});
	}


/**
 * Posts to /payapi/weixin/unifyAPI and keeps a progress dialog up until either callback runs. A
 * failure only closes the dialog. A status of "1" stores the returned token and starts WeChat with
 * data.object; any other status shows the server's msg.
 */
public <T> void getWXTradeInfo(Bundle datas){
	
	
	mDialogHelper.startProgressDialog();
	mDialogHelper.setDialogMessage("正在请求微信支付,请稍后..");
	
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("ip", datas.getString("ip"));
	params.put("orderNo", datas.getString("orderNo"));
	params.put("money", "0.01");
	params.put("body", datas.getString("body"));
	
	// source marks the request as coming from the app client.
	params.put("source", "APP");
	
	ApiClient.getCustomApiClient(this, WXpayBean.class).customPostMethod("/payapi/weixin/unifyAPI", params, new retrofit.Callback<BaseData<T>>() {

		@Override
		public void failure(RetrofitError error) {
			mDialogHelper.stopProgressDialog();
		}

		@Override
		public void success(BaseData baseData, Response response) {
			
			
			mDialogHelper.stopProgressDialog();
			if(baseData!=null){
					if(baseData.status.equals("1")){
						// The current Token is replaced by the one returned with each successful
						// response.
						Token.setCurrentToken(baseData.Token);
						startWXPayUI((WXpayBean)baseData.data.object);
						
					}else{
						TabToast.makeText(PayWayActivity.this, baseData.msg);
					}
			}
		}

	});
}

/**
 * Copies the server's prepay fields one for one into a PayReq. packageValue is the fixed
 * "Sign=WXPay" string that the WeChat SDK uses for app payments.
 */
protected void startWXPayUI(WXpayBean weixinInfo) {
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, weixinInfo.appid);
	msgApi.registerApp(weixinInfo.appid);
	PayReq request = new PayReq();
	request.appId=weixinInfo.appid;
	request.partnerId=weixinInfo.mch_id;
	request.prepayId=weixinInfo.prepay_id;
	request.nonceStr=weixinInfo.noncestr;
	request.timeStamp=weixinInfo.timestamp;
	request.packageValue="Sign=WXPay";
	request.sign=weixinInfo.sign;
	msgApi.sendReq(request);
	
	
}

	/**
	 * Created on the main thread, so both payment paths report here: what 1 carries the Alipay
	 * result string and what 2 carries the WeChat request Bundle.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 接收结果
			{
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					
								TabToast.makeText(PayWayActivity.this, "支付成功");
								// On success it goes to ShoppingCenterActivity and finishes this
								// screen, so going back does not return to the paid order.
								Intent intent=new Intent(PayWayActivity.this,ShoppingCenterActivity.class);
							    startActivity(intent);
							    finish();
	                			
					
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为“8000”则代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					TabToast.makeText(PayWayActivity.this, "支付结果确认中");
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					TabToast.makeText(PayWayActivity.this, "支付失败");
				}
				break;
			}
			case 2:
				Bundle datas=msg.getData();
				// The server call starts here, on the main thread, with the Bundle built in wXPay.
				getWXTradeInfo(datas);
				break;
			}
		}
	};
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is caught on key-up and routed to the confirm dialog; returning true stops
		// the default finish.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			showDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Confirm dialog: OK opens ShoppingCenterActivity and finishes this screen, while Cancel, a
	 * touch outside or the back key only close the dialog.
	 */
	public void showDialog(){
		final CustomDialog dialog=new CustomDialog(PayWayActivity.this, R.style.custom_dialog_style,R.layout.custom_common_dialoga_notice_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		((TextView)dialog.findViewById(R.id.tv_warn_txt)).setText("确定放弃付款？");
		dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PayWayActivity.this,ShoppingCenterActivity.class);
			    startActivity(intent);
			    finish();
			    dialog.dismiss();
			}
			
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		
	}
}
