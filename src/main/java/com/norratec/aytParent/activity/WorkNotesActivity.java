/*
 * Notes screen: init wires the back button and then shows either the notes list panel or a prompt
 * panel with an add button, depending on whether the notes list has entries. The notes list starts
 * empty in this class, so on creation the prompt panel is the one shown.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.Notes;

import java.util.ArrayList;
import java.util.List;

public class WorkNotesActivity extends BaseActivity{

	private LinearLayout notes_linear_list;
	private LinearLayout notes_linear_tishi;
	private ListView notes_list;
	private Button notes_add;//tishi的添加按钮
	private Button backButton;
	private TextView titleText;
	/**
	 * Starts as an empty list rather than null, so the check in init goes by its size.
	 */
	private List<Notes> notes = new ArrayList<Notes>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_notes);
		init();
	}
	private void init(){
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		notes_linear_list = (LinearLayout) findViewById(R.id.notes_linear_list);
		notes_linear_tishi = (LinearLayout) findViewById(R.id.notes_linear_tishi);
		
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("作业笔记");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				WorkNotesActivity.this.finish();
			}
		});
		// A null or empty notes list hides the list panel and shows the prompt; otherwise the list
		// panel is shown and the prompt is hidden.
		if (notes == null || notes.size() == 0) {
			notes_linear_list.setVisibility(View.GONE);
			notes_linear_tishi.setVisibility(View.VISIBLE);
			// The add button and the list view are looked up only in the branch that shows them.
			notes_add = (Button) findViewById(R.id.notes_add_btn);
			
			notes_add.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent= new Intent();
					startActivity(intent);
				}
			});
		} else{
			notes_linear_list.setVisibility(View.VISIBLE);
			notes_linear_tishi.setVisibility(View.GONE);
			notes_list = (ListView) findViewById(R.id.notes_list);
			notes_list.setAdapter(null);
		}
	}
}
