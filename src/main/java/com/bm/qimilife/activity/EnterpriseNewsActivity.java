/*
 * Two-tab screen whose ViewPager holds a news fragment at page 0 and a video fragment at page 1.
 * The tv_news and tv_vedio header views act as tabs. itemNum records the current page, and both
 * tab taps and swipes update it and swap the tab backgrounds, so the header always matches the
 * visible page. NewsAdapter serves pages from the fragments list that initViewPager builds.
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
import com.bm.qimilife.fragment.EnterpriseNewsFragment;
import com.bm.qimilife.fragment.EnterpriseVedioFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业新闻
 * 
 */
public class EnterpriseNewsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_news, tv_vedio;
	private EnterpriseNewsFragment enterpriseNewsFragment;
	private EnterpriseVedioFragment enterpriseVedioFragment;
	private ViewPager vp_news;
	private List<Fragment> fragments;
	/**
	 * Current page index; starts at 0, matching the page a ViewPager shows first.
	 */
	private int itemNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprisenews);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_vedio = (TextView) findViewById(R.id.tv_vedio);
		vp_news = (ViewPager) findViewById(R.id.vp_news);
	}

	@Override
	public void init() {
		tv_title.setText("企业快讯");
		// 新闻控件 初始化
		initViewPager();
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		tv_news.setOnClickListener(this);
		tv_vedio.setOnClickListener(this);
		vp_news.setOnPageChangeListener(this);

	}

	// 初始化 viewpager， 便于fragment切换
	public void initViewPager() {
		// The list is filled before the adapter is attached, because getItem and getCount read it
		// whenever the pager asks for pages.
		fragments = new ArrayList<Fragment>();
		enterpriseNewsFragment = new EnterpriseNewsFragment();
		enterpriseVedioFragment = new EnterpriseVedioFragment();
		fragments.add(enterpriseNewsFragment);
		fragments.add(enterpriseVedioFragment);
		NewsAdapter adapter = new NewsAdapter(getSupportFragmentManager());
		vp_news.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_news:
			// Tapping the tab that is already active returns at once, without scrolling or
			// redrawing.
			if (itemNum == 0) {
				return;
			}
			itemNum = 0;
			// The smooth scroll also makes the pager call onPageSelected(0), which applies the
			// same itemNum and backgrounds a second time.
			vp_news.setCurrentItem(0, true);
			tv_news.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
			tv_vedio.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;

		case R.id.tv_vedio:

			if (itemNum == 1) {
				return;
			}
			itemNum = 1;
			vp_news.setCurrentItem(1, true);
			tv_news.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tv_vedio.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
			break;
		case R.id.iv_back_operate:
			finish();

			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		switch (position) {
		case 0:
			itemNum = 0;
			tv_news.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
			tv_vedio.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;

		case 1:

			itemNum = 1;
			tv_news.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tv_vedio.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
			break;

		}

	}

	/**
	 * FragmentPagerAdapter that returns the prebuilt fragments by position instead of creating new
	 * ones.
	 */
	private final class  NewsAdapter extends FragmentPagerAdapter {  
        public NewsAdapter(FragmentManager fm){  
	            super(fm);  
	        }  
	         //得到每个页面  
       @Override  
        public Fragment getItem(int position) {  
	            return fragments == null ? null:fragments.get(position);  
	        }  
        //页面总数量  
       @Override  
        public int getCount() {  
	            // Returns 0 for a null or empty list, otherwise its size; with the news and video
	            // fragments that is 2.
	            return (fragments == null || fragments.size() == 0 ) ? 0:fragments.size();  
	    }  
	    
	} 

}
