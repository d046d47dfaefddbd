/*
 * Shows a finished homework as a list and fades its title in on scroll. The list has a video
 * status row at position 0 and a voice status row at position 1, followed by one image row per
 * picture URL. The adapter reads the activity's mTeacherAllRecordPath and allVoURL fields to
 * decide whether each status row offers playback or reports that nothing was recorded.
 */
package com.norratec.aytParent.activity;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import com.yixia.camera.MediaRecorderBase;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.StringUtils;
import java.util.List;

public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener,MediaRecorderBase.OnEncodeListener {
	private TextView titleText;
	/** 全部声音地址 */
	private String allVoURL = "";
	
	/**
	 * When null or blank, the video row shows the no-video text and icon instead of the play
	 * prompt.
	 */
	private String mTeacherAllRecordPath;

	private ScrollView historyhomework_scroll;
	
	/**
	 * Reacts only to move events, toggling the title on the scroll view's vertical offset.
	 */
	class ScrollViewTouch implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scroY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = historyhomework_scroll.getChildAt(0).getMeasuredHeight();
				
				// 滚动超过 50 像素时显示标题
				if (scroY <=50) {
					titleText.setVisibility(View.GONE);
				} else {
					titleText.setVisibility(View.VISIBLE);
				}
				if ( ( scroY + height) > 5*(scrollViewMeasuredHeight/6)) {
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the ScrollView still scrolls
			// normally.
			return false;
		}
	}
	/**
	 * 作业的适配 数据共享适配
	 * @ClassName: AllHomeworkAdapter
	 */
	class AllHomeworkAdapter extends BaseAdapter{
		// 给每一个列表项 添加一个数据源
		private List<String> picURLs;
		private LayoutInflater inflater;
		/**
		 * picURLs must not be null, because getCount calls size() on it unconditionally.
		 */
		public AllHomeworkAdapter(List<String> picURLs) {
			this.picURLs = picURLs;
			inflater = LayoutInflater.from(HisNewMuchWorkActivity.this);
		}
		
		/**
		 * 返回总共有多少种样式
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		/**
		 * 给每一个position 上的view 条目类型
		 */
		@Override
		public int getItemViewType(int position) {
			// Row roles are fixed by position: 0 is the video row, 1 is the voice row, and
			// everything after is a picture row.
			if (position == 0) {
				return 1;
			} else if (position == 1) {
				return 2;
			} else {
				return 3;
			}
		}
		
		@Override
		public int getCount() {
			// The two fixed rows come before the pictures. For example, 3 URLs give 5 rows, and
			// positions 2 to 4 show pictures 0 to 2.
			return picURLs.size()+2;
		}

		@Override
		public Object getItem(int position) {
			// Rows read picURLs and the activity fields directly, so no item object is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder01 holder01 = null;
			ViewHolder02 holder02 = null;
			ViewHolder03 holder03 = null;
			
			// The type chooses both the layout to inflate and the holder class that goes with it.
			int type = getItemViewType(position);
			
			// A recycled view already carries the holder for its type in its tag. Only a new view
			// needs inflating and its child lookups cached.
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent,false);
					holder01 = new ViewHolder01();
					holder01.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder01.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder01.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					convertView.setTag(holder01);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent,false);
					holder02 = new ViewHolder02();
					holder02.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder02.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					convertView.setTag(holder02);
					break;
				case 3:
					holder03 = new ViewHolder03();
					convertView = inflater.inflate(R.layout.history_homework_item, null);
					holder03.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);					
					convertView.setTag(holder03);
					break;
				}
			} else {
				switch (type) {
				case 1:
					holder01 = (ViewHolder01) convertView.getTag();
					break;
				case 2:
					holder02 = (ViewHolder02) convertView.getTag();
					break;
				case 3:
					holder03 = (ViewHolder03) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case 1://视频
				if (StringUtils.isNotBlank(mTeacherAllRecordPath)) {
					holder01.homework_videoStateTv.setText("点击观看视频");
					holder01.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder01.homework_videoStateTv.setText("没有视频");
					holder01.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
					break;
			case 2://声音
				if (StringUtils.isNotBlank(allVoURL) ) {
					holder02.homework_voiceStateTv.setText("点击播放录音");
					holder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder02.homework_voiceStateTv.setText("没有录音");
					holder02.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3://图片	
				if(picURLs!=null && picURLs.size() > 0){
					// Subtracts the two fixed rows to get the list index. For example, position 2
					// reads picURLs index 0.
					String url = picURLs.get(position-2);
											
							if (StringUtils.isNotBlank(url)) {
								// Loads a thumbnail version of the URL. The error drawable is
								// shown both while it loads and if loading fails.
								Picasso.with(HisNewMuchWorkActivity.this)
								.load(StringUtils.thumbUrl(url))
								.placeholder(R.drawable.homework_pic_error)
								.error(R.drawable.homework_pic_error).into(holder03.new_write_cruces_item_img);
							} else {
								// A blank URL shows the error drawable directly, without a network
								// request.
								holder03.new_write_cruces_item_img.setImageDrawable(getResources().getDrawable(R.drawable.homework_pic_error));
							}
				}
				break;
			}
			return convertView;
		}
		

		
		/**
		 * Holders cache child views so a reused row skips findViewById.
		 */
		class ViewHolder01 {
			ImageView homework_videoBg;
			ImageView homework_videoBg2;
			TextView homework_videoStateTv;
			ImageView delete_video;
		}
		class ViewHolder02 {			
			ImageView homework_voiceStateIv;
			TextView homework_voiceStateTv;
			ImageView delete_sound;
		}
		class ViewHolder03 {
			ImageView new_write_cruces_item_img;
		}
	}
}
