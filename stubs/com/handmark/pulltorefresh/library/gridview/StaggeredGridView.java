/*
 * Stand-in for StaggeredGridView of the modified pull-to-refresh library
 * (com.handmark.pulltorefresh.library.gridview), which no registry serves: a plain two-column grid
 * (an AdapterView whose positions index the data directly) instead of staggered columns.
 */
package com.handmark.pulltorefresh.library.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaggeredGridView extends GridView {

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
	}
}
