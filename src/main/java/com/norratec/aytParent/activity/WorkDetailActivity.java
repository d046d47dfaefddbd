/*
 * Shows one homework record passed in the starting intent under "workInfo": its date, student name
 * and avatar, course, four ratings, the teacher's message and a list of work sections. findViews
 * reads the extra, fills the header views, hands the sections to WorkDetailAdapter and sizes the
 * list to its full content height. setListener then wires the back button, the avatar tap and the
 * three-tab page switch. Section rows can show an image and a play/pause button, and all rows
 * share one MediaPlayer, the playStatus and other flags and the imageButton field, so starting
 * audio in one row stops audio started from another. isIdle, updated by onScrollStateChanged,
 * decides whether rows load their images.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.norratec.aytParent.entity.WorkContent;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyListView;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScrollListener so that the scroll state can switch image loading in rows on and off
 * through isIdle.
 */
public class WorkDetailActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private TextView titleText;
	private Button backButton;
	/**
	 * Homework read from the intent extra; its getters fill the header and its sections feed the
	 * adapter.
	 */
	private HomeworkInfo workInfo;
	private TextView work_date;
	private TextView work_detail_stu_name;
	private RoundImageView work_detail_stu_head;
	private TextView work_detail_stu_content;
	private TextView work_detail_keshi;
	private RadioGroup work_detail_radio;
	private RadioButton work_detail_tab_1;
	private RadioButton work_detail_tab_2;
	private RadioButton work_detail_tab_3;
	private LinearLayout work_detail_page_1;
	private LinearLayout work_detail_page_2;
	private LinearLayout work_detail_page_3;
	//评分条
	private RatingBar work_detail_ratingbar_1;
	private RatingBar work_detail_ratingbar_2;
	private RatingBar work_detail_ratingbar_3;
	private RatingBar work_detail_ratingbar_4;
	
	/**
	 * Falls back to an empty list when no workInfo arrives, so the adapter's getCount returns 0
	 * and the list stays empty.
	 */
	private List<WorkContent> sections;
	private MyListView work_detail_mylist;
	private WorkDetailAdapter adapter;
	private TextView work_detail_show_text;//老师说了什么
	
	private boolean playState = false; //表示是否播放
	/**
	 * True while the list is not scrolling; getView loads row images only when this is true.
	 */
	private boolean isIdle = true;
	/**
	 * One player shared by all rows, created when playback starts and released on stop, on
	 * completion, on switching rows, on failure and in onDestroy, so it is null whenever nothing
	 * is loaded.
	 */
	private MediaPlayer mPlayer;
	private final static int STOPPED = 0;
	private final static int PLAYING = 1;
	/**
	 * Holds STOPPED or PLAYING; PLAYING is set right after prepareAsync, before any sound is
	 * actually heard.
	 */
	private int playStatus = STOPPED;
	/**
	 * Set true together with PLAYING; when it is true and a different row's button is tapped, the
	 * earlier playback is torn down first.
	 */
	private boolean other = false ;//表示/是否有其他情况
	/**
	 * Button of the row tapped last; the completion listener and the stop branch change this
	 * field's icon, not a button captured at tap time.
	 */
	private ImageButton imageButton = null;//播放暂停
	ViewHolder holder = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_detail);
		findViews();
		setListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Releasing here frees the player if the screen closes while audio is loaded or playing.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	private void findViews(){
		Intent intent = getIntent();
		// getExtras() must return a bundle here; the extra is cast to HomeworkInfo and may itself
		// be null.
		workInfo = (HomeworkInfo) intent.getExtras().getSerializable("workInfo");
		if (null != workInfo) {
			sections = workInfo.getSections();
		}else {
			sections = new ArrayList<WorkContent>();
		}
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		
		work_date = (TextView) findViewById(R.id.work_date);
		work_detail_stu_name = (TextView) findViewById(R.id.work_detail_stu_name);
		work_detail_stu_head = (RoundImageView) findViewById(R.id.work_detail_stu_head);
		work_detail_stu_content = (TextView) findViewById(R.id.work_detail_stu_content);
		work_detail_keshi = (TextView) findViewById(R.id.work_detail_keshi);
		work_detail_radio = (RadioGroup) findViewById(R.id.work_detail_radio);
		work_detail_tab_1 = (RadioButton) findViewById(R.id.work_detail_tab_1);
		work_detail_tab_2 = (RadioButton) findViewById(R.id.work_detail_tab_2);
		work_detail_tab_3 = (RadioButton) findViewById(R.id.work_detail_tab_3);
		work_detail_page_1 = (LinearLayout) findViewById(R.id.work_detail_page_1);
		work_detail_page_2 = (LinearLayout) findViewById(R.id.work_detail_page_2);
		work_detail_page_3 = (LinearLayout) findViewById(R.id.work_detail_page_3);
		work_detail_ratingbar_1 = (RatingBar) findViewById(R.id.work_detail_ratingbar_1);
		work_detail_ratingbar_2 = (RatingBar) findViewById(R.id.work_detail_ratingbar_2);
		work_detail_ratingbar_3 = (RatingBar) findViewById(R.id.work_detail_ratingbar_3);
		work_detail_ratingbar_4 = (RatingBar) findViewById(R.id.work_detail_ratingbar_4);
		work_detail_mylist = (MyListView) findViewById(R.id.work_detail_mylist);
		work_detail_show_text = (TextView) findViewById(R.id.work_detail_show_text);
		
		titleText.setText("作业内容");
		backButton.setVisibility(View.VISIBLE);
		
		//日期
		if (StringUtils.isNotBlank(workInfo.getDate())) {
			String date = DateUtil.formatDateCN(workInfo.getDate());
			work_date.setText(date);
		}
		//学生姓名
		if (StringUtils.isNotBlank(workInfo.getStudentName())) {
			work_detail_stu_name.setText(workInfo.getStudentName());
		}
		//学生头像
		String headPath = workInfo.getStudentIconURL();
		if (StringUtils.isNotBlank(headPath)) {
			// Loads the URL produced by StringUtils.thumbUrl at 180x180, showing head_failed while
			// loading and on error; a blank path shows that same drawable directly.
			Picasso.with(this).load(StringUtils.thumbUrl(headPath))
					.resize(180, 180)
					.placeholder(R.drawable.head_failed).
					error(R.drawable.head_failed).
					into(work_detail_stu_head);
		} else {
			work_detail_stu_head.setImageDrawable(getResources().getDrawable(R.drawable.head_failed));
		}
		//课程
		work_detail_stu_content.setText(workInfo.getCourseName());
		//评分
		work_detail_ratingbar_1.setRating(workInfo.getGrade1());
		work_detail_ratingbar_2.setRating(workInfo.getGrade2());
		work_detail_ratingbar_3.setRating(workInfo.getGrade3());
		work_detail_ratingbar_4.setRating(workInfo.getGrade4());
		//老师说了什么
		String message = workInfo.getMessage();
		if (StringUtils.isNotBlank(message)) {
			work_detail_show_text.setText(workInfo.getMessage());
		} else {
			work_detail_show_text.setText("老师什么也没留下。。。");
		}
		adapter = new WorkDetailAdapter(this, sections);
		work_detail_mylist.setAdapter(adapter);
		// Runs after setAdapter so that getAdapter returns this adapter; it measures every row so
		// the list's height covers all of them.
		setListViewHeightBasedOnChildren(work_detail_mylist);
	}
	private void setListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
		work_detail_radio.setOnCheckedChangeListener(new WorkDetailTabListener());
		work_detail_stu_head.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Opens ImageShowActivity only for a non-blank avatar URL and passes the full URL
				// under "img_show", not the thumbnail used for display.
				if (null != workInfo) {
					String stuUrl = workInfo.getStudentIconURL();
					if (StringUtils.isNotBlank(stuUrl)) {
						Intent intent = new Intent(WorkDetailActivity.this, ImageShowActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("img_show", stuUrl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	  /**
	   * Adds up each row's measured height plus one divider between each pair of rows and writes
	   * the sum into the list's layout params. For example, 3 rows of 100px with a 2px divider
	   * give 300 + 2*2 = 304. With zero rows the formula yields minus one divider height.
	   */
	  public void setListViewHeightBasedOnChildren(ListView listView) {  
	    	
	        // 获取ListView对应的Adapter  
	        ListAdapter listAdapter = listView.getAdapter();   
	        if (listAdapter == null) {
	            return;
	        }
	      
	        int totalHeight = 0;
	      
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	            // A null convertView makes each row inflate fresh; measure(0, 0) passes
	            // UNSPECIFIED specs, so each row reports its natural size.
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }
	        
	          
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
	        listView.setLayoutParams(params);
	    }
	/**
	 * Binds each WorkContent to a row; a recycled row reuses the ViewHolder stored in its tag.
	 */
	class WorkDetailAdapter extends BaseAdapter{
		ViewHolder holder = null;
		Context context;
		List<WorkContent> workContent;
		public WorkDetailAdapter(Context context,List<WorkContent> workContent) {
			this.context = context;
			this.workContent = workContent;
		}
		
		@Override
		public int getCount() {
			return workContent.size();
		}
		@Override
		public Object getItem(int position) {
			return workContent.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// New rows inflate the item layout and cache their child views in a ViewHolder;
			// recycled rows fetch the cached holder from the view tag.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.work_edit_page_2_item, parent, false);
				holder.work_important = (ImageView) view.findViewById(R.id.work_important);
				holder.show_work_content = (TextView)view.findViewById(R.id.show_work_content);
				holder.work_text_1 = (TextView) view.findViewById(R.id.work_text_1);
				holder.show_work_pointsForAttention = (TextView)view.findViewById(R.id.show_work_pointsForAttention);
				holder.show_work_image = (ImageView) view.findViewById(R.id.show_work_image);
				holder.work_relative_1 = (RelativeLayout) view.findViewById(R.id.work_relative_1);
				holder.work_sound_paly_pause = (ImageButton) view.findViewById(R.id.work_sound_paly_pause);
				holder.work_sound_paly_pause.setTag(position);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// These finals are captured by the click listeners created below for this binding of
			// the row.
			final int fpos = position;
			final WorkContent work = workContent.get(fpos);
			//是否加星
			final boolean isIm = work.isStar();
			// Both cases show the icon and differ only in the drawable: the unimportant one for
			// unstarred work, the important one for starred work.
			if (!isIm) {
				holder.work_important.setVisibility(View.VISIBLE);
				holder.work_important.setImageDrawable(getResources().getDrawable(R.drawable.work_dialog_unimportant_40));
			} else {
				holder.work_important.setVisibility(View.VISIBLE);
				holder.work_important.setImageDrawable(getResources().getDrawable(R.drawable.work_dialog_important_40));
			}
			//作业内容
			String textView = getResources().getString(R.string.show_work_content);
			// show_work_content is a format string filled with eight values in this order: book,
			// chapter, section converted to a String, knowledge, two skills, type and times.
			String showText = String.format(textView, work.getBook(), work.getChapter(),
					""+work.getSection(), work.getKnowledge(), work.getSkill1(), work.getSkill2(), work.getType(), work.getTimes());
				holder.show_work_content.setText(showText);
			
			final String zhuyi = work.getNote();
			//注意
			if (StringUtils.isNotBlank(zhuyi)) {
				holder.work_text_1.setVisibility(View.VISIBLE);
				holder.show_work_pointsForAttention.setVisibility(View.VISIBLE);
				holder.show_work_pointsForAttention.setText(zhuyi);
			} else {
				holder.work_text_1.setVisibility(View.GONE);
				holder.show_work_pointsForAttention.setVisibility(View.GONE);
			}
			//如果有图片，就用adapter显示图片
			final  String imagePath = work.getImagePath();
			if (StringUtils.isNotBlank(imagePath)) {
				// While the list is scrolling, a row with an image path keeps its previous image
				// view state until the idle refresh binds it again.
				if(isIdle){
					holder.show_work_image.setVisibility(View.VISIBLE);
					Picasso.with(WorkDetailActivity.this).
						load(imagePath).
						resize(480,320).centerCrop().
						placeholder(R.drawable.pic_failed).
						error(R.drawable.pic_failed).
						into(holder.show_work_image);
				}
			} else {
				holder.show_work_image.setVisibility(View.GONE);
			}
			// Set whatever the path is; the tap opens ImageShowActivity with imagePath under
			// "img_show".
			holder.show_work_image.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(WorkDetailActivity.this, ImageShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("img_show", imagePath);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			//如果有声音，显示播放暂停按钮
			final String soundPath = work.getSoundPath();
			// work_relative_1 holds the play/pause control, so the control appears only for
			// sections that have a sound path.
			if (StringUtils.isNotBlank(soundPath)) {
				holder.work_relative_1.setVisibility(View.VISIBLE);
			} else {
				holder.work_relative_1.setVisibility(View.GONE);
			}
						
			holder.work_sound_paly_pause.setOnClickListener(new View.OnClickListener() {// 播放暂停按钮
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Keeps the previously tapped button before replacing it, so the code can tell
					// whether this tap is on the same row.
					ImageButton lastImageButton = imageButton;
					//获取点击的按钮
					imageButton = (ImageButton) work_detail_mylist.getChildAt(fpos-
		                     work_detail_mylist.getFirstVisiblePosition()).findViewById(R.id.work_sound_paly_pause);			
					//判断是否有其他情况
					if (other == true) {//有
						if (lastImageButton != imageButton) {//不是同一个
							//先使上一个按钮变成播放的样子
							if (lastImageButton != null) {
							lastImageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.work_sound_play));
							}
							//关闭信息并将值还原
							if (mPlayer != null) {
								mPlayer.reset();
								mPlayer.release();
								mPlayer = null;
							}
							playStatus = STOPPED;
							other = false;
						}
					} 
					//始终运行的
					switch (playStatus) {
						case STOPPED://停止并开始
							try {
								mPlayer = new MediaPlayer();
								mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								// prepareAsync() returns at once and playback starts when the
								// source is ready; a failure to open the path lands in the catch
								// below and leaves playStatus STOPPED.
								mPlayer.reset();
								mPlayer.setDataSource(soundPath);
								//开始
								mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								mPlayer.prepareAsync();
								//有其他情况
								other =true;
								// The state changes at once, so a second tap before preparation
								// finishes goes to the stop branch.
								playStatus = PLAYING;
								//按钮变成暂停
								imageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.work_sound_pause));
																
								//播放完后自动释放
								mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										//按钮变成播放
										imageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.work_sound_play));
										// After completion the state returns to STOPPED and the
										// player is released, so the next tap builds a new player.
										playStatus = STOPPED;//停止
										other =false;//释放
										mPlayer.release();
										mPlayer = null;
									}
								});	
							} catch (Exception e) {
								e.printStackTrace();
								if (mPlayer != null) {
									mPlayer.release();
									mPlayer = null;
								}
							}
							break;			
						case PLAYING://播放停止
							// Tapping the playing button again releases the player and restores
							// the play icon on imageButton.
							if (mPlayer != null) {
								mPlayer.reset();
								mPlayer.release();
								mPlayer = null;
							}
							playStatus = STOPPED;
							other = false;
							//按钮变成播放
							imageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.work_sound_play));
							break;
				}
				}
			});
			return view;
		}	
	}
	/**
	 * Caches a row's child views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		ImageView work_important;
		TextView show_work_content;
		TextView work_text_1;
		TextView show_work_pointsForAttention;
		ImageView show_work_image;
		RelativeLayout work_relative_1;
		ImageButton work_sound_paly_pause;
	}
	/**
	 * Shows exactly one of the three pages for the checked tab; an id matching none of the tabs
	 * leaves the pages unchanged.
	 */
	class WorkDetailTabListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		@Instrumented
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			VdsAgent.onCheckedChanged(this, group, checkedId);
			if (checkedId == work_detail_tab_1.getId()) {
				work_detail_page_1.setVisibility(View.VISIBLE);
				work_detail_page_2.setVisibility(View.GONE);
				work_detail_page_3.setVisibility(View.GONE);
			} else if(checkedId == work_detail_tab_2.getId()) {
				work_detail_page_1.setVisibility(View.GONE);
				work_detail_page_2.setVisibility(View.VISIBLE);
				work_detail_page_3.setVisibility(View.GONE);
			} else if(checkedId == work_detail_tab_3.getId()) {
				work_detail_page_1.setVisibility(View.GONE);
				work_detail_page_2.setVisibility(View.GONE);
				work_detail_page_3.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// On returning to idle, notifyDataSetChanged binds the visible rows again so that images
		// skipped during the scroll are loaded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isIdle = true;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			isIdle = false;
		}
    }
	
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
    		int visibleItemCount, int totalItemCount) {
	}
}
