/*
 * Static contact page: init sets the title and fills the content view of the shared cooperation
 * layout from a string resource, and the back button finishes.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.qimilife.R;

/**
 * 联系我们：物业服务企业的联系方式（文字在 neighbor.xml 的 contact_us_text）
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("联系我们");
		((TextView) findViewById(R.id.tv_content)).setText(R.string.contact_us_text);
	}

	@Override
	public void addListeners() {
		findViewById(R.id.iv_back_operate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
