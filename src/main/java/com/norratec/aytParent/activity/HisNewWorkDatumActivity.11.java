/*
 * Lays out a homework detail screen as lists built from three adapters that share one layout rule:
 * position 0 is a video row, position 1 is a voice row, and every later position shows a picture
 * at index position - 2. SeeHomeworkAdapter reads mTeacherRecordPath and voURL, and
 * SeeHomeworkAdapter2 reads mTeacherRecordPath2 and voURL2. ParentBackPicAdapter renders the
 * parent's reply from parentBack, mRecordPath and selectedPicture, and its voice row can delete
 * the recording. These fields are read each time a row is bound, so they must be set before the
 * list is refreshed. ScrollViewTouch toggles the title text as the scroll view moves.
 */
package com.norratec.aytParent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.yixia.camera.MediaRecorderBase;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener,
		MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {
	/**
	 * Hidden while the scroll view is near the top and shown once it scrolls further;
	 * ScrollViewTouch sets this.
	 */
	private TextView titleText;

	//新作业	
	private String mTeacherRecordPath;//老师录像
	/**
	 * Second teacher video, read only by SeeHomeworkAdapter2 for its row 0.
	 */
	private String mTeacherRecordPath2;//老师录像
	
	/**
	 * When non-empty, ParentBackPicAdapter treats the reply as having a video even if parentBack
	 * lists none, and it builds the row's preview image from this path.
	 */
	private String mRecordPath; // 录制的视频路径

	
	/**
	 * Starts empty, so SeeHomeworkAdapter shows the no-recording state on row 1 until a value is
	 * assigned.
	 */
	private String voURL = "";
	/**
	 * Same role as voURL, but read by SeeHomeworkAdapter2.
	 */
	private String voURL2 = "";
	

	/**
	 * Entries that start with "http" are loaded as remote thumbnails, and all other entries are
	 * loaded as local files. ParentBackPicAdapter shows entry i at list position i + 2.
	 */
	private List<String> selectedPicture = new ArrayList<String>();//照片

	/**
	 * Display settings passed to imageLoader for every picture row in ParentBackPicAdapter.
	 */
	private DisplayImageOptions options;

	
	
	/**
	 * ScrollViewTouch reads the measured height of this view's first child during moves.
	 */
	private ScrollView historyhomework_scroll;


	/**
	 * Builds the parent's reply list: a video row, a voice row, then one row per entry in
	 * selectedPicture. Example: with 3 pictures, getCount gives 5, and positions 2 to 4 show
	 * pictures 0 to 2.
	 */
	class ParentBackPicAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public ParentBackPicAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Both branches come to size + 2, so an empty list still gives the two fixed rows.
			return selectedPicture.size() == 0 ? 2 : selectedPicture.size() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 maps to the video layout, position 1 to the voice layout, and every later
			// position to a picture layout.
			return position == 0 ? 1 : (position == 1 ? 2 : 3);
		}

		@Override
		public int getViewTypeCount() {
			// With no pictures, only types 1 and 2 can occur, so two view types are reported.
			return selectedPicture.size() > 0 ? 3 : 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder4 holder4 = null;
			ViewHolder5 holder5 = null;
			ViewHolder6 holder6 = null;
			int type = getItemViewType(position);
			// A recycled convertView is only handed back for the same view type, so the tag can be
			// cast to the holder class for that type.
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder4 = new ViewHolder4();
					holder4.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder4.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder4.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					holder4.delete_video = (ImageView) convertView.findViewById(R.id.delete_video);
					convertView.setTag(holder4);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder5 = new ViewHolder5();
					holder5.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder5.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					holder5.delete_sound = (ImageView) convertView.findViewById(R.id.delete_sound);
					convertView.setTag(holder5);
					break;
				case 3:
					holder6 = new ViewHolder6();
					convertView = inflater.inflate(R.layout.new_write_cruces_item, parent, false);
					holder6.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder6);
					break;
				}
			} else {
				switch (type) {
				case 1:
					holder4 = (ViewHolder4) convertView.getTag();
					break;
				case 2:
					holder5 = (ViewHolder5) convertView.getTag();
					break;
				case 3:
					holder6 = (ViewHolder6) convertView.getTag();
					break;
				}
			}

			
			switch (type) {
			case 1:
				List<String> videos = new ArrayList<String>();
				// videos stays an empty list when parentBack is null, and size stays 0 when
				// getVideos returns null.
				if(parentBack != null){
					 videos = parentBack.getVideos();
				}
				int size = 0;
				if(videos != null)
					size = videos.size(); 			
				// The no-video state is shown only when there is no local recording and parentBack
				// lists no videos. Either one alone is enough to show the play state.
				if ((TextUtils.isEmpty(mRecordPath) ) && size <= 0) {
					holder4.delete_video.setVisibility(View.GONE);
					holder4.homework_videoBg2.setImageResource(R.drawable.no_video);
					holder4.homework_videoStateTv.setText("没有录制视频");
				} else {
					holder4.homework_videoBg2.setImageResource(R.drawable.video_img2);
					holder4.homework_videoStateTv.setText("点击观看视频");
					holder4.delete_video.setVisibility(View.VISIBLE);
					// Only a local recording gets a preview image. Remote videos keep whatever
					// homework_videoBg already shows.
					if(!TextUtils.isEmpty(mRecordPath)){
						holder4.homework_videoBg.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
					}

					// A new listener is attached on every bind, replacing the one from the row's
					// earlier use, so the click always calls deleteRecord on the activity.
					holder4.delete_video.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							deleteRecord();
						}
					});
				}
				break;
				
			case 2:
				// Binding this row overwrites the activity's recordFilePath with the voice URL
				// from parentBack, so the value other code sees depends on the row having been
				// drawn.
				if(parentBack != null){
					 recordFilePath = parentBack.getVoiceURL();
				}
				if(!TextUtils.isEmpty(recordFilePath)){
					// isPlay records whether a voice file is present, and it is refreshed each
					// time this row is bound.
					isPlay = true;
					holder5.delete_sound.setVisibility(View.VISIBLE);
					holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
					holder5.homework_voiceStateTv.setText("点击播放录音");
					holder5.delete_sound.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							AlertDialog.Builder delBulider = new AlertDialog.Builder(HisNewWorkDatumActivity.this);
							delBulider.setTitle("录音提示");
							delBulider.setMessage("确定要删除录音？");
							delBulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog, int which) {
									VdsAgent.onClick(this, dialog, which);
									// Playback is stopped before the file is touched, but only
									// when a player exists.
									if (mPlayer != null) {
										stopPlayRecord();
									}
									if (StringUtils.isNotBlank(recordFilePath)) {
										// Paths that do not start with "http" are treated as local
										// files and removed from disk. Remote URLs are only
										// cleared from the model.
										if (!"http".equals(recordFilePath.substring(0, 4))) {
											File file = new File(recordFilePath);
											if (file.exists()) {
												file.delete();
											}
										}
										// The empty string is written into both voice fields of
										// parentBack, so later binds of this row show the
										// no-recording state.
										recordFilePath = "";
										parentBack.setVoiceURL(recordFilePath);
										parentBack.setVoice(recordFilePath);
										// Message 6 is posted to the activity's handler after the
										// model is cleared and before the dialog closes.
										handler.sendEmptyMessage(6);
										dialog.dismiss();
									}
								}
							});
							delBulider.setNegativeButton("取消", null);
							// The builder is always an AlertDialog.Builder here, so the dialog is
							// always shown through VdsAgent.showAlertDialogBuilder.
							if (!(delBulider instanceof AlertDialog.Builder)) {
								delBulider.show();
							} else {
								VdsAgent.showAlertDialogBuilder((AlertDialog.Builder) delBulider);
							}
						}
					});
				}else{
					// The no-recording branch hides the delete button, so a recycled row cannot
					// keep a delete listener visible.
					isPlay = false;
					holder5.homework_voiceStateIv.setImageResource(R.drawable.no_record);
					holder5.delete_sound.setVisibility(View.GONE);
					holder5.homework_voiceStateTv.setText("没有录音");
				}
				break;
			case 3:
				if (!selectedPicture.get(position - 2).substring(0, 4).equals("http")) {
					imageLoader.displayImage("file://" + selectedPicture.get(position - 2), holder6.new_write_cruces_item_img, options);
				} else {
					imageLoader.displayImage(StringUtils.thumbUrl(selectedPicture.get(position - 2)), holder6.new_write_cruces_item_img, options);
				}
				break;
			}
			return convertView;
		}

		/**
		 * Holder for the video row. Unlike the other adapters, it also binds delete_video.
		 */
		class ViewHolder4 {
			ImageView homework_videoBg, homework_videoBg2, delete_video;
			TextView homework_videoStateTv;
		}

		class ViewHolder5 {
			ImageView homework_voiceStateIv, delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder6 {
			ImageView new_write_cruces_item_img;
		}
	}

	

	/**
	 * Read-only list of a second set of teacher material. It has the same shape as
	 * SeeHomeworkAdapter but reads mTeacherRecordPath2 and voURL2 instead.
	 */
	class SeeHomeworkAdapter2 extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter2(List<String> picurls) {
			this.picURLs = picurls;
			inflater = LayoutInflater.from(HisNewWorkDatumActivity.this);
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 1 : (position == 1 ? 2 : 3);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// Always two fixed rows plus one row per URL. Example: 4 URLs give 6 rows.
			return picURLs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder11 holder11 = null;
			ViewHolder22 holder22 = null;
			ViewHolder33 holder33 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder11 = new ViewHolder11();
					holder11.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder11.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder11.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);

					convertView.setTag(holder11);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder22 = new ViewHolder22();
					holder22.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder22.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);

					convertView.setTag(holder22);
					break;
				case 3:
					holder33 = new ViewHolder33();
					convertView = inflater.inflate(R.layout.history_homework_item, null);
					holder33.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder33);
					break;
				}
			} else {
				switch (type) {
				case 1:
					holder11 = (ViewHolder11) convertView.getTag();
					break;
				case 2:
					holder22 = (ViewHolder22) convertView.getTag();
					break;
				case 3:
					holder33 = (ViewHolder33) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case 1:
				// Only the caption and icon change. No click handling is attached to this row
				// here.
				if (StringUtils.isNotBlank(mTeacherRecordPath2)) {
					holder11.homework_videoStateTv.setText("点击观看视频");
					holder11.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder11.homework_videoStateTv.setText("没有视频");
					holder11.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
				break;
			case 2:
				if (StringUtils.isNotBlank(voURL2)) {
					holder22.homework_voiceStateTv.setText("点击播放录音");
					holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder22.homework_voiceStateTv.setText("没有录音");
					holder22.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3:
				// Inside this branch the list has at least one URL, and position - 2 indexes it.
				// Example: position 2 reads URL 0.
				if (picURLs != null && picURLs.size() > 0) {
					String picurl = picURLs.get(position - 2);
					// A blank URL shows the error drawable directly without calling Picasso. A
					// failed load also ends on the same drawable.
					if (StringUtils.isNotBlank(picurl)) {
						Picasso.with(HisNewWorkDatumActivity.this).load(StringUtils.thumbUrl(picurl))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder33.new_write_cruces_item_img);
					} else {
						holder33.new_write_cruces_item_img
								.setImageDrawable(getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder11 {
			ImageView homework_videoBg, homework_videoBg2, delete_video;
			TextView homework_videoStateTv;
		}

		class ViewHolder22 {
			ImageView homework_voiceStateIv, delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder33 {
			ImageView new_write_cruces_item_img;
		}
	}

	/**
	 * Read-only list of the teacher's homework material: video row, voice row, then thumbnails
	 * from picURLs.
	 */
	class SeeHomeworkAdapter extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter(List<String> picurls) {
			this.picURLs = picurls;
			inflater = LayoutInflater.from(HisNewWorkDatumActivity.this);
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 1 : (position == 1 ? 2 : 3);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			return picURLs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder1 = new ViewHolder1();
					holder1.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder1.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder1.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);

					convertView.setTag(holder1);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder2 = new ViewHolder2();
					holder2.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder2.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					convertView.setTag(holder2);
					break;
				case 3:
					holder3 = new ViewHolder3();
					convertView = inflater.inflate(R.layout.history_homework_item, null);
					holder3.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder3);
					break;
				}
			} else {
				switch (type) {
				case 1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case 2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				case 3:
					holder3 = (ViewHolder3) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case 1:
				// The video row state depends only on whether mTeacherRecordPath is non-blank, not
				// on any file check.
				if (StringUtils.isNotBlank(mTeacherRecordPath)) {
					holder1.homework_videoStateTv.setText("点击观看视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder1.homework_videoStateTv.setText("没有视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
				break;
			case 2:
				// A blank or empty voURL, including its initial value, gives the no-recording
				// state.
				if (StringUtils.isNotBlank(voURL)) {
					holder2.homework_voiceStateTv.setText("点击播放录音");
					holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder2.homework_voiceStateTv.setText("没有录音");
					holder2.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3:
				// Picture rows map position p to picURLs.get(p - 2). Thumbnail URLs come from
				// StringUtils.thumbUrl, and Picasso shows homework_pic_error both while loading
				// and on failure.
				if (picURLs != null && picURLs.size() > 0) {
					String picurl = picURLs.get(position - 2);
					if (StringUtils.isNotBlank(picurl)) {
						Picasso.with(HisNewWorkDatumActivity.this).load(StringUtils.thumbUrl(picurl))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder3.new_write_cruces_item_img);
					} else {
						holder3.new_write_cruces_item_img
								.setImageDrawable(getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder1 {
			ImageView homework_videoBg, homework_videoBg2, delete_video;
			TextView homework_videoStateTv;
		}

		class ViewHolder2 {
			ImageView homework_voiceStateIv, delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder3 {
			ImageView new_write_cruces_item_img;
		}
	}

	// Shows the title once the scroll view has moved past the top
	class ScrollViewTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN and UP events are ignored. Only MOVE events update the title.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = historyhomework_scroll.getChildAt(0).getMeasuredHeight();
				// The title is hidden within the first 50 pixels of scroll. Example: a scrollY of
				// 50 hides it, and a scrollY of 51 shows it.
				if (scrollY <= 50) {
					titleText.setVisibility(View.GONE);
				} else {
					titleText.setVisibility(View.VISIBLE);
				}
				if ((scrollY + height) > ((scrollViewMeasuredHeight / 6) * 5)) {
				
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Returning false leaves the event unconsumed, so the scroll view still scrolls
			// normally.
			return false;
		}
	}

	/**
	 * Non-null means a recording may be playing. The delete dialog checks this before stopping
	 * playback.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Filled from parentBack.getVoiceURL() when the voice row is bound, and reset to an empty
	 * string after a delete.
	 */
	private String recordFilePath = null;
	private boolean isPlay = false;
	/**
	 * Created empty at construction, so the reply adapter starts with no videos and no voice until
	 * this object is filled in.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();


}
