/*
 * Loads one teacher's photo album from the server and shows the thumbnails in a grid. onCreate
 * reads the teacher id from the extras and the user id from the "userInfo" preferences, then
 * initData builds the request map and runs a NetAsynTask. Its afterTask callback parses the JSON
 * with Gson, fills mTePhotoInfos and calls notifyDataSetChanged on the adapter, which onCreate
 * assigns right after initData returns. Tapping a thumbnail opens PhotoPagerActivity with every
 * photo URL and description, starting at the tapped position.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.RespTeacherAlbumPackBean;
import com.norratec.aytParent.entity.TePhotoInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师相册页面
 * 
 */
public class TeacherAlbumActivity extends BaseActivity implements View.OnClickListener {

	private Button mBackIb;
	private TextView mTitleTv;
	private GridView mTePhotosGv;
	private String teUuid;// 老师信息
	/**
	 * Starts empty, so the grid shows nothing until a response arrives. The adapter and the click
	 * listener both read it.
	 */
	private List<TePhotoInfo> mTePhotoInfos = new ArrayList<TePhotoInfo>();
	private SharedPreferences sp;
	private String userUuid = null;// 用户信息
	private NetAsynTask asynTask;// 获取老师相册请求

	private Map<String, Object> update;// 获取老师相册请求参数
	private PhotosGvAdapter mTePhotosAdapter;
	
	/**
	 * Settings for the image loader in getView: a stub while loading, a separate image for an
	 * empty URI and for a failure, memory and disk caching, and RGB_565 at 2 bytes per pixel
	 * instead of 4.
	 */
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ablum_teacher);

		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		Intent intent = getIntent();
		teUuid = intent.getExtras().getString("teUuid");
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Empty string when no user id was stored. It is sent as is in the request.
		userUuid = sp.getString("userUuid", "");

		initView();
		initData();

		initListener();
		
		mTePhotosAdapter = new PhotosGvAdapter();
		mTePhotosGv.setAdapter(mTePhotosAdapter);
	}

	private void initListener() {
		mBackIb.setOnClickListener(this);

		mTePhotosGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Both arrays are rebuilt from the current list on each tap, so index i matches
				// grid position i and "position" selects the starting page.
				String[] photoURLs = new String[mTePhotoInfos.size()];
				String[] descs = new String[mTePhotoInfos.size()];
				for (int i = 0; i < mTePhotoInfos.size(); i++) {
					photoURLs[i] = mTePhotoInfos.get(i).getPhotoURL();
					descs[i] = mTePhotoInfos.get(i).getDescription();
				}
				Intent intent = new Intent(TeacherAlbumActivity.this,
						PhotoPagerActivity.class);
				intent.putExtra("PhotoURLs", photoURLs);
				intent.putExtra("descs", descs);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Request body for the album call: client type, user, teacher and the photoId and photoKey
		// values sent along with them.
		update = new HashMap<String, Object>();
		update.put("clientType", "1");
		update.put("userUuid", userUuid);
		update.put("teacher_uuid", teUuid);
		update.put("photoId", 0);
		update.put("photoKey", "");

		initUpdatePhotoTask();
		// Runs the request; the outcome is handled only in afterTask.
		asynTask.execute(update);
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mBackIb = (Button) findViewById(R.id.backButton);

		mTitleTv.setText(R.string.my_album);
		mBackIb.setVisibility(View.VISIBLE);
		
		mTePhotosGv = (GridView) findViewById(R.id.gv_albums);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 老师相册图片适配器
	 */
	class PhotosGvAdapter extends BaseAdapter {
		ViewHolder holder = null;

		@Override
		public int getCount() {
			// Guards against a null list, which reports an empty grid.
			return mTePhotoInfos != null ? mTePhotoInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mTePhotoInfos != null ? mTePhotoInfos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TePhotoInfo photoInfoBean = mTePhotoInfos.get(position);
			photoInfoBean.getPhotoURL();
			// Inflates only when no recycled view is offered and keeps the views in a holder
			// stored in the tag.
			if(convertView == null) {
				convertView = View.inflate(TeacherAlbumActivity.this, R.layout.item_album_image, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_album_photo);
				holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Displays the thumbnail form of the URL, derived by StringUtils.thumbUrl, with the
			// options built in onCreate.
			imageLoader.displayImage(StringUtils.thumbUrl(photoInfoBean.getPhotoURL()),
					holder.imageView, options);
			return convertView;
		}
		
		class ViewHolder {
			ProgressBar progressBar;
			ImageView imageView;
		}
	}

	/**
	 * 获取老师相册
	 */

	private void initUpdatePhotoTask() {
		asynTask = new NetAsynTask("TeacherAlbum", "https://service.example:8902/AppSvr/TeacherAlbum/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						try {
							Gson gson = new Gson();
							RespTeacherAlbumPackBean teacherAlbumBean = gson.fromJson(result, RespTeacherAlbumPackBean.class);
							
							// The list is replaced only when the response carries at least one
							// photo. An empty or missing list keeps whatever was shown before.
							if(teacherAlbumBean.getPhotos() != null && teacherAlbumBean.getPhotos().size() > 0) {
								mTePhotoInfos.clear();
								mTePhotoInfos.addAll(teacherAlbumBean.getPhotos());
							}
							
							mTePhotosAdapter.notifyDataSetChanged();
							// The photos are applied before the code is checked, so a code other
							// than 1 still shows the error toast after any photos were added.
							if (teacherAlbumBean.getCode() != 1) {
								Utils.toast(YzApplication.getApplication(), getResources().getString(R.string.server_error1));
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.toast(YzApplication.getApplication(), getResources().getString(R.string.server_error1));
						}
					}
				});
	}

}
