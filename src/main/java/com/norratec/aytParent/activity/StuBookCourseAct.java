/*
 * Lists each child passed in the "childInfoList" extra as an expandable group, with that child's
 * courses as rows, and expands every group on start. The inner adapter reads the activity's
 * childInfoList directly, so findViews assigns the list before it builds the adapter. A group
 * shows the child's name and an avatar loaded with Picasso. A row shows the course length and its
 * attended, remaining and total hours. Tapping a row opens BookingCourseAct with the child and
 * course serialized into the extras. The static instance is set in onCreate and cleared in
 * onDestroy only while it still refers to this activity.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.EnCourseInfoBean;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.List;

//孩子与课程一一对应的activity界面
public class StuBookCourseAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the most recent instance from onCreate until onDestroy, so other classes can reach it.
	 */
	public static StuBookCourseAct instance = null;
	private TextView titleText;
	private Button backButton;
	private ExpandableListView bookCourse_Elv;
	private List<ChildrenInfo> childInfoList;
	private BookCourseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_bookcourse);
		instance = this;
		findViews();
		setListener();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void findViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		bookCourse_Elv=(ExpandableListView) findViewById(R.id.bookCourse_Elv);
		
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.selected_course);
		// A null indicator removes the default expand arrow from each group header.
		bookCourse_Elv.setGroupIndicator(null);
		
		//接收从父页面传来的childInfoList
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		// The list must be present in the extras, because its size is read right away.
		childInfoList=(List<ChildrenInfo>) bundle.getSerializable("childInfoList");
		//有孩子则展示在页面并展开
		if (childInfoList.size() > 0) {
			adapter = new BookCourseAdapter(this);
			bookCourse_Elv.setAdapter(adapter);
			// getGroupCount equals the number of children, so every group starts expanded.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				bookCourse_Elv.expandGroup(i);
			}
		}
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		
		bookCourse_Elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			@Instrumented
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
				// Group and child positions index childInfoList and its courses the same way the
				// adapter does, so the row tapped is the course sent on.
				ChildrenInfo child = childInfoList.get(groupPosition);
				EnCourseInfoBean course = child.getCourses().get(childPosition);
				Intent intent = new Intent(StuBookCourseAct.this,
						BookingCourseAct.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("child", child);
				bundle.putSerializable("course", course);
				intent.putExtras(bundle);
				startActivity(intent);
				VdsAgent.handleClickResult(new Boolean(false));
				// Returning false reports the click as not consumed, which leaves the list's own
				// default handling in place.
				return false;
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton://点击返回
			finish();
			break;
		
		default:
			break;
		}
	}

	class BookCourseAdapter extends BaseExpandableListAdapter {
		private Context context;

		public BookCourseAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return childInfoList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			ChildrenInfo child = childInfoList.get(groupPosition);
			// getCourses() must not be null for any child, since both this count and the row views
			// call size or get on it.
			return child.getCourses().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Positions past the end of the list return null instead of throwing.
			return childInfoList.size() > groupPosition ? childInfoList
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childInfoList.size() > groupPosition ? childInfoList
					.get(groupPosition).getCourses().get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions: a group's id is its index, and a row's id is its index
			// within its group.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		class GroupViewHolder {
			RoundImageView my_baby_img;
			TextView my_baby_name;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder gHolder;
			// Inflates the item layout only when no recycled view is offered, and caches its views
			// in the tag so later calls skip findViewById.
			if (convertView == null) {
				gHolder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.stu_bookcourse_item, null);
				gHolder.my_baby_img = (RoundImageView) convertView
						.findViewById(R.id.my_baby_img);
				gHolder.my_baby_name = (TextView) convertView
						.findViewById(R.id.my_baby_name);
				convertView.setTag(gHolder);
			} else {
				gHolder = (GroupViewHolder) convertView.getTag();
			}

			if (childInfoList.size() > groupPosition) {
				ChildrenInfo child = childInfoList.get(groupPosition);
				gHolder.my_baby_name.setText("" + child.getName());

				String url = child.getIconURL();
				// A blank URL skips loading and shows the default avatar instead.
				if (StringUtils.isNotBlank(url)) {
					Picasso.with(context).load(url)
							.placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(gHolder.my_baby_img);
				} else {
					// The view may be recycled. Cancelling stops an earlier child's pending load
					// from landing in it after the default avatar is set.
					Picasso.with(context).cancelRequest(gHolder.my_baby_img);
					gHolder.my_baby_img.setImageResource(R.drawable.head_failed);
				}
			}
			return convertView;
		}

		class ChildViewHolder {
			TextView book_childNameTv;
			TextView book_childTimeTv;
			TextView book_childTv_1;
			TextView book_childTv_2;
			TextView book_childTv_3;
			View book_childSizeView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder cHolder;
			if (convertView == null) {
				cHolder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.book_course_child, null);
				cHolder.book_childNameTv = (TextView) convertView
						.findViewById(R.id.book_childNameTv);
				cHolder.book_childTimeTv = (TextView) convertView
						.findViewById(R.id.book_childTimeTv);
				cHolder.book_childTv_1 = (TextView) convertView
						.findViewById(R.id.book_childTv_1);
				cHolder.book_childTv_2 = (TextView) convertView
						.findViewById(R.id.book_childTv_2);
				cHolder.book_childTv_3 = (TextView) convertView
						.findViewById(R.id.book_childTv_3);
				cHolder.book_childSizeView = (View) convertView
						.findViewById(R.id.book_childSizeView);
				convertView.setTag(cHolder);
			} else {
				cHolder = (ChildViewHolder) convertView.getTag();
			}

			if (childInfoList.size() > groupPosition) {
				List<EnCourseInfoBean> couList = childInfoList.get(
						groupPosition).getCourses();
				EnCourseInfoBean course = couList.get(childPosition);
				cHolder.book_childNameTv.setText(course.getName());
				// The length is shown as minutes per class hour.
				cHolder.book_childTimeTv.setText(course.getLength() + "分钟 / 课时");
				cHolder.book_childTv_1.setText("已上课时：" + course.getBeenHours());
				// Remaining is total minus attended. For example, 20 total and 5 attended shows
				// 15.
				cHolder.book_childTv_2.setText("剩余课时："
						+ (course.getTotalHours() - course.getBeenHours()));
				cHolder.book_childTv_3.setText("总课时：" + course.getTotalHours());
				// The marker shows on every row of a child with two or more courses and is hidden
				// when the child has one.
				if (couList.size() > 1) {
					cHolder.book_childSizeView.setVisibility(View.VISIBLE);
				} else {
					cHolder.book_childSizeView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows must be selectable for the list to deliver taps to onChildClick.
			return true;
		}
	}
}
