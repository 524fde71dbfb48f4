package com.bm.qimilife.views.swipemenu;

/**
 * 侧滑菜单（SwipeMenuCreator 的参数）
 */
public class SwipeMenu {
}
