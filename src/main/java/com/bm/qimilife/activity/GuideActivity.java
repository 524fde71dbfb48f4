/*
 * Shows a three-page vertical guide, either as the first-run intro or as a help screen. init
 * inflates the three page layouts into the VerticalView and finds the button on the last page.
 * getIntentData then picks the mode from the intent's "type" extra. Page changes swap the hint
 * arrow, and the last-page button opens LoginActivity and closes the guide.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.views.VerticalView;
import com.bm.qimilife.views.textanim.Shimmer;
import com.bm.qimilife.views.textanim.ShimmerTextView;

/**
 * 应用引导页
 */
public class GuideActivity extends BaseActivity implements VerticalView.OnAppPageChangeListener,View.OnClickListener{

	private VerticalView guide_view;
	private ImageView guide_iv;
	private ShimmerTextView shimmer_tv;
	private Shimmer shimmer;
	private Button btn;
	private TextView tv_top_title;
	private RelativeLayout rl_top_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViews();
		init();
		addListeners();
	};

	@Override
	public void findViews() {
		rl_top_title = (RelativeLayout) findViewById(R.id.rl_top_title);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		guide_view = (VerticalView) findViewById(R.id.guide_view);
		guide_iv = (ImageView) findViewById(R.id.guide_iv);
		shimmer_tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);
		shimmer = new Shimmer();
		// The shimmer effect starts during findViews, before the guide pages are built.
		shimmer.start(shimmer_tv);
	}

	@Override
	public void init() {
		isUseSystemBar = false;
		View guide_view_one=LayoutInflater.from(this).inflate(R.layout.guide_view_one, null);
		View guide_view_two=LayoutInflater.from(this).inflate(R.layout.guide_view_two, null);
		View guide_view_three=LayoutInflater.from(this).inflate(R.layout.guide_view_three, null);
		guide_view.addView(guide_view_one);
		guide_view.addView(guide_view_two);
		guide_view.addView(guide_view_three);
		// The button lives in the third page's layout, so it must be looked up there and not
		// through the activity.
		btn=(Button) guide_view_three.findViewById(R.id.btn);
		getIntentData();
	} 
	
	public void getIntentData(){
		// The intent must carry a string "type" extra. "0" gives the intro without a title bar;
		// any other value shows the help title bar and hides the last-page button.
		if(getIntent().getStringExtra("type").equals("0")){
			rl_top_title.setVisibility(View.GONE);
		}else{
			rl_top_title.setVisibility(View.VISIBLE);
			tv_top_title.setText("用户帮助");
			btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void addListeners() {
		guide_view.setOnAppPageChangeListener(this);
		btn.setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_back_operate)).setOnClickListener(this);
	}

	@Override
	public void onAppPageSelected(int position) {
		// Index 2 is the last of the three pages, so it shows the up arrow; the other pages show
		// the down arrow.
		if(position == 2){
			guide_iv.setImageResource(R.drawable.icon_guide_up);
		}else{
			guide_iv.setImageResource(R.drawable.icon_guide_down);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			// Finishing takes the guide off the back stack, so pressing back from the login screen
			// does not return to it.
			finish();
			break;
		}
	}

}
