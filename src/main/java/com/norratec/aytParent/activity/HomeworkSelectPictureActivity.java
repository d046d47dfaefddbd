/*
 * Lets the user toggle device pictures in a grid whose first cell takes a photo, then returns the
 * whole selection. selectedPicture starts as the list passed in and is changed in place by taps
 * and by photos taken. allPicture holds device image paths, newest first; it is filled on a
 * background thread, and a new photo is put at its front. In camera-only mode the camera opens at
 * once and the grid is never filled: a taken photo is added and the result returned, while a
 * cancelled one closes the screen.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.cyqmedia.MediaBucket;
import com.norratec.aytParent.cyqmedia.MediaHelper;
import com.norratec.aytParent.cyqmedia.MediaItem;
import com.norratec.aytParent.utils.YzConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 作业反馈选图：多选手机里的图片或拍照。传入 "intent_last_selected_picture"（当前已选，可含网络图片），
 * "intent_camare" 时直接拍照；返回 "intent_selected_picture" 作为新的全部已选
 */
public class HomeworkSelectPictureActivity extends BaseActivity {
	/**
	 * Used both as the extra's key and as the value that turns camera-only mode on.
	 */
	private static final String INTENT_CAMARE = "intent_camare";
	private static final int REQUEST_CAMERA = 1;

	private ArrayList<String> selectedPicture;
	private List<String> allPicture = new ArrayList<String>(); // 手机里的图片，新的在前
	private PictureAdapter adapter;
	private Button confirmButton;
	/**
	 * The file the camera app is asked to write; onActivityResult checks that it exists.
	 */
	private String cameraPath;
	private boolean isCameraOnly;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_homework_select_picture);
		selectedPicture = getIntent().getStringArrayListExtra("intent_last_selected_picture");
		if (selectedPicture == null)
			selectedPicture = new ArrayList<String>();
		// Only the exact string INTENT_CAMARE under that key turns camera-only mode on; any other
		// or missing value leaves it off.
		isCameraOnly = INTENT_CAMARE.equals(getIntent().getStringExtra(INTENT_CAMARE));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true).build();

		Button backButton = (Button) findViewById(R.id.backButton);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		confirmButton = (Button) findViewById(R.id.own_title_right);
		backButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.select_picture_title);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Confirm returns the selection, while back closes the screen without setting a
				// result.
				if (v.getId() == R.id.own_title_right)
					back();
				else
					finishActivity();
			}
		};
		backButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
		// Shows the count of the pictures passed in before any tap.
		updateCount();

		GridView gridView = (GridView) findViewById(R.id.select_picture_grid);
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Position 0 is the camera cell, so grid position p maps to allPicture index p -
				// 1; for example, position 3 is the third device picture.
				if (position == 0) {
					takePhoto();
				} else {
					String path = allPicture.get(position - 1);
					// remove returns false when the path was not selected, so one tap toggles: a
					// selected path is removed, any other is appended at the end.
					if (!selectedPicture.remove(path))
						selectedPicture.add(path);
					updateCount();
					adapter.notifyDataSetChanged();
				}
			}
		});

		if (isCameraOnly) {
			takePhoto();
		} else {
			loadPictures();
		}
	}

	// 读取手机图片较慢，放在后台线程
	private void loadPictures() {
		// This showDialog is matched by the dismissDialog that runs once the paths are in the
		// list.
		showDialog();
		new Thread() {
			public void run() {
				// Runs on the background thread, together with the bucket scan and the sort.
				MediaHelper.getInstance().init(getApplicationContext());
				final List<MediaItem> items = new ArrayList<MediaItem>();
				for (MediaBucket bucket : MediaHelper.getInstance().getImagesBucketList(false, false)) {
					items.addAll(bucket.getMediaList());
				}
				Collections.sort(items, new Comparator<MediaItem>() {
					@Override
					public int compare(MediaItem a, MediaItem b) {
						// The arguments are reversed to put the newest first: added dates 200 and
						// 100 sort as 200, then 100.
						return Long.compare(b.getAddedDate(), a.getAddedDate());
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// allPicture and the adapter are changed only on the UI thread.
						for (MediaItem item : items) {
							allPicture.add(item.getSourcePath());
						}
						adapter.notifyDataSetChanged();
						dismissDialog();
					}
				});
			}
		}.start();
	}

	private void takePhoto() {
		File dir = new File(YzConstant.SD_PATH + YzConstant.CAMERA_PHOTO_PATH);
		if (!dir.exists())
			dir.mkdirs();
		// Named by the current time in milliseconds, so each photo gets a new file in the camera
		// folder, which is created first if missing.
		cameraPath = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA)
			return;
		// The file check guards against a camera app that reports success without writing the
		// file.
		if (resultCode == RESULT_OK && new File(cameraPath).exists()) {
			// A photo that was taken is selected in both modes.
			selectedPicture.add(cameraPath);
			if (isCameraOnly) {
				back();
				return;
			}
			// Placed first to keep the newest-first order, so it shows at grid position 1.
			allPicture.add(0, cameraPath);
			updateCount();
			adapter.notifyDataSetChanged();
		} else if (isCameraOnly) {
			finish();
		}
	}

	private void updateCount() {
		confirmButton.setText(getString(R.string.select_picture_done, selectedPicture.size()));
	}

	private void back() {
		Intent intent = new Intent();
		// Passes the whole list, including pictures passed in that are not on this device, so the
		// caller can replace its selection with it.
		intent.putExtra("intent_selected_picture", selectedPicture);
		setResult(RESULT_OK, intent);
		finish();
	}

	class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allPicture.size() + 1; // 第一格是拍照
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : allPicture.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(HomeworkSelectPictureActivity.this).inflate(R.layout.item_image_grid, parent, false);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			View selected = convertView.findViewById(R.id.isselected);
			View bound = convertView.findViewById(R.id.item_image_grid_text);
			boolean isSelected = false;
			if (position == 0) {
				// A recycled cell may still have a load pending for a picture, which would
				// otherwise overwrite the camera icon.
				imageLoader.cancelDisplayTask(image);
				image.setScaleType(ImageView.ScaleType.CENTER);
				image.setImageResource(android.R.drawable.ic_menu_camera);
			} else {
				String path = allPicture.get(position - 1);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage("file://" + path, image, options);
				isSelected = selectedPicture.contains(path);
			}
			// Both the tick and the bound overlay follow the selection; the camera cell is never
			// shown as selected.
			selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
			bound.setVisibility(isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
