/*
 * Static agreement page: init only sets the title from a string resource, and the back button
 * finishes.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.qimilife.R;

/**
 * 用户服务协议：注册页的协议链接打开，协议全文来自字符串 service_agreement，可上下滚动。
 */
public class ServiceItemActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_item);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.service_agreement_title);
	}

	@Override
	public void addListeners() {
		findViewById(R.id.iv_back_operate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back_operate) {
			finish();
		}
	}
}
