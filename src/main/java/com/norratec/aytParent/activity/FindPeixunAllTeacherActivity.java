/*
 * Shows a list of ten sample teachers generated in code. initViews sets the title and back button
 * and attaches AllTeacherAadapter over the list from getData. setListener makes the back button
 * call finishActivity. Each row shows a name and a subject.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindPeixunAllTeacherActivity extends BaseActivity{

	private ListView all_teacher_list;
	private TextView titleText;
	private Button backButton;
	/**
	 * Set by getData and shared with the adapter.
	 */
	private List<ActivityVo> teacherInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.peixun_all_teacher);
		
		initViews();
		setListener();
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		titleText.setText("老师介绍");
		backButton.setVisibility(View.VISIBLE);
		
		all_teacher_list = (ListView) findViewById(R.id.all_teacher_list);
		all_teacher_list.setAdapter(new AllTeacherAadapter(FindPeixunAllTeacherActivity.this, getData()));
	}
	
	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
	}
	
	private List<ActivityVo> getData(){
		teacherInfo = new ArrayList<ActivityVo>();
		
		// Builds ten entries, indexes 0 to 9. Each index is appended to the name and the subject,
		// so entry 3 gets strings ending in 3.
		for(int i = 0; i < 10;i++){
			ActivityVo vo = new ActivityVo();
			vo.setName("张老师"+i);
			vo.setXuexikemu("钢琴中级"+i);
			teacherInfo.add(vo);
		}
		
		
		return teacherInfo;
	}
	
	class AllTeacherAadapter extends BaseAdapter{

		
		private List<ActivityVo> volist;
		private Context context;
		
		public AllTeacherAadapter(Context context, List<ActivityVo> volist){
			this.context = context;
			this.volist = volist;
		}
		
		@Override
		public int getCount() {
			return volist.size();
		}

		@Override
		public Object getItem(int position) {
			return volist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and caches its three views in a ViewHolder tag only when no recycled
			// row is given. Only the name and subject text are set for each position.
			ViewHolder holder;
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.peixun_all_teacher_item, null);
				holder.all_teacher_head = (RoundImageView) convertView.findViewById(R.id.all_teacher_head);
				holder.all_teacher_name = (TextView) convertView.findViewById(R.id.all_teacher_name);
				holder.all_teacher_subject = (TextView) convertView.findViewById(R.id.all_teacher_subject);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			ActivityVo vo = volist.get(position);
			holder.all_teacher_name.setText(vo.getName());
			holder.all_teacher_subject.setText(vo.getXuexikemu());
			return convertView;
		}
		
		class ViewHolder{
			RoundImageView all_teacher_head;
			TextView all_teacher_name;
			TextView all_teacher_subject;
		}

	}
}
