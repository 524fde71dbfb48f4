/*
 * The pager adapter contract the indicator reads icons and counts from.
 */
package com.bm.qimilife.views.indicator;

/**
 * IconPageIndicator 的数据来源：getCount() 可以是循环翻页的虚拟页数，getRealCount() 是真实页数。
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();

	int getRealCount();
}
