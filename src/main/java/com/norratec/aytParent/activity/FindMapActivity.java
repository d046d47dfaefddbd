/*
 * Activity that only inflates the find_map layout and adds no other behavior.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;

import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

public class FindMapActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.find_map);
	}
	
	
	
}
