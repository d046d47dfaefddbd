/*
 * Lays out adapter items as a grid instead of one item per row. Each notifyChange clears all
 * children and groups the items into horizontal rows of numColumns cells. The adapter, click
 * listener and divider settings come from CustomListView. When dividers are on, it adds a line on
 * top, a vertical line after each item and a horizontal line under each row. An item click goes to
 * the shared listener, with that item's row layout as the parent.
 */
package com.norratec.aytParent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.utils.Utils;

public class CustomGridView extends CustomListView {
	protected static final String TAG = CustomGridView.class.getSimpleName();
	/**
	 * Read only inside notifyChange, so a new value shows only after the next rebuild.
	 */
	private int numColumns = 4; // 每行列数

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getNumColumns() {
		return numColumns;
	}

	/**
	 * Stores the value without rebuilding; call notifyChange or setAdapter afterwards.
	 */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	// 按列数计算行数,逐行排列子项
	@Override
	public void notifyChange() {
		removeAllViews();
		if (dividerVisiable) {
			ImageView firstLine = new ImageView(getContext());
			firstLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dividerWidth));
			firstLine.setBackgroundColor(dividerColor);
			addView(firstLine);
		}
		
		int count = adapter.getCount();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Multiplying by 1.0 forces floating division so a partial last row is kept: 10 items over
		// 4 columns gives 2.5, and ceil makes 3 rows. Integer division would give 2 rows and drop
		// the last two items.
		int row = (int) Math.ceil(count / (numColumns * 1.0));
		int index = 0;
		for (int i = 0; i < row; i++) {
			// Used only when dividers are visible, to stack the row and the line under it.
			LinearLayout rawLayout = new LinearLayout(getContext());
			rawLayout.setLayoutParams(params);
			rawLayout.setOrientation(LinearLayout.VERTICAL);
			final LinearLayout contentlayout = new LinearLayout(getContext());
			contentlayout.setLayoutParams(params);
			contentlayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < numColumns; j++) {
				// index keeps advancing past count in the last row, so the empty cells get no view
				// and that row ends up shorter.
				if (index < count) {
					// Each listener captures its own copy of the position, because index keeps
					// changing after this point.
					final int postion = index;
					// No convertView or parent is passed, so every rebuild creates new item views.
					View item = adapter.getView(postion, null, null);
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							Utils.Log.d(TAG, "");
							if (onItemClickListener != null) {
								// The parent passed here is the row's horizontal layout, not the
								// grid view itself as CustomListView passes.
								onItemClickListener.onItemClick(
										contentlayout, v, postion, adapter.getItem(postion));
							}
						}
					});

					contentlayout.addView(item);
					if (dividerVisiable) {
						ImageView viriticalDivider = new ImageView(getContext());
						viriticalDivider.setLayoutParams(new LayoutParams(
								dividerWidth, LayoutParams.FILL_PARENT));
						viriticalDivider.setBackgroundColor(dividerColor);
						contentlayout.addView(viriticalDivider);
					}
				}
				index++;
			}
			// Without dividers the row is added to this view directly, with no wrapper.
			if (!dividerVisiable) {
				addView(contentlayout);
			} else {
				rawLayout.addView(contentlayout);
				ImageView divider = new ImageView(getContext());
				divider.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, dividerWidth));
				divider.setBackgroundColor(dividerColor);
				rawLayout.addView(divider);
				addView(rawLayout);
			}

		}
	}
}
