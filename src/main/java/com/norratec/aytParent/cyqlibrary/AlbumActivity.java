/*
 * Lists the device's image folders and hands the tapped folder's images to ImageGridActivity.
 * MediaHelper is set up with this context before the bucket list is read from it. Each row's cover
 * loads asynchronously through a loader created in onCreate and torn down in onDestroy. The grid's
 * result decides whether this screen stays open or closes with RESULT_OK.
 */
package com.norratec.aytParent.cyqlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.cyqmedia.MediaBucket;
import com.norratec.aytParent.cyqmedia.MediaHelper;
import com.norratec.aytParent.cyqmedia.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：按文件夹列出手机图片，点进 ImageGridActivity 选图（选中的图片由 ImageManager 保存），
 * 选图完成后以 RESULT_OK 返回
 */
public class AlbumActivity extends Activity {
	private static final int REQUEST_GRID = 1;

	private List<MediaBucket> bucketList = new ArrayList<MediaBucket>();
	private ImageLoader mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyq_album);
		// This ImageLoader is the package's own class; the activity extends plain Activity, so it
		// has no inherited loader and makes one per instance.
		mLoader = ImageLoader.newIntacnce(this);
		MediaHelper.getInstance().init(this);
		bucketList = MediaHelper.getInstance().getImagesBucketList(false, false);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		Button backButton = (Button) findViewById(R.id.backButton);
		titleText.setText(R.string.album_title);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.album_list);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Intent intent = new Intent(AlbumActivity.this, ImageGridActivity.class);
				// Passes the tapped folder's media list; is_enable_select turns on picking in the
				// grid.
				intent.putExtra("imagelist", bucketList.get(position).getMediaList());
				intent.putExtra("is_enable_select", true);
				startActivityForResult(intent, REQUEST_GRID);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选图页确认（"finish" 为 true）后一起关闭；返回则留在相册列表
		if (requestCode == REQUEST_GRID && resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra("finish", false)) {
			// RESULT_OK is passed on so the screen that opened the album also sees the pick as
			// done.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down the loader created in onCreate.
		mLoader.destory();
	}

	class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bucketList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.cyq_album_item, parent, false);
			ImageView cover = (ImageView) convertView.findViewById(R.id.album_item_cover);
			TextView name = (TextView) convertView.findViewById(R.id.album_item_name);
			MediaBucket bucket = bucketList.get(position);
			name.setText(bucket.getBucketName() + "(" + bucket.getCount() + ")");
			// 封面取文件夹里的第一张，有缩略图时用缩略图
			MediaItem first = bucket.getMediaList().get(0);
			String path = first.getThumbnailPath() != null ? first.getThumbnailPath() : first.getSourcePath();
			// List rows are reused, so each cover is tagged with its path. The callback sets the
			// bitmap only when data[0] still equals the view's tag, so a late result does not land
			// on a row now showing another folder.
			cover.setTag(path);
			mLoader.displayBmp(cover, path, R.drawable.default_image, new ImageLoader.ImageSize(160, 160),
					new ImageLoader.ImageCallback() {
						@Override
						public void imageLoad(ImageView iv, Bitmap bmp, Object... data) {
							if (bmp != null && data[0] != null && data[0].equals(iv.getTag()))
								iv.setImageBitmap(bmp);
						}
					});
			return convertView;
		}
	}
}
