/*
 * Hosts two course lists under one title bar, switched by a RadioGroup. The group's listener maps
 * the checked button to index 0 or 1, and showTab adds or reveals that fragment while hiding the
 * other. Both fragments get the same args Bundle carrying the "child" and "uuid" extras. The
 * fragments array caches the two instances, and lookups by the tags "tab0" and "tab1" recover any
 * the fragment manager already holds.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.fragment.ClassEndFragment;
import com.norratec.aytParent.fragment.ClassFragment;

/**
 * 孩子的课程：未结课程（ClassFragment）和已结课程（ClassEndFragment）两个标签，"course" 为 0/1 选择打开的标签
 */
public class TimetableActivity extends BaseActivity {
	private Fragment[] fragments = new Fragment[2];
	private Bundle args;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timetable);
		ChildrenInfo child = (ChildrenInfo) getIntent().getExtras().getSerializable("child");
		args = new Bundle();
		args.putSerializable("child", child);
		args.putString("uuid", getIntent().getStringExtra("uuid"));

		TextView titleText = (TextView) findViewById(R.id.titleText);
		Button backButton = (Button) findViewById(R.id.backButton);
		// The title is the child's name when there is one, otherwise the generic timetable title.
		titleText.setText(child != null && child.getName() != null ? child.getName() : getString(R.string.timetable_title));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});

		RadioGroup tabs = (RadioGroup) findViewById(R.id.timetable_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				showTab(checkedId == R.id.timetable_finished ? 1 : 0);
			}
		});
		// Any "course" value other than 1, including a missing extra, starts on the unfinished
		// tab.
		tabs.check(getIntent().getIntExtra("course", 0) == 1 ? R.id.timetable_finished : R.id.timetable_unfinished);
	}

	// 两个列表各建一次，切换时只显示/隐藏，不重新加载
	private void showTab(int index) {
		((TextView) findViewById(R.id.timetable_unfinished)).setTextColor(index == 0 ? 0xFFFFB400 : 0xFF666666);
		((TextView) findViewById(R.id.timetable_finished)).setTextColor(index == 1 ? 0xFFFFB400 : 0xFF666666);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment manager may already hold fragments under these tags, for example after the
		// activity is recreated. The cached slots are filled from it before anything new is made,
		// so a second copy is not added on top.
		if (fragments[index] == null)
			fragments[index] = getSupportFragmentManager().findFragmentByTag("tab" + index);
		if (fragments[1 - index] == null)
			fragments[1 - index] = getSupportFragmentManager().findFragmentByTag("tab" + (1 - index));
		if (fragments[index] == null) {
			// Created only once per index; args is shared, so both fragments see the same child
			// and uuid.
			fragments[index] = index == 0 ? new ClassFragment(this) : new ClassEndFragment(this);
			fragments[index].setArguments(args);
			ft.add(R.id.timetable_body, fragments[index], "tab" + index);
		}
		ft.show(fragments[index]);
		// On the first switch the other fragment may not exist yet, so it is hidden only when
		// present.
		if (fragments[1 - index] != null)
			ft.hide(fragments[1 - index]);
		ft.commit();
	}
}
