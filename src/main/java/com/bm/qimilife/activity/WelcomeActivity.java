package com.bm.qimilife.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.User;

/**
 * Splash screen that waits two seconds and then opens the guide on the first run, later the login
 * screen or the home screen.
 */
public class WelcomeActivity extends BaseActivity {

	private Handler mHandler = new Handler();
	private SharedPreferences sp;
	private boolean isFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
		isUseSystemBar = false;
		sp = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// The "is_login" key defaults to true, so a first launch with nothing stored takes the
		// first-launch path.
		isFirst = sp.getBoolean("is_login", true);
		// After 2000 ms (2 s) the runnable picks the next screen on the thread that created the
		// handler.
		mHandler.postDelayed(runnable, 2000);
	}

	@Override
	public void addListeners() {
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early cancels the pending jump to the next screen.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if (isFirst) {
				Intent  intent = new Intent(WelcomeActivity.this, GuideActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				// The flag is cleared only on the first-launch path. Later launches go by whether
				// a current user exists.
				sp.edit().putBoolean("is_login", false).commit();
				finish();
			} else {
				if (User.getCurrentUser() != null) {
					Intent intent = new Intent(WelcomeActivity.this, NewHomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};

}
