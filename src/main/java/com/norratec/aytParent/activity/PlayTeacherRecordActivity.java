/*
 * Plays one remote video in the shared playback layout: onCreate points the SurfaceVideoView at an
 * address built from the recordPath extra. The iv_record icon's visibility doubles as the playing
 * flag: it is hidden while the video plays and shown again on pause or when the video completes.
 * onDestroy releases the player.
 */
package com.norratec.aytParent.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.SurfaceVideoView;

/**
 * 播放上传到百度云的老师或家长视频："recordPath" 是云端的 objectKey（"video_ident" 标明是谁的视频，
 * 两者存放在同一个 bucket），界面与 PlayRecordActivity 相同
 */
public class PlayTeacherRecordActivity extends BaseActivity implements View.OnClickListener {
	private SurfaceVideoView mRecordView;
	private ImageView mIv_record;
	private ImageView mIv_preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_playrecord);
		mRecordView = (SurfaceVideoView) findViewById(R.id.video_view);
		mIv_record = (ImageView) findViewById(R.id.iv_record);
		mIv_preview = (ImageView) findViewById(R.id.iv_preview);
		// 云端视频没有可保存的本地文件
		findViewById(R.id.save_videoBt).setVisibility(View.GONE);

		String recordPath = getIntent().getStringExtra("recordPath");
		// A value that already starts with "http" is used as a full address; anything else is
		// appended to Utils.BAIDU_BOS_URL.
		mRecordView.setVideoPath(recordPath.startsWith("http") ? recordPath : Utils.BAIDU_BOS_URL + recordPath);
		mRecordView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Showing the icon again lets the user replay and marks the view as not playing
				// for the tap handler.
				mIv_record.setVisibility(View.VISIBLE);
			}
		});
		mIv_record.setOnClickListener(this);
		mRecordView.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.iv_record:
			// Hiding the preview and the icon before start is what later makes a tap on the video
			// count as a pause.
			mIv_preview.setVisibility(View.GONE);
			mIv_record.setVisibility(View.GONE);
			mRecordView.start();
			break;
		case R.id.video_view:
			// 播放中点击暂停
			if (mIv_record.getVisibility() == View.GONE) {
				mRecordView.pause();
				mIv_record.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_back:
			finishActivity();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mRecordView != null) {
			// Release and clear the view so the player's resources go with the screen and no later
			// call reaches it.
			mRecordView.release();
			mRecordView = null;
		}
		super.onDestroy();
	}
}
