/*
 * Contract for views that build all their rows themselves: set an adapter, call notifyChange to
 * rebuild, and receive item taps through ItemClickListener.
 */
package com.norratec.aytParent.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public interface ICustomListView {
	public interface ItemClickListener{
		void onItemClick(ViewGroup parent,View view,int index, Object item);
	}
	void notifyChange();

	BaseAdapter getAdapter();

	void setOnItemClickListener(ItemClickListener onItemClickListener);

	void setAdapter(BaseAdapter adpter);
}
