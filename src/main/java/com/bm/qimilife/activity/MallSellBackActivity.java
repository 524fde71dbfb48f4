/*
 * Shows the mall after-sale text. On creation it sets the title, opens a progress dialog and posts
 * a fixed type value to the after-sale endpoint, with the reply parsed as MallSellBackBean. Both
 * callbacks close the dialog. Only a successful reply with non-empty content fills the service
 * text view; an error status toasts the server message.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.MallSellBackBean;
import com.bm.qimilife.http.ApiClient;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MallSellBackActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);


	}

	@Override
	public void init() {
		tv_title.setText("商城售后");
		mDialogHelper.startProgressDialog();
		getData();
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();
			break;

		default:
			break;
		}
	}

	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "shsm");
		
		// The bean class given to the client matches the type cast from baseData.data.object
		// below, so the two must be changed together.
		ApiClient.getCustomApiClient(this, MallSellBackBean.class).customPostMethod("/productapi/getAfterSale", params, new Callback<BaseData<T>>() {
			
			@Override
			public void success(BaseData baseData, Response response) {
				mDialogHelper.stopProgressDialog();
				if (baseData!=null) {
					// Status "1" means success and any other status shows the server's msg. A null
					// reply only closes the dialog.
					if (baseData.status.equals("1")) {//获取数据成功
						if (baseData.data != null && baseData.data.object != null) {
							MallSellBackBean mallSellBackBean = (MallSellBackBean) baseData.data.object;
							// Null or empty content leaves the text view with whatever the layout
							// already set.
							if (!TextUtils.isEmpty(mallSellBackBean.content)) {
								TextView tv = (TextView) findViewById(R.id.tv_service_content);
								tv.setText(mallSellBackBean.content);
							}
						}
					}else{
						showToast(baseData.msg);
					}
				}
			}
			
			@Override
			public void failure(RetrofitError arg0) {
				// A network error shows no message; the screen keeps its layout text.
				mDialogHelper.stopProgressDialog();
			}
		});
	}

}
