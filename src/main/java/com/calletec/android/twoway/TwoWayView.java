/*
 * Builds its row by creating a view for every adapter item inside one horizontal LinearLayout. The
 * row is rebuilt from scratch each time the adapter reports a change, so item positions equal
 * child indexes. Clicks go to an AdapterView.OnItemClickListener, and scroll changes become
 * first-visible and visible-count figures for the OnScrollListener, except during
 * setSelectionFromOffset's own scrollTo.
 */
package com.calletec.android.twoway;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

// A horizontal list: one scrollable row holding a view for every item of its adapter
public class TwoWayView extends HorizontalScrollView {
	private final LinearLayout mItems;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private OnScrollListener mOnScrollListener;
	private boolean mInSetSelection = false;

	public interface OnScrollListener {
		void onScrollStateChanged(TwoWayView view, int scrollState);
		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// setAdapter needs a non-null adapter, because it registers an observer on it before
		// filling the row.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fillItems();
			}
		});
		fillItems();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	// Scrolls so that the item at position starts offset pixels from the left edge
	public void setSelectionFromOffset(int position, int offset) {
		if (position < 0 || position >= mItems.getChildCount()) return;
		mInSetSelection = true;
		scrollTo(mItems.getChildAt(position).getLeft() - offset, 0);
		mInSetSelection = false;
	}

	private void fillItems() {
		mItems.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// No view is recycled: convertView is always null, so the adapter builds a fresh view
			// for each item on every refresh.
			final View item = mAdapter.getView(i, null, mItems);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener gets null as the parent AdapterView, so it must not rely on
					// that argument.
					if (mOnItemClickListener != null)
						mOnItemClickListener.onItemClick(null, item, position, mAdapter.getItemId(position));
				}
			});
			mItems.addView(item);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener == null || mInSetSelection) return;
		int first = 0, visible = 0;
		for (int i = 0; i < mItems.getChildCount(); i++) {
			View item = mItems.getChildAt(i);
			// Example: with 100 px items, a view 250 px wide and l = 150, item 0 ends at 100, so
			// first = 1; items 1 to 3 start before 400, so visible = 3.
			if (item.getRight() <= l) first = i + 1;
			else if (item.getLeft() < l + getWidth()) visible++;
		}
		mOnScrollListener.onScroll(this, first, visible, mItems.getChildCount());
	}
}
