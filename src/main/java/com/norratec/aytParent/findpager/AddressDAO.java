/*
 * Singleton tree of distance ranges kept in its own "address.db". It reuses GenericDAO's table and
 * loading code but builds Address nodes instead of Category nodes.
 */
package com.norratec.aytParent.findpager;

import android.content.Context;

/**
 * 本地的附近范围表, 与GenericDAO相同, 节点为Address
 */
public class AddressDAO extends GenericDAO {

	private static AddressDAO instance;

	/**
	 * Root 265 with five children whose parent id is 265.
	 */
	private static final Object[][] ADDRESSES = {
			{ 265, 0, "附近" },
			{ 1, 265, "500米" }, { 2, 265, "1千米" }, { 3, 265, "3千米" }, { 4, 265, "5千米" }, { 5, 265, "全城" } };

	public static synchronized AddressDAO getInstance(Context context) {
		if (instance == null) {
			instance = new AddressDAO(context.getApplicationContext());
		}
		return instance;
	}

	private AddressDAO(Context context) {
		super(context, "address.db", ADDRESSES);
	}

	@Override
	public Address getCategory(int id) {
		// The cast holds because newCategory makes every loaded node an Address.
		return (Address) super.getCategory(id);
	}

	@Override
	protected Category newCategory() {
		return new Address();
	}
}
