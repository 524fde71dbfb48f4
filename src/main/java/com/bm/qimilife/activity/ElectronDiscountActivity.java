/*
 * Shows an image and a button; each button press plays the shake animation on the image, and
 * nothing else happens: no request is made and no result is shown. The back view closes the
 * screen. The title, back and button views are looked up inline in init and addListeners instead
 * of being kept in fields.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;

public class ElectronDiscountActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivYaoyiyao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electron_disconunt);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		ivYaoyiyao = (ImageView) findViewById(R.id.iv_yaoyiyao);

	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("摇优惠");

	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_election_yaoyiyao)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();

			break;
		// The animation is loaded again on every press and restarted on ivYaoyiyao, so repeated
		// taps replay it from the start.
		case R.id.btn_election_yaoyiyao:
			Animation shakeAnim = AnimationUtils.loadAnimation(ElectronDiscountActivity.this, R.anim.shake);
			ivYaoyiyao.startAnimation(shakeAnim);
			
			break;

		default:
			break;
		}

	}
}
