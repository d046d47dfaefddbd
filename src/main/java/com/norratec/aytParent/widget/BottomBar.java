package com.norratec.aytParent.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norratec.aytParent.R;

/**
 * 首页底部的标签: 消息、作业、考勤、我的、发现。
 * 序号(index)为0消息、1作业、2我的、3考勤、4发现, 与MainActivity中的页面对应。
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {

	public interface OnItemChangedListener {
		void onItemChanged(int index);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#808080");
	private static final int COLOR_SELECTED = Color.parseColor("#1e9be8");
	// 从左到右显示的标签序号
	private static final int[] ORDER = { 0, 1, 3, 2, 4 };
	private static final int[] TEXTS = { R.string.own_a_tab_msg, R.string.own_a_tab_work,
			R.string.bottom_item_four, R.string.own_a_tab_kaoq, R.string.discover_tab_find };

	private final TextView[] items = new TextView[5];
	// 消息标签上的提示红点
	private View indicate;
	private OnItemChangedListener listener;
	private int selected = -1;

	public BottomBar(Context context) {
		this(context, null);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		for (int index : ORDER) {
			FrameLayout cell = new FrameLayout(context);
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			tv.setText(TEXTS[index]);
			tv.setTag(index);
			tv.setOnClickListener(this);
			cell.addView(tv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (50 * density)));
			if (index == 0) {
				GradientDrawable dot = new GradientDrawable();
				dot.setShape(GradientDrawable.OVAL);
				dot.setColor(Color.RED);
				indicate = new View(context);
				indicate.setBackgroundDrawable(dot);
				int size = (int) (8 * density);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				lp.leftMargin = (int) (20 * density);
				lp.topMargin = (int) (8 * density);
				cell.addView(indicate, lp);
			}
			items[index] = tv;
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 选中某个标签并通知监听者
	 */
	public void setSelectedState(int index) {
		for (int i = 0; i < items.length; i++) {
			items[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		selected = index;
		if (listener != null) {
			listener.onItemChanged(index);
		}
	}

	// 隐藏提示红点
	public void hideIndicate() {
		indicate.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index != selected) {
			setSelectedState(index);
		}
	}
}
