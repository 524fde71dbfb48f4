/*
 * Shows a static menu of three bank rows. Tapping one opens WebViewActivity with a fixed title and
 * site address passed as the title and url extras, and the back icon closes the screen. No view
 * fields are kept, so findViews is empty and listeners are bound to views looked up inline.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.R;

/**
 * 银行保险
 */
public class BankInsuranceActivity extends BaseActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_insurance);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("银行保险");
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_bank_china)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_bank_china_gs)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_bank_china_ly)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is created per click but only filled and started in a bank branch; the back
		// and default branches leave it unused.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.rl_bank_china:
			it.setClass(this, WebViewActivity.class);
			it.putExtra("title", "中国银行");
			it.putExtra("url", "http://www.boc.cn");
			startActivity(it);
			break;
		case R.id.rl_bank_china_gs:
			it.setClass(this, WebViewActivity.class);
			it.putExtra("title", "中国工商银行");
			it.putExtra("url", "http://www.icbc.com.cn/icbc");
			startActivity(it);
			break;
		case R.id.rl_bank_china_ly:
			it.setClass(this, WebViewActivity.class);
			it.putExtra("title", "中国农业银行");
			it.putExtra("url", "http://www.abchina.com/cn");
			startActivity(it);
			break;
		default:
			break;
		}

	}
}
