/*
 * Routes the activity's content and menu layouts into a SlidingMenu that becomes the window's
 * content, and forwards toggle, showMenu and showContent to it. onCreate must run before
 * setContentView or setBehindContentView, because both use the menu it creates.
 */
package com.bm.qimilife.views.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带侧滑菜单的界面：setContentView 的内容放在 SlidingMenu 上层，setBehindContentView 的菜单放在下层，
 * 两者都在窗口里，所以 findViewById 也能找到菜单里的 View（如 menu_frame）。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// Calls the superclass version because this class's own setContentView would hand the view
		// to the menu instead of the window.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates against the menu to get layout params without attaching; setContent then adds
		// the view.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are dropped because SlidingMenu sizes its children exactly anyway.
		mSlidingMenu.setContent(view);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** 只有左菜单：没有辅菜单可显示 */
	@Override
	public void showSecondaryMenu() {
	}

	/** 没有 ActionBar，菜单总是在整个窗口下层 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
