/*
 * Stand-in for PullToRefreshStaggeredGridView, a class of the modified pull-to-refresh library
 * (com.handmark.pulltorefresh.library) that no registry serves: a StaggeredGridView under the pull
 * header, used through getRefreshableView().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.gridview.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs, View headerRow) {
		addView(headerRow);
		return new StaggeredGridView(context, attrs);
	}
}
