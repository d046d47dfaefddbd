/*
 * Shows the details of one homework item passed as a serialized HomeworkInfo: a student header,
 * four display-only ratings and a list of sections. A radio group switches between two panels;
 * picking the third button opens NewTeacherMessageActivity and switches the selection back to the
 * second panel. The "isSeeMessage" preference flag is set when that screen is launched. onResume
 * uses it on return to reselect the second panel and then clears it; findViews and backActivity
 * also clear it. When the homework id is positive, a GetStudentHomework request is sent and its
 * result is only printed. Tapping a section row opens NewWorkDetailActivity_2 with that section.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.Sections;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWorkDetailActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private RadioGroup work_edit_radio;
	private RadioButton work_edit_radiobutton_1, work_edit_radiobutton_2, work_edit_radiobutton_3;
	private RelativeLayout work_edit_relative_2;
	private RatingBar work_ratingbar_1, work_ratingbar_2, work_ratingbar_3, work_ratingbar_4;
	private LinearLayout work_edit_linear;
	private ListView work_edit_lsit;
	private RoundImageView work_edit_head;
	private TextView work_edit_stuname, work_edit_stu_content;

	/**
	 * Read from the "workInfo" extra. The header, ratings, homeworkId and section list all come
	 * from it, and both the adapter and the item click read getSecList, so list positions match.
	 */
	private HomeworkInfo workInfo;
	private NewWorkDetailAdapter adapter;
	private NetAsynTask asynTask;
	private int homeworkId = 0;
	private SharedPreferences sp;
	private boolean isSeeMessage = false;
	private String userUuid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_work_edit);

		findViews();
		setListener();
	}

	protected void onResume() {
		// onResume also runs right after onCreate. findViews has cleared the flag by then, so the
		// first resume changes nothing.
		isSeeMessage = sp.getBoolean("isSeeMessage", false);
		if (isSeeMessage) {
			work_edit_radio.check(work_edit_radiobutton_2.getId());

			work_edit_linear.setVisibility(View.GONE);
			work_edit_relative_2.setVisibility(View.VISIBLE);

			Editor editor = sp.edit();
			// Cleared after use so later resumes, such as returning from a section detail screen,
			// do not force the second panel again.
			editor.putBoolean("isSeeMessage", false);
			editor.commit();
		}

		super.onResume();
	}

	private void findViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		workInfo = (HomeworkInfo) bundle.getSerializable("workInfo");

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		// Resets any flag value left in the shared preferences before this screen starts.
		Editor editor = sp.edit();
		editor.putBoolean("isSeeMessage", false);
		editor.commit();

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		work_edit_radio = (RadioGroup) findViewById(R.id.work_edit_radio);
		work_edit_radiobutton_1 = (RadioButton) findViewById(R.id.work_edit_radiobutton_1);
		work_edit_radiobutton_2 = (RadioButton) findViewById(R.id.work_edit_radiobutton_2);
		work_edit_radiobutton_3 = (RadioButton) findViewById(R.id.work_edit_radiobutton_3);
		work_edit_relative_2 = (RelativeLayout) findViewById(R.id.work_edit_relative_2);
		work_ratingbar_1 = (RatingBar) findViewById(R.id.work_ratingbar_1);
		work_ratingbar_2 = (RatingBar) findViewById(R.id.work_ratingbar_2);
		work_ratingbar_3 = (RatingBar) findViewById(R.id.work_ratingbar_3);
		work_ratingbar_4 = (RatingBar) findViewById(R.id.work_ratingbar_4);
		work_edit_linear = (LinearLayout) findViewById(R.id.work_edit_linear);
		work_edit_lsit = (ListView) findViewById(R.id.work_edit_lsit);
		work_edit_head = (RoundImageView) findViewById(R.id.work_edit_head);
		work_edit_stuname = (TextView) findViewById(R.id.work_edit_stuname);
		work_edit_stu_content = (TextView) findViewById(R.id.work_edit_stu_content);

		titleText.setText("作业内容");
		backButton.setVisibility(View.VISIBLE);

		homeworkId = workInfo.getHomeworkId();
		// setIsIndicator(true) makes each bar display-only, so the user cannot change the grades.
		work_ratingbar_1.setIsIndicator(true);
		work_ratingbar_2.setIsIndicator(true);
		work_ratingbar_3.setIsIndicator(true);
		work_ratingbar_4.setIsIndicator(true);
		work_ratingbar_1.setRating(workInfo.getGrade1());
		work_ratingbar_2.setRating(workInfo.getGrade2());
		work_ratingbar_3.setRating(workInfo.getGrade3());
		work_ratingbar_4.setRating(workInfo.getGrade4());

		String url = workInfo.getStudentIconURL();
		if (StringUtils.isNotBlank(url)) {
			// The avatar is loaded at 80x80 with center crop; head_failed serves as both
			// placeholder and error image, and also as the fallback when the URL is blank.
			Picasso.with(this).load(url).resize(80, 80).centerCrop().placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(work_edit_head);
		} else {
			work_edit_head.setImageDrawable(getResources().getDrawable(R.drawable.head_failed));
		}
		work_edit_stuname.setText("" + workInfo.getStudentName());
		work_edit_stu_content.setText("" + workInfo.getCourseName());

		// This runs before setListener attaches the change listener, so it fires no callback; the
		// initial panel visibility comes from the layout.
		work_edit_radio.check(work_edit_radiobutton_1.getId());

		adapter = new NewWorkDetailAdapter(workInfo.getSecList());
		work_edit_lsit.setAdapter(adapter);

		// The request is skipped when the id is 0 (the default) or negative.
		if (homeworkId > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);
			map.put("uuid", workInfo.getStudentUuid());
			map.put("orgnazation", workInfo.getOrgid());
			map.put("homework_id", homeworkId);

			initSeeWorkTask();
			asynTask.execute(map);
		}

	}

	private void initSeeWorkTask() {
		asynTask = new NetAsynTask("is_see_work_ident", "https://app-server.example:8902/AppSvr/GetStudentHomework/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(String result) {
				System.out.println("更新阅读作业时间：" + result);
			}
		});
	}

	private void setListener() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				backActivity();
			}

		});

		work_edit_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				if (checkedId == work_edit_radiobutton_1.getId()) {
					work_edit_linear.setVisibility(View.VISIBLE);
					work_edit_relative_2.setVisibility(View.GONE);

				} else if (checkedId == work_edit_radiobutton_2.getId()) {

					work_edit_linear.setVisibility(View.GONE);
					work_edit_relative_2.setVisibility(View.VISIBLE);

				} else if (checkedId == work_edit_radiobutton_3.getId()) {
					work_edit_linear.setVisibility(View.GONE);
					work_edit_relative_2.setVisibility(View.GONE);

					// The flag is set before startActivity so that onResume, on returning, selects
					// the second panel.
					Editor editor = sp.edit();
					editor.putBoolean("isSeeMessage", true);
					editor.commit();

					Intent intent = new Intent(NewWorkDetailActivity.this, NewTeacherMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("homeworkId", homeworkId);
					intent.putExtras(bundle);
					startActivity(intent);
					// Because the listener is attached, this re-enters onCheckedChanged with the
					// second button's id and shows work_edit_relative_2, so the third button never
					// stays selected.
					work_edit_radio.check(work_edit_radiobutton_2.getId());
				}
			}

		});

		work_edit_lsit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The position indexes the same list the adapter was built with.
				Sections s = workInfo.getSecList().get(position);
				Intent intent = new Intent(NewWorkDetailActivity.this, NewWorkDetailActivity_2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("section", s);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	/**
	 * Clears the flag before finishing so a stale true value cannot affect the next instance of
	 * this screen.
	 */
	private void backActivity() {
		Editor editor = sp.edit();
		editor.putBoolean("isSeeMessage", false);
		editor.commit();

		finishActivity();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the flag through backActivity; every key, including back, still goes
		// on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows each Sections entry of the list reference it was given, one row per entry.
	 */
	class NewWorkDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Sections> seclist;

		public NewWorkDetailAdapter(List<Sections> secList) {
			this.seclist = secList;
			inflater = LayoutInflater.from(NewWorkDetailActivity.this);
		}

		public int getCount() {
			return seclist.size();
		}

		public Object getItem(int position) {
			return seclist.get(position);
		}

		/**
		 * The row id is just its position.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated once and get a ViewHolder stored as the tag; recycled rows
			// reuse their holder instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.new_work_edit_item, null);
				holder.textbook_img = (ImageView) convertView.findViewById(R.id.textbook_img);
				holder.textbook_linear = (LinearLayout) convertView.findViewById(R.id.textbook_linear);
				holder.textbook_name = (TextView) convertView.findViewById(R.id.textbook_name);
				holder.textbook_author = (TextView) convertView.findViewById(R.id.textbook_author);
				holder.textbook_linear_1 = (LinearLayout) convertView.findViewById(R.id.textbook_linear_1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Sections s = seclist.get(position);
			String bookName = s.getBookName();
			// A row with a book name shows the name, author and cover; a row without one shows
			// textbook_linear_1 and the noselectedbook image. Both branches set both visibilities
			// because a recycled view may carry the other state.
			if (StringUtils.isNotBlank(bookName)) {
				holder.textbook_linear.setVisibility(View.VISIBLE);
				holder.textbook_linear_1.setVisibility(View.GONE);

				holder.textbook_name.setText("" + bookName);
				holder.textbook_author.setText("" + s.getAuthor());

				String url = s.getCoverURL();
				if (StringUtils.isNotBlank(url)) {
					Picasso.with(NewWorkDetailActivity.this).load(url).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.textbook_img);
				} else {
					// The image is set even when the URL is blank, so a recycled row does not keep
					// the previous cover.
					holder.textbook_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
				}
			} else {
				holder.textbook_linear_1.setVisibility(View.VISIBLE);

				holder.textbook_linear.setVisibility(View.GONE);
				holder.textbook_img.setImageDrawable(getResources().getDrawable(R.drawable.noselectedbook));
			}

			return convertView;
		}

		class ViewHolder {
			ImageView textbook_img;
			TextView textbook_name;
			TextView textbook_author;
			LinearLayout textbook_linear, textbook_linear_1;
		}

	}

}
