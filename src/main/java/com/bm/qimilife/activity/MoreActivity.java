/*
 * Menu page: each row starts another screen through one Intent whose target class is set in its
 * case, back finishes, and clear cache calls APP's clearAppCache and reports the outcome with a
 * toast.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;

/**
 * 更多：用户帮助（帮助模式的引导页）、留言反馈、QiMiLifeActivity、个人中心、清除缓存。
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("更多");
	}

	@Override
	public void addListeners() {
		findViewById(R.id.iv_back_operate).setOnClickListener(this);
		findViewById(R.id.tv_more_help).setOnClickListener(this);
		findViewById(R.id.tv_more_feedback).setOnClickListener(this);
		findViewById(R.id.tv_more_qimilife).setOnClickListener(this);
		findViewById(R.id.tv_more_user).setOnClickListener(this);
		findViewById(R.id.tv_more_clear_cache).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The Intent is built up front but gets a class only in the cases that start it; the back
		// and clear-cache cases leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.tv_more_help:
			intent.setClass(this, GuideActivity.class);
			// Extra "type" set to "1" asks GuideActivity for help mode.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.tv_more_feedback:
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_qimilife:
			intent.setClass(this, QiMiLifeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_user:
			intent.setClass(this, UserActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_clear_cache:
			// Any exception from clearing is caught, so a failure only shows a toast instead of
			// ending the app.
			try {
				APP.getInstance().clearAppCache();
				showToast("缓存已清除");
			} catch (Exception e) {
				showToast("清除缓存失败");
			}
			break;
		}
	}
}
