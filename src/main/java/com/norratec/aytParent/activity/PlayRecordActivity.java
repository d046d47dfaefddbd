/*
 * Plays back a recorded video whose file path arrives as the recordPath extra, showing a preview
 * frame and a play icon until the user starts it. The play icon's visibility doubles as the
 * playing state: it is hidden while playing and shown again on pause or when playback ends. The
 * video view's player is released in onDestroy.
 */
package com.norratec.aytParent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.SurfaceVideoView;

public class PlayRecordActivity extends Activity {

	private SurfaceVideoView mRecordView;

	private String mRecordPath;

	private ImageView mIv_record;

	private ImageView mIv_preview;

	private ImageView mIv_back;

	private boolean isPause;

	private SharedPreferences sp;
	private Button save_videoBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView sets the layout and looks up the views that initData and initEvent then use, so
		// it must run first.
		initView();
		initData();
		initEvent();
	}

	private void initData() {

		mRecordPath = getIntent().getStringExtra("recordPath");

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		// The preview image covers the video view until the first play; it is hidden then and not
		// shown again.
		BitmapDrawable preViewBitmapDrawable = Utils
				.getPreViewBitmapDrawble(mRecordPath);

		mIv_preview.setImageDrawable(preViewBitmapDrawable);

		mRecordView.setVideoPath(mRecordPath);
	}

	private void initEvent() {

		mRecordView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				mIv_record.setVisibility(View.VISIBLE);

			}
		});

		mIv_record.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mIv_preview.setVisibility(View.GONE);
				mIv_record.setVisibility(View.GONE);
				mRecordView.start();

			}
		});

		mIv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		mRecordView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				// Taps pause only when the play icon is hidden, that is while playing. A tap on a
				// paused or finished video does nothing, since the icon handles resuming.
				if (mIv_record.getVisibility() == View.GONE) {
					mRecordView.pause();
					mIv_record.setVisibility(View.VISIBLE);
					isPause = true;
				}

			}
		});

		save_videoBt.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});

	}

	private void initView() {
		setContentView(R.layout.act_playrecord);
		mRecordView = (SurfaceVideoView) findViewById(R.id.video_view);
		mIv_record = (ImageView) findViewById(R.id.iv_record);
		mIv_preview = (ImageView) findViewById(R.id.iv_preview);
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		save_videoBt = (Button) findViewById(R.id.save_videoBt);
	}

	@Override
	protected void onDestroy() {

		// Releases the player before the activity is torn down, and clears the field so later code
		// sees null.
		if (mRecordView != null) {
			mRecordView.release();
			mRecordView = null;
		}
		super.onDestroy();
	}

}
