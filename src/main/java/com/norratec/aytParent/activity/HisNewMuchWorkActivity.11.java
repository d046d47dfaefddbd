/*
 * Shows homework attachments in three list adapters, each with the same row layout: row 0 is a
 * video row, row 1 is a voice row, and rows from 2 on are pictures. SeeHomeworkAdapter and
 * SeeHomeworkAdapter2 are read-only and differ only in the activity fields they read:
 * mTeacherRecordPath with voURL, or mTeacherRecordPath2 with voURL2. ParentBackPicAdapter builds
 * its rows from parentBack, mRecordPath and selectedPicture, and offers delete buttons. Deleting
 * the voice row stops mPlayer, clears parentBack's voice fields and sends message 6 through
 * handler, so those fields must be current before the adapter binds.
 */
package com.norratec.aytParent.activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,
	MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

	/**
	 * Display options passed to imageLoader for every picture row of ParentBackPicAdapter.
	 */
	private DisplayImageOptions options;

	/**
	 * Starts as an empty object rather than null. ParentBackPicAdapter reads its video list and
	 * voice URL, and voice deletion blanks both its voiceURL and voice.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();

	/**
	 * A non-blank value turns SeeHomeworkAdapter's voice row into "点击播放录音". The empty default
	 * shows "没有录音".
	 */
	private String voURL = "";

	/**
	 * Same role as voURL, but read by SeeHomeworkAdapter2.
	 */
	private String voURL2 = "";

	/**
	 * A non-blank value turns SeeHomeworkAdapter's video row into "点击观看视频". Otherwise the row
	 * shows "没有视频".
	 */
	private String mTeacherRecordPath;

	/**
	 * Same role as mTeacherRecordPath, but read by SeeHomeworkAdapter2.
	 */
	private String mTeacherRecordPath2;

	/**
	 * When non-empty, ParentBackPicAdapter's video row becomes active and shows a preview frame
	 * taken from this path.
	 */
	private String mRecordPath;

	/**
	 * Sets ParentBackPicAdapter's row count and view type count. Entries starting with "http" are
	 * loaded as remote thumbnails, and all others are loaded as local file paths.
	 */
	private List<String> selectedPicture = new ArrayList<String>();

	/**
	 * Voice deletion calls stopPlayRecord only when this is non-null.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Set during voice-row binding: true when recordFilePath is non-empty, false otherwise.
	 */
	private boolean isPlay = false;
	/**
	 * Overwritten from parentBack.getVoiceURL() every time the voice row binds, so the delete
	 * dialog acts on the most recently bound value.
	 */
	private String recordFilePath = null;

	/**
	 * Read-only adapter whose video and voice rows depend on mTeacherRecordPath2 and voURL2, and
	 * whose picture rows come from the given URL list.
	 */
	class SeeHomeworkAdapter2 extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter2(List<String> picURLs) {
			this.picURLs = picURLs;
			inflater = LayoutInflater.from(HisNewMuchWorkActivity.this);
		}

		// 1: video item, 2: voice item, 3: picture items
		@Override
		public int getItemViewType(int position) {
			// Position decides the row kind. For example, 0 gives video, 1 gives voice, and 4
			// gives picture, which then reads picURLs index 2.
			int p;
			if (position == 0) {
				p = 1;
			} else if (position == 1) {
				p = 2;
			} else {
				p = 3;
			}
			return p;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// Two fixed rows come before the pictures. For example, 3 URLs give 5 rows, and an
			// empty list still gives the video and voice rows.
			return picURLs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed, so callers must work from the position.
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
			// A holder is built and stored as the tag only for a freshly inflated view. A recycled
			// view gets its holder back from the tag, cast by the type of the current position.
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
				// The video row's state comes from an activity field, not from picURLs, so
				// changing that field needs a rebind to show.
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
				// Rows 2 and later map to picture index position - 2. For example, row 2 reads
				// picURLs.get(0).
				if (picURLs != null && picURLs.size() > 0) {
					String url = picURLs.get(position - 2);
					if (StringUtils.isNotBlank(url)) {
						// Loads the thumbnail form of the URL, using the same error drawable both
						// while loading and on failure.
						Picasso.with(HisNewMuchWorkActivity.this).load(StringUtils.thumbUrl(url))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder33.new_write_cruces_item_img);
					} else {
						// A blank URL shows the error drawable directly, without a request.
						holder33.new_write_cruces_item_img.setImageDrawable(
								getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder33 {
			ImageView new_write_cruces_item_img;
		}

		class ViewHolder22 {
			ImageView homework_voiceStateIv,delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder11 {
			ImageView homework_videoBg, delete_video, homework_videoBg2 ;
			TextView homework_videoStateTv;
		}
	}

	/**
	 * Read-only adapter with the same layout as SeeHomeworkAdapter2, but its video and voice rows
	 * depend on mTeacherRecordPath and voURL.
	 */
	class SeeHomeworkAdapter extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter(List<String> picURLs) {
			this.picURLs = picURLs;
			inflater = LayoutInflater.from(HisNewMuchWorkActivity.this);
		}

		// 1: video item, 2: voice item, 3: picture items
		@Override
		public int getItemViewType(int position) {
			int p;
			if (position == 0) {
				p = 1;
			} else if (position == 1) {
				p = 2;
			} else {
				p = 3;
			}
			return p;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// Pictures plus the fixed video and voice rows. For example, 0 URLs give 2 rows.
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
			// A new view gets a fresh holder stored as its tag. A recycled view's holder is
			// recovered by casting the tag for this position's type.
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
				if (StringUtils.isNotBlank(mTeacherRecordPath)) {
					holder1.homework_videoStateTv.setText("点击观看视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder1.homework_videoStateTv.setText("没有视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
				break;
			case 2:
				if (StringUtils.isNotBlank(voURL)) {
					holder2.homework_voiceStateTv.setText("点击播放录音");
					
					holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder2.homework_voiceStateTv.setText("没有录音");
					
					holder2.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3:
				if (picURLs != null && picURLs.size() > 0) {
					// Picture rows start at position 2, so row 3 shows picURLs.get(1).
					String url = picURLs.get(position - 2);
					if (StringUtils.isNotBlank(url)) {
						Picasso.with(HisNewMuchWorkActivity.this).load(StringUtils.thumbUrl(url))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder3.new_write_cruces_item_img);
					} else {
						holder3.new_write_cruces_item_img.setImageDrawable(
								getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder3 {
			ImageView new_write_cruces_item_img;
		}

		class ViewHolder2 {
			ImageView homework_voiceStateIv,delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder1 {
			ImageView homework_videoBg, delete_video, homework_videoBg2;
			TextView homework_videoStateTv;
		}

	}

	/**
	 * Editable adapter for the parent's own feedback. The video and voice rows carry delete
	 * buttons, and picture rows show selectedPicture entries from disk or network.
	 */
	class ParentBackPicAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ParentBackPicAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getViewTypeCount() {
			// With no pictures only the video and voice kinds exist, so the count is 2. Any
			// selected picture adds the third kind. For example, 1 picture gives 3.
			int typeNum = 2;
			if (selectedPicture.size() > 0) {
				typeNum = typeNum + 1;
			}
			return typeNum;
		}

		// 1: video item, 2: voice item, 3: picture items
		@Override
		public int getItemViewType(int position) {
			int p;
			if (position == 0) {
				p = 1;
			} else if (position == 1) {
				p = 2;
			} else {
				p = 3;
			}
			return p;
		}

		@Override
		public int getCount() {
			// With no pictures only the two fixed rows show. With 3 pictures the count is 5.
			if (selectedPicture.size() == 0) {
				return 2;
			}
			return selectedPicture.size() + 2;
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
			int type = getItemViewType(position);
			ViewHolder6 holder=null;
			ViewHolder5 holder2=null;
			// Only this adapter's holders fill delete_video and delete_sound, which the bind step
			// toggles and wires.
			ViewHolder4 holder1=null;
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder1 = new ViewHolder4();
					holder1.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder1.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder1.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					holder1.delete_video=(ImageView) convertView.findViewById(R.id.delete_video);
					convertView.setTag(holder1);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder2 = new ViewHolder5();
					holder2.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder2.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					holder2.delete_sound=(ImageView) convertView.findViewById(R.id.delete_sound);
					convertView.setTag(holder2);
					break;
				case 3:
					holder = new ViewHolder6();
					convertView =inflater.inflate(R.layout.new_write_cruces_item,parent, false);

					holder.new_write_cruces_item_img =(ImageView)convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder);
					break;
			}

			} else {
				switch (type) {
				case 1:
					holder1 = (ViewHolder4) convertView.getTag();
					break;
				case 2:
					holder2 = (ViewHolder5) convertView.getTag();
					break;
				case 3:
					holder = (ViewHolder6) convertView.getTag();
					break;
			}
			}

			switch (type) {
			case 1: 
				// Starts as an empty list so videoNum stays 0 if parentBack is null. The null
				// check below also covers getVideos returning null.
				List<String> videos = new ArrayList<String>();
				if (parentBack != null) {
					videos = parentBack.getVideos();
				}
				int videoNum = 0;
				if (videos != null) {
					videoNum = videos.size();
				}
				// The row is active if there is a local recording or at least one stored video.
				// For example, no mRecordPath but 1 video makes the row active with delete shown,
				// but no preview frame is set.
				if (!TextUtils.isEmpty(mRecordPath) || videoNum > 0) {
					holder1.homework_videoBg2.setImageResource(R.drawable.video_img2);
					holder1.homework_videoStateTv.setText("点击观看视频");
					holder1.delete_video.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mRecordPath)) {
						// 设置视频文件的截图
						holder1.homework_videoBg.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
					}
					// A new listener is attached on every bind, so a recycled row always deletes
					// through deleteRecord for this activity.
					holder1.delete_video.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View view) {
							VdsAgent.onClick(this, view);
							deleteRecord();
						}
					});
				} else {
					holder1.homework_videoBg2.setImageResource(R.drawable.no_video);
					holder1.delete_video.setVisibility(View.GONE);
					holder1.homework_videoStateTv.setText("没有录制视频");
				}
				break;
			case 2:
				// Refreshes recordFilePath from parentBack on each bind, so later deletion uses
				// the stored voice URL.
				if (parentBack != null) {
					recordFilePath = parentBack.getVoiceURL();
				}
				if (!TextUtils.isEmpty(recordFilePath)) {
					isPlay = true;
					holder2.delete_sound.setVisibility(View.VISIBLE);
					holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
					holder2.homework_voiceStateTv.setText("点击播放录音");
					holder2.delete_sound.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							AlertDialog.Builder delBulider = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
							delBulider.setTitle("录音提示");
							delBulider.setMessage("确定要删除录音？");
							delBulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog, int which) {
									VdsAgent.onClick(this, dialog, which);
									// Playback is stopped before the file is removed.
									if (mPlayer != null) {
										stopPlayRecord();
									}
									if (StringUtils.isNotBlank(recordFilePath)) {
										// only local recordings are deleted from disk
										if (!"http".equals(recordFilePath.substring(0, 4))) {
											File file = new File(recordFilePath);
											if (file.exists()) {
												file.delete();
											}
										}

										// Blanks the field and both parentBack voice values so the
										// next bind shows "没有录音". Message 6 then goes to handler.
										recordFilePath = "";
										parentBack.setVoiceURL(recordFilePath);
										parentBack.setVoice(recordFilePath);
										handler.sendEmptyMessage(6);
										dialog.dismiss();
									}
								}
							});
							delBulider.setNegativeButton("取消", null);
							// delBulider is declared as an AlertDialog.Builder, so the dialog is
							// shown through VdsAgent.showAlertDialogBuilder.
							if (!(delBulider instanceof AlertDialog.Builder)) {
								delBulider.show();
							} else {
								VdsAgent.showAlertDialogBuilder((AlertDialog.Builder) delBulider);
							}
						}
					});
				} else {
					// Without a recording the delete button is hidden, so no delete dialog can
					// open for this row.
					isPlay = false;
					holder2.homework_voiceStateIv.setImageResource(R.drawable.no_record);
					holder2.delete_sound.setVisibility(View.GONE);
					holder2.homework_voiceStateTv.setText("没有录音");
				}
				break;
			case 3:
					if (!selectedPicture.get(position - 2).substring(0, 4).equals("http")) {
						imageLoader.displayImage("file://" + selectedPicture.get(position - 2),
						holder.new_write_cruces_item_img, options);
						} else {
							imageLoader.displayImage(StringUtils.thumbUrl(selectedPicture.get(position - 2)),
									holder.new_write_cruces_item_img, options);
						}
				break;
			}

			return convertView;
		}

		class ViewHolder6 {
			ImageView new_write_cruces_item_img;
		}

		class ViewHolder5 {
			ImageView homework_voiceStateIv,delete_sound;
			TextView homework_voiceStateTv;
			}
		
		class ViewHolder4 {
			ImageView homework_videoBg, delete_video, homework_videoBg2;
			TextView homework_videoStateTv;
		}
	}
}
