/*
 * Shows a fixed list of six courses built in code, with no network or saved data. onCreate
 * inflates the layout, then initViews sets the title, shows the back button and attaches an
 * adapter over the list from getData. setListener then makes the back button call finishActivity.
 * Each row shows the course name, a formatted price, the teaching method, the audience and the
 * schedule.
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
import com.norratec.aytParent.entity.AllCurriculum;

import java.util.ArrayList;
import java.util.List;

public class FindPeixunAllCourseActivity extends BaseActivity{

	private TextView titleText;
	private Button backButton;
	private ListView peixun_all_curriculum_list;
	/**
	 * Set by getData and also handed to the adapter, so both refer to the same list.
	 */
	private List<AllCurriculum> curriculumInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.peixun_all_curriculum);
		
		initViews();
		setListener();
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		peixun_all_curriculum_list = (ListView) findViewById(R.id.peixun_all_curriculum_list);
		
		titleText.setText("所有课程");
		backButton.setVisibility(View.VISIBLE);
		
		// getData runs here, so the list exists before the adapter is first asked for a count.
		peixun_all_curriculum_list.setAdapter(new AllCurriculumAdapter(this, getData()));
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
	
	/**
	 * Builds a new list on every call and stores it in curriculumInfo. Entries are added in order
	 * from info to info5, and that is the order in which rows appear.
	 */
	private List<AllCurriculum> getData(){
		curriculumInfo = new ArrayList<AllCurriculum>();
		
		AllCurriculum info = new AllCurriculum();
		info.setCurriculumName("少儿创意美术班");
		info.setCurriculumPrice(200);
		info.setTeachingMethods("一对多");
		info.setTeachingObjects("幼儿、小学、中学");
		info.setTeachingTime("预约上课");
		
		AllCurriculum info1 = new AllCurriculum();
		info1.setCurriculumName("成人拉丁舞培训班");
		info1.setCurriculumPrice(200);
		info1.setTeachingMethods("一对多");
		info1.setTeachingObjects("成人");
		info1.setTeachingTime("每周日下午");
		
		AllCurriculum info2 = new AllCurriculum();
		info2.setCurriculumName("钢琴初级班");
		info2.setCurriculumPrice(200);
		info2.setTeachingMethods("一对一");
		info2.setTeachingObjects("幼儿、小学、中学");
		info2.setTeachingTime("预约上课");
		
		AllCurriculum info3 = new AllCurriculum();
		info3.setCurriculumName("钢琴考级培训班");
		info3.setCurriculumPrice(400);
		info3.setTeachingMethods("一对一");
		info3.setTeachingObjects("幼儿、小学、中学、成人");
		info3.setTeachingTime("预约上课");
		
		AllCurriculum info4 = new AllCurriculum();
		info4.setCurriculumName("少儿创意美术班1");
		info4.setCurriculumPrice(200);
		info4.setTeachingMethods("一对多");
		info4.setTeachingObjects("幼儿、小学、中学");
		info4.setTeachingTime("预约上课");
		
		AllCurriculum info5 = new AllCurriculum();
		info5.setCurriculumName("少儿创意美术班2");
		info5.setCurriculumPrice(200);
		info5.setTeachingMethods("一对多");
		info5.setTeachingObjects("幼儿、小学、中学");
		info5.setTeachingTime("预约上课");
		
		curriculumInfo.add(info);
		curriculumInfo.add(info1);
		curriculumInfo.add(info2);
		curriculumInfo.add(info3);
		curriculumInfo.add(info4);
		curriculumInfo.add(info5);
		
		return curriculumInfo;
	}
	
	/**
	 * Keeps the given list as it is; getCount and getItem read it directly, and getItemId returns
	 * the position because the entries carry no id.
	 */
	class AllCurriculumAdapter extends BaseAdapter{
		
		private Context context;
		private List<AllCurriculum> allCurriculum;
		
		public AllCurriculumAdapter(Context context, List<AllCurriculum> allCurriculum){
			this.context = context;
			this.allCurriculum = allCurriculum;
		}
		
		@Override
		public int getCount() {
			return allCurriculum.size();
		}

		@Override
		public Object getItem(int position) {
			return allCurriculum.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// A new row is inflated, and its five text views cached in a ViewHolder tag, only when
			// convertView is null; otherwise the recycled row's holder is reused.
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.peixun_all_curriculum_item, null);
				
				holder.curriculum_name = (TextView) convertView.findViewById(R.id.curriculum_name);
				holder.curriculum_price = (TextView) convertView.findViewById(R.id.curriculum_price);
				holder.teaching_methods = (TextView) convertView.findViewById(R.id.teaching_methods);
				holder.teaching_objects = (TextView) convertView.findViewById(R.id.teaching_objects);
				holder.teaching_time = (TextView) convertView.findViewById(R.id.teaching_time);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			AllCurriculum curriculum = allCurriculum.get(position);
			holder.curriculum_name.setText(curriculum.getCurriculumName());
			
			// The price resource is a format string that String.format fills with the int price,
			// so an entry priced 400 puts 400 into the pattern's placeholder.
			String text = FindPeixunAllCourseActivity.this.getResources().getString(R.string.curriculum_price);
			String showText = String.format(text, curriculum.getCurriculumPrice());
			holder.curriculum_price.setText(showText);
			holder.teaching_methods.setText(curriculum.getTeachingMethods());
			holder.teaching_objects.setText(curriculum.getTeachingObjects());
			holder.teaching_time.setText(curriculum.getTeachingTime());
			return convertView;
		}
		
		class ViewHolder{
			TextView curriculum_name;
			TextView curriculum_price;
			TextView teaching_methods;
			TextView teaching_objects;
			TextView teaching_time;
		}
		
	}
}
