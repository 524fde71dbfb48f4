/*
 * Receives WeChat SDK callbacks on a pay-result screen. onCreate creates the API with the app id
 * and passes the launch intent to handleIntent, which dispatches to onReq or onResp on this
 * activity. onNewIntent does the same for intents delivered to an existing instance. The screen
 * has a fixed title and a back button that closes it.
 */
package com.bm.qimilife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.qimilife.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,
		View.OnClickListener {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		// api must be set here before onNewIntent can reuse it.
		api = WXAPIFactory.createWXAPI(this, WXKeys.APP_ID);
		api.handleIntent(getIntent(), this);

		findViews();
		addListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void findViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_top_title);
		titleView.setText("微信支付");
	}

	public void addListener() {
		ImageView backView = (ImageView) findViewById(R.id.iv_back_operate);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click closes the screen.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	
	@Override
	public void onResp(BaseResp resp) {
		int msgCode = resp.errCode;
		// Only pay responses (type 5) show a toast, and only for codes 0, -1 and -2; anything else
		// shows nothing.
		if (resp.getType() == 5) {
			switch (msgCode) {
			case 0:
				Toast.makeText(this, "支付已完成", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(this, "网络异常,支付失败", 
                      Toast.LENGTH_SHORT).show();				
				break;
			case -2:
                Toast.makeText(this, "支付已取消", 
                        Toast.LENGTH_SHORT).show();	
				break;
			}
		}
	}

}
