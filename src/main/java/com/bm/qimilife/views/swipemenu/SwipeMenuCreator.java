/*
 * Builds the per-item menu contents of a swipe menu.
 */
package com.bm.qimilife.views.swipemenu;

public interface SwipeMenuCreator {

    /**
     * 创建每项的不同
     */
	void create(SwipeMenu menu);
}
