/*
 * Shows the payment-method screen: a toggle for jifen and a choice between two methods, zfb and
 * wy, each drawn with a selected or default image. Clicks only change images and flags; the submit
 * button shows a toast and sends nothing.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;

public class SelectedPayWayActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_selected_pay_way_jifen_check;
	/**
	 * Each tap flips it and swaps the image to match, so an odd number of taps leaves it false.
	 */
	private Boolean jiFenCheck = true;
	private ImageView iv_selected_pay_way_zfb;
	private ImageView iv_selected_pay_way_wy;
	/**
	 * 1 means zfb is chosen and 2 means wy; it starts at 1, so a first tap on zfb changes nothing.
	 */
	private int which = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_pay_way);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_selected_pay_way_jifen_check = (ImageView) findViewById(R.id.iv_selected_pay_way_jifen_check);
		iv_selected_pay_way_zfb = (ImageView) findViewById(R.id.iv_selected_pay_way_zfb);
		iv_selected_pay_way_wy = (ImageView) findViewById(R.id.iv_selected_pay_way_wy);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("支付方式");
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		iv_selected_pay_way_jifen_check.setOnClickListener(this);
		iv_selected_pay_way_zfb.setOnClickListener(this);
		iv_selected_pay_way_wy.setOnClickListener(this);
		((Button) findViewById(R.id.btn_submit_pay)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_selected_pay_way_jifen_check:
			if (jiFenCheck) {
				iv_selected_pay_way_jifen_check.setImageResource(R.drawable.icon_selected_pay_way_jifen_default);
				jiFenCheck = false;
			} else {
				iv_selected_pay_way_jifen_check.setImageResource(R.drawable.icon_selected_pay_way_jifen_selected);
				jiFenCheck = true;
			}
			break;
		case R.id.iv_selected_pay_way_zfb:
			// Tapping the method already chosen is ignored; otherwise both images are set so
			// exactly one shows the selected drawable.
			if (which != 1) {
				iv_selected_pay_way_zfb.setImageResource(R.drawable.icon_selected_pay_way_jifen_selected);
				iv_selected_pay_way_wy.setImageResource(R.drawable.icon_selected_pay_way_jifen_default);
				which = 1;
			}
			break;
		case R.id.iv_selected_pay_way_wy:
			if (which != 2) {
				iv_selected_pay_way_zfb.setImageResource(R.drawable.icon_selected_pay_way_jifen_default);
				iv_selected_pay_way_wy.setImageResource(R.drawable.icon_selected_pay_way_jifen_selected);
				which = 2;
			}
			break;
		case R.id.btn_submit_pay:
			showToast("确认支付");
			break;
		}
	}
}
