/*
 * Base for every screen. onCreate creates the shared progress-dialog helper before any subclass
 * code runs. onPostCreate then applies the window flags that subclasses may change during init,
 * which each subclass calls itself after setContentView.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.views.TabToast;

/**
 * 所有界面的基类：子类在 setContentView 之后自己调用 findViews、init、addListeners。
 */
public abstract class BaseActivity extends FragmentActivity {

	protected DialogHelper mDialogHelper;

	/** false: 不显示系统状态栏（启动页、引导页） */
	protected boolean isUseSystemBar = true;

	/** true: 内容延伸到透明的状态栏下 */
	protected boolean isStatusBarImmerged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogHelper = new DialogHelper(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 两个标记在子类的 init() 里设置，所以在这里才生效
		if (!isUseSystemBar) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (isStatusBarImmerged) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public abstract void findViews();

	public abstract void init();

	public abstract void addListeners();

	protected void showToast(String msg) {
		// A null message, such as a missing server msg, shows no toast at all.
		if (msg != null) {
			TabToast.makeText(this, msg);
		}
	}
}
