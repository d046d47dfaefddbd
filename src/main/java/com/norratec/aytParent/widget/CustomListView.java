/*
 * Draws every item of a BaseAdapter as a child of a vertical LinearLayout, with no view recycling.
 * setAdapter stores the adapter and builds the children at once; after data changes, notifyChange
 * must be called again. The divider fields are protected and are read at build time here and in
 * CustomGridView. Their setters only store values. Both constructors go through initAttr, so
 * dividers start out visible.
 */
package com.norratec.aytParent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CustomListView extends LinearLayout implements ICustomListView{
	private static final String TAG = CustomListView.class.getSimpleName();
	protected ItemClickListener onItemClickListener;
	/**
	 * Must be set before notifyChange runs; setAdapter sets it and triggers the first build.
	 */
	protected BaseAdapter adapter;
	protected int dividerColor = android.graphics.Color.GRAY;
	/**
	 * Pixel height of the horizontal lines; CustomGridView also uses it as the pixel width of its
	 * vertical lines.
	 */
	protected int dividerWidth = 2;// 分割线高度
	protected int dividerImageRes;
	protected boolean dividerVisiable;

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public void setDividerImageRes(int dividerImageRes) {
		this.dividerImageRes = dividerImageRes;
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}

	public CustomListView(Context context) {
		super(context);
		initAttr(null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Stores the flag only; it takes effect on the next notifyChange.
	 */
	public void setDividerVisiable(boolean dividerVisiable) {
		this.dividerVisiable = dividerVisiable;
	}

	@Override
	public void notifyChange() {
		// Clearing first keeps repeated calls from stacking duplicate rows.
		removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (dividerVisiable) {
			ImageView firstLine = new ImageView(getContext());
			firstLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dividerWidth));
			firstLine.setBackgroundColor(dividerColor);
			addView(firstLine);
		}
		// Each item is wrapped in its own vertical layout, so its divider can sit below it.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			View item = adapter.getView(i, null, null);
			layout.addView(item);
			// The listener sits on the wrapper, so the clickable area also covers the divider
			// under the item. The parent reported is this view.
			layout.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if (onItemClickListener != null) {
						onItemClickListener
								.onItemClick(CustomListView.this, v, index,
										adapter.getItem(index));
					}
				}
			});
			if (dividerVisiable) {
				ImageView divider = new ImageView(getContext());
				divider.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, dividerWidth));
				divider.setBackgroundColor(dividerColor);
				layout.addView(divider);
			}
			addView(layout);
		}
	}

	/**
	 * attrs is not read; the method only forces vertical orientation and turns dividers on.
	 */
	private void initAttr(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		dividerVisiable = true;
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(BaseAdapter adpater) {
		this.adapter = adpater;
		notifyChange();
	}

	@Override
	public void setOnItemClickListener(ItemClickListener onClickListener) {
		this.onItemClickListener = onClickListener;
	}
}
