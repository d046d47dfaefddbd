/*
 * Shows the historyhomework_test_th layout only; no views, listeners or data are set up.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;

import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

public class TestUiAct extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyhomework_test_th);
	}
}
