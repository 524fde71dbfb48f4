/*
 * A four-column grid of photo cells followed by one add cell. init adds the add cell, and addItem
 * inserts each new photo just before the last child. That keeps the add cell at the end, so a
 * photo's child index matches its position in the path list. The path list is shared with the
 * caller. Deleting a cell removes it from the view, then from that list, then passes the removed
 * path to the listener.
 */
package com.bm.qimilife.views.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.bm.qimilife.R;

import java.util.ArrayList;

/**
 * 选图网格：已选图片（CustomImageLayout，tag 1）后面跟“添加图片”格（tag 0）。
 * 点击交给 OnClickPicListener（图片的序号即它在路径列表里的序号）；长按图片进入删除模式，
 * 点“删除”移除该图，先从调用者的路径列表里删掉路径，再通知 OnContentChangeListener。
 */
public class CustomImageViewGroup extends GridLayout {

	private static final int COLUMNS = 4;

	private final int itemSize;
	private final int spacing;
	private ArrayList<String> pathList;
	private OnClickPicListener clickPicListener;
	private OnContentChangeListener contentChangeListener;

	public interface OnClickPicListener {
		void OnPicClick(View v, int index);
	}

	public interface OnContentChangeListener {
		void OnContentChanged(String path);
	}

	public CustomImageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(COLUMNS);
		itemSize = getResources().getDimensionPixelSize(R.dimen.photo_item_size);
		spacing = getResources().getDimensionPixelSize(R.dimen.photo_item_spacing);
	}

	/** 放入“添加图片”格 */
	public void init() {
		TextView addSlot = new TextView(getContext());
		addSlot.setTag(0);
		addSlot.setText(R.string.photo_add);
		addSlot.setGravity(Gravity.CENTER);
		addSlot.setTextColor(getResources().getColor(R.color.gray));
		addSlot.setBackgroundColor(getResources().getColor(R.color.photo_add_bg));
		addSlot.setOnClickListener(clickListener);
		// Call once before adding photos; a second call adds a second add cell.
		addView(addSlot, itemParams());
	}

	public void setPathList(ArrayList<String> pathList) {
		// Keeps the caller's list itself, so a delete changes that same list.
		this.pathList = pathList;
	}

	public void setOnClickPicListener(OnClickPicListener listener) {
		clickPicListener = listener;
	}

	public void setOnContentChangeListener(OnContentChangeListener listener) {
		contentChangeListener = listener;
	}

	/** 在“添加图片”格前加一张图 */
	public void addItem(String path) {
		final CustomImageLayout item = new CustomImageLayout(getContext(), path, itemSize);
		item.setOnClickListener(clickListener);
		item.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				item.setDeleteMode(true);
				return true;
			}
		});
		item.deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(item);
				if (pathList != null) {
					// Removes the first entry equal to the path. The list is updated before the
					// listener runs, so the listener sees the new list.
					pathList.remove(item.path);
				}
				if (contentChangeListener != null) {
					contentChangeListener.OnContentChanged(item.path);
				}
			}
		});
		// Index getChildCount() - 1 is the add cell's slot, so the photo goes just before it.
		addView(item, getChildCount() - 1, itemParams());
	}

	/** 传入全部路径，只加还没显示的 */
	public void addItems(ArrayList<String> paths) {
		for (String path : paths) {
			// Photos added earlier in this loop already count as shown, so a path repeated in the
			// input is added once.
			if (!shows(path)) {
				addItem(path);
			}
		}
	}

	/** 退出第 index 张图的删除模式 */
	public void resetLongClick(int index) {
		((CustomImageLayout) getChildAt(index)).setDeleteMode(false);
	}

	private boolean shows(String path) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof CustomImageLayout && ((CustomImageLayout) child).path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	private LayoutParams itemParams() {
		LayoutParams params = new LayoutParams();
		params.width = itemSize;
		params.height = itemSize;
		// Each cell takes itemSize plus spacing on every side, so a full row is 4 * (itemSize + 2
		// * spacing) wide.
		params.setMargins(spacing, spacing, spacing, spacing);
		return params;
	}

	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickPicListener != null) {
				// The index passed on is the child index. With three photos, the photos get 0–2
				// and the add cell gets 3; the tag tells the two kinds apart.
				clickPicListener.OnPicClick(v, indexOfChild(v));
			}
		}
	};
}
