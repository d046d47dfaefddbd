/*
 * Drop-down panel for distance ranges; all layout and click handling come unchanged from
 * CategoryList.
 */
package com.norratec.aytParent.findpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 附近范围的下拉面板, 与CategoryList相同
 */
public class AddressList extends CategoryList {

	public AddressList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
