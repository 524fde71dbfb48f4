/*
 * Shows the user's messages in three swipeable pages (publish, reply and system) under a row of
 * three tabs. The order of pages in the fragments list sets the index each tab uses: 0, 1 and 2.
 * Tab taps move the pager, and swipes arrive in onPageSelected. Both paths store the index in
 * which, give the chosen tab its selected background and give the other two their default ones.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.fragment.UserMsgPublishFragment;
import com.bm.qimilife.fragment.UserMsgReturnFragment;
import com.bm.qimilife.fragment.UserMsgSystemMsgFragment;

import java.util.ArrayList;
import java.util.List;

/** 个人消息 */
public class UserMessageActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager vp_user_msg;
	private TextView tv_user_msg_publish;// 消息
	private TextView tv_user_msg_return;// 回复
	private TextView tv_user_msg_system_msg;// 系统
	/**
	 * Filled once in initViewPager before the adapter is attached; the adapter reads pages from it
	 * by position.
	 */
	private List<Fragment> fragments;
	private UserMsgPublishFragment publishFragment;
	private UserMsgReturnFragment returnFragment;
	private UserMsgSystemMsgFragment systemMsgFragment;

	/**
	 * Index of the highlighted tab. It starts at 0 to match the pager's first page, and it makes a
	 * tap on the tab that is already selected do nothing.
	 */
	private int which = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_msg);
		this.findViews();
		// init builds the pager and addListeners registers the page listener on it, so both rely
		// on findViews having run first.
		this.init();
		this.addListeners();
	}

	@Override
	public void findViews() {
		vp_user_msg = (ViewPager) findViewById(R.id.vp_user_msg);
		tv_user_msg_publish = (TextView) findViewById(R.id.tv_user_msg_publish);
		tv_user_msg_return = (TextView) findViewById(R.id.tv_user_msg_return);
		tv_user_msg_system_msg = (TextView) findViewById(R.id.tv_user_msg_system_msg);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("我的消息");
		this.initViewPager();
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate))
				.setOnClickListener(this);
		tv_user_msg_publish.setOnClickListener(this);
		tv_user_msg_return.setOnClickListener(this);
		tv_user_msg_system_msg.setOnClickListener(this);
		// Without this listener, a swipe would change the page but leave the old tab highlighted.
		vp_user_msg.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 消息
		case R.id.tv_user_msg_publish:
			if (which != 0) {
				which = 0;
				// Smooth-scrolls to page 0. The pager also reports the change to onPageSelected,
				// which applies the same backgrounds, so both paths agree.
				vp_user_msg.setCurrentItem(0, true);
				// The left, middle and right tabs each have their own selected and default
				// drawables, so every case sets all three.
				tv_user_msg_publish
						.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
				tv_user_msg_return
						.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_user_msg_system_msg
						.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			}
			break;
		// 回复
		case R.id.tv_user_msg_return:
			if (which != 1) {
				which = 1;
				vp_user_msg.setCurrentItem(1, true);
				tv_user_msg_publish
						.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_user_msg_return
						.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
				tv_user_msg_system_msg
						.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			}
			break;
		// 系统
		case R.id.tv_user_msg_system_msg:
			if (which != 2) {
				which = 2;
				vp_user_msg.setCurrentItem(2, true);
				tv_user_msg_publish
						.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_user_msg_return
						.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_user_msg_system_msg
						.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
			}
			break;

		case R.id.iv_back_operate:
			this.finish();
			break;
		default:
			break;
		}
	}

	public void initViewPager() {
		fragments = new ArrayList<Fragment>();
		publishFragment = new UserMsgPublishFragment();
		returnFragment = new UserMsgReturnFragment();
		systemMsgFragment = new UserMsgSystemMsgFragment();
		fragments.add(publishFragment);
		fragments.add(returnFragment);
		fragments.add(systemMsgFragment);

		// The adapter serves pages from the list built above, and the support fragment manager
		// hosts them.
		UserMsgAdapter adapter = new UserMsgAdapter(getSupportFragmentManager());
		vp_user_msg.setAdapter(adapter);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors the tab-click cases so that a swipe keeps which and the highlighted tab in step
		// with the page. Any position other than 0, 1 or 2 falls to default and changes nothing.
		switch (position) {
		case 0:
			which = 0;
			tv_user_msg_publish
					.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
			tv_user_msg_return
					.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
			tv_user_msg_system_msg
					.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;

		case 1:
			which = 1;
			tv_user_msg_publish
					.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tv_user_msg_return
					.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
			tv_user_msg_system_msg
					.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;
		case 2:
			which = 2;
			tv_user_msg_publish
					.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tv_user_msg_return
					.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
			tv_user_msg_system_msg
					.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
			break;
		default:
			break;
		}
	}

	/**
	 * Pager adapter over the outer fragments list; a null list yields zero pages.
	 */
	private final class UserMsgAdapter extends FragmentPagerAdapter {

		public UserMsgAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position comes from the pager and stays below getCount, so the list lookup stays
			// in range.
			return fragments == null ? null : fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}
}
