/*
 * Menu screen with five fixed rows and a back icon. All of them are handled by one onClick that
 * picks a target by view id. Three rows open CommunityPublicActivity, which they tell apart only
 * by their "title" and "type" extras. The other two rows open their own screens with no extras.
 * findViews must run before addListeners, because the listeners are attached to the views it looks
 * up.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.R;

public class WYserverEnterpriseActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title;
	private RelativeLayout rl_position_1,rl_position_2,rl_position_3,rl_position_4,rl_position_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wy_server_enterprise);
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		iv_back=(ImageView) findViewById(R.id.iv_back_operate);
		tv_title=(TextView) findViewById(R.id.tv_top_title);
		
		rl_position_1=(RelativeLayout) findViewById(R.id.rl_position_1);
		rl_position_2=(RelativeLayout) findViewById(R.id.rl_position_2);
		rl_position_3=(RelativeLayout) findViewById(R.id.rl_position_3);
		rl_position_4=(RelativeLayout) findViewById(R.id.rl_position_4);
		rl_position_5=(RelativeLayout) findViewById(R.id.rl_position_5);
	}
	
	@Override
	public void init() {
		tv_title.setText("物业服务企业");
	}
	
	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		rl_position_1.setOnClickListener(this);
		rl_position_2.setOnClickListener(this);
		rl_position_3.setOnClickListener(this);
		rl_position_4.setOnClickListener(this);
		rl_position_5.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The Intent is built before the switch. The back-icon case never uses it.
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.rl_position_1:
			intent.setClass(WYserverEnterpriseActivity.this, CommunityPublicActivity.class);
			intent.putExtra("title", "小区公共制度");
			// type is passed as a String. Rows 1, 2 and 4 open the same screen and differ only in
			// title and type.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.rl_position_2:
			intent.setClass(WYserverEnterpriseActivity.this, CommunityPublicActivity.class);
			intent.putExtra("title", "关于星河");
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.rl_position_3:
			intent.setClass(WYserverEnterpriseActivity.this, EnterpriseNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_position_4:
			intent.setClass(WYserverEnterpriseActivity.this, CommunityPublicActivity.class);
			intent.putExtra("title", "云松养老");
			// The type values are not consecutive: this row sends "5".
			intent.putExtra("type", "5");
			startActivity(intent);
			break;
		case R.id.rl_position_5:
			intent.setClass(WYserverEnterpriseActivity.this, ContactUsActivity.class);
			startActivity(intent);
			break;
		// The back icon shares this handler and simply closes the screen.
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}
}
