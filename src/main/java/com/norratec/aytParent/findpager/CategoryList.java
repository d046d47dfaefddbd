/*
 * Two-column picker built in code from two equal-width ListViews side by side. init binds the left
 * column to the root's children. Tapping a left item stores it in current and fills the right
 * column with its children, then reports onSelected if it has none or onScroll if it has some.
 * Tapping the right column reports that child with current as its parent. Until init runs with a
 * non-null root, the lists have no adapters and no click handlers.
 */
package com.norratec.aytParent.findpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列的类别下拉面板: 左列为一级类别, 点击后右列显示其下级;
 * 点击右列或没有下级的一级类别时回调onSelected。
 */
public class CategoryList extends LinearLayout {

	public interface Listener {
		void onSelected(Category c, Category parent);

		void onScroll(Category c);
	}

	private ListView leftList, rightList;
	private ArrayAdapter<Category> rightAdapter;
	/**
	 * Left item tapped last. The right column's rows are its children in the same order, which the
	 * right-click handler relies on when it indexes current.children.
	 */
	private Category current;

	public CategoryList(Context context) {
		this(context, null);
	}

	public CategoryList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		leftList = new ListView(context);
		rightList = new ListView(context);
		rightList.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// Zero width with weight 1 on both lists splits the width evenly.
		addView(leftList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(rightList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void init(final Listener listener, final Category root) {
		if (root == null) {
			return;
		}
		leftList.setAdapter(new ArrayAdapter<Category>(getContext(),
				android.R.layout.simple_list_item_1, root.children));
		rightAdapter = new ArrayAdapter<Category>(getContext(),
				android.R.layout.simple_list_item_1, new ArrayList<Category>());
		rightList.setAdapter(rightAdapter);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				current = root.children.get(position);
				// Runs even for a leaf, so the right column is emptied rather than left showing
				// the previous item's children.
				showChildren(current.children);
				if (current.children.isEmpty()) {
					listener.onSelected(current, root);
				} else {
					listener.onScroll(current);
				}
			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onSelected(current.children.get(position), current);
			}
		});
	}

	private void showChildren(List<Category> children) {
		rightAdapter.clear();
		rightAdapter.addAll(children);
	}
}
