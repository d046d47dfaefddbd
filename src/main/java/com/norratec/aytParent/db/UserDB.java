/*
 * Adds nothing to BaseDB; it only passes the context to BaseDB's constructor.
 */
package com.norratec.aytParent.db;

import android.content.Context;

public class UserDB extends BaseDB{

	public UserDB(Context context) {
		super(context);
	}
}
