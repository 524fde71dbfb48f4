/*
 * Shows a menu of public-service categories and opens a listing screen for the one the user taps.
 * onCreate sets the layout and then calls findViews, init and addListeners in that order, after
 * which every tap is routed through onClick by view id. Most rows open WYServerPublicListActivity
 * with the row's label as the "title" extra. One row opens WYserverEnterpriseActivity instead, and
 * another opens a two-choice dialog built by showDialog.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.views.CustomDialog;

public class PublicServerActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init and addListeners run, because they look up views with
		// findViewById and call methods on the results directly.
		setContentView(R.layout.activity_public_server);
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		
	}

	/**
	 * The back arrow's listener is registered here rather than in addListeners, together with the
	 * screen title.
	 */
	@Override
	public void init() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_title)).setText("公共服务");
	}

	@Override
	public void addListeners() {
		((RelativeLayout) findViewById(R.id.rl_user_updatger_passwd)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_collection)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_order)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_wy_remmber)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_msg)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_address)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_more)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_last)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_com)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The only thing that sets the list rows apart is the "title" extra, because they all
		// start the same target activity with it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		// This row does not navigate directly; it offers a choice in a dialog first.
		case R.id.rl_user_updatger_passwd:
			showDialog();
			break;
		case R.id.rl_user_collection:		//社康医院
			intent.putExtra("title", "社康医院");
			intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_order:		//学校
			intent.putExtra("title", "学校");
			intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_wy_remmber:	//派出所
			intent.putExtra("title", "派出所");
			intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_msg:			//政府机关
			intent.putExtra("title", "政府机关");
			intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_address:		//街道社区
			intent.putExtra("title", "街道社区");
			intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_more:			//医店诊所
			intent.putExtra("title", "医店诊所");
			intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_last:			//网上办事大厅
			intent.putExtra("title","网上办事大厅");
			intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
			startActivity(intent);
			break;
		// This is the only row whose target is WYserverEnterpriseActivity rather than the shared
		// list screen.
		case R.id.rl_user_com:			//物业服务企业
			intent.putExtra("title", "物业服务企业");
			intent.setClass(PublicServerActivity.this, WYserverEnterpriseActivity.class);
			startActivity(intent);
			break;

		// Clicks from any view id not listed above are ignored.
		default:
			break;
		}
		
	}
	
	/**
	 * The dialog's two buttons lead to different places: the tv_cancel button opens
	 * BankInsuranceActivity, and the tv_ture button opens the shared list screen.
	 */
	public void showDialog(){
		final CustomDialog dialog = new CustomDialog(PublicServerActivity.this, R.style.custom_dialog_style, R.layout.custom_notice_dialog);
		// The dialog can be closed by the back key or an outside touch, in which case neither
		// button's handler runs.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText("银行保险");
		((TextView) dialog.findViewById(R.id.tv_cancel)).setText("银行官网");
		((TextView) dialog.findViewById(R.id.tv_ture)).setText("机构列表");
		//银行官网
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublicServerActivity.this,BankInsuranceActivity.class);
				startActivity(intent);
				// The dialog is dismissed after the new screen is started, so it is gone when the
				// user comes back.
				dialog.dismiss();
			}
		});
		//机构列表
		dialog.findViewById(R.id.tv_ture).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The same label that heads the dialog is used as the category title for the list
				// screen.
				intent.putExtra("title", "银行保险");
				intent.setClass(PublicServerActivity.this, WYServerPublicListActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

}
