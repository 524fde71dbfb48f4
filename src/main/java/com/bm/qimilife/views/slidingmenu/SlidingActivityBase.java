package com.bm.qimilife.views.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * 父类
 */
public interface SlidingActivityBase {
    /**
     * 设置内容区域
     */
    void setBehindContentView(int id);

    /**
     * 设置内容区域
     */
    void setBehindContentView(View view);

    /**
     * 设置内容区域
     */
    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * 获取SlidingMenu引用
     */
    SlidingMenu getSlidingMenu();

    /**
     * 切换菜单显示状态
     */
    void toggle();

    /**
     * 显示主菜单
     */
    void showContent();

    /**
     * 显示侧菜单
     */
    void showMenu();

    /**
     * 显示辅菜单
     */
    void showSecondaryMenu();

    /**
     * 设置侧边栏滑动功能
     */
    void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
