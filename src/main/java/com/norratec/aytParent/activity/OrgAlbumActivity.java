/*
 * Shows an organisation's photo albums as up to four radio tabs over a pull-to-refresh photo grid,
 * loading pages of photos from the server. On creation one request fetches the album list, and its
 * reply names the tabs and starts loading the first album's photos. Each photo request is built by
 * initAlbumPhotosTask, which replaces asynTask and stamps the request with a new requestSeq. Its
 * reply is appended to mPhotos, the list the grid adapter reads. Changing tab clears mPhotos and
 * reloads from offset zero, pulling down reloads the current album, and pulling up fetches the
 * next page of COUNT photos.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.AlbumInfoBean;
import com.norratec.aytParent.entity.PhotoInfoBean;
import com.norratec.aytParent.entity.RespAlbumPhotosPackBean;
import com.norratec.aytParent.entity.RespOrgAlbumsPackBean;
import com.norratec.aytParent.entity.StudentDetails;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgAlbumActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Page size: sent as index_count with each photo request and added to begin on each pull-up.
	 */
	private final static int COUNT = 15;

	private RadioGroup mRbcontainer;

	private RadioButton rb_album_environment;
	private RadioButton rb_album_honor;
	private RadioButton rb_album_student;
	private RadioButton rb_album_teacher;

	private PullToRefreshGridView mAlbumContainer;

	private TextView mTvTtitle;

	private Button mIbBack;

	private StudentDetails child;

	private NetAsynTask asynTask;

	/**
	 * Offset of the last requested page. With COUNT 15, successive pull-ups request offsets 15,
	 * 30, 45, and a tab change or pull-down sets it back to 0.
	 */
	private int begin = 0;

	/**
	 * Photo request parameters, reused across requests so a page request keeps the Album_Id that
	 * getPhotos last stored; only index_begin changes between pages of one album.
	 */
	private Map<String, Object> params;

	/**
	 * Album list from the first reply; it stays null until that reply arrives, and until then tab
	 * changes do nothing.
	 */
	private RespOrgAlbumsPackBean albumsBean;

	private RespAlbumPhotosPackBean photosPackBean;

	/**
	 * Every photo loaded so far for the current album, in reply order. The adapter and the photo
	 * pager both read it, so it is cleared whenever the album changes or the grid reloads.
	 */
	private List<PhotoInfoBean> mPhotos;

	/** Number of the last photo request; a reply to an earlier one is dropped. */
	private int requestSeq;

	private PhotosGvAdapter adapter;

	private DisplayImageOptions options;

	private SharedPreferences sp;

	private String uuid;

	private String userUuid;

	private int orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ablum_org);

		orgId = getIntent().getIntExtra("orgId", 0);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// initView must run first, because initData attaches the adapter and listeners to the
		// views it looks up.
		initView();
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initData() {

		// Created before any request is sent, since photo replies append to it.
		mPhotos = new ArrayList<PhotoInfoBean>();

		params = new HashMap<String, Object>();

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		// The album list request uses its own map, so params holds only photo request fields.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("teacher_uuid", userUuid);
		map.put("organizationId", orgId);
		// Builds the album list task into asynTask; its reply labels the tabs and requests the
		// first album's photos.
		initOrgAlbumsTask();
		asynTask.execute(map);

		adapter = new PhotosGvAdapter();
		mAlbumContainer.setAdapter(adapter);
		// BOTH enables pull-down reload and pull-up paging.
		mAlbumContainer.setMode(PullToRefreshBase.Mode.BOTH);

		mAlbumContainer
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = DateUtils.formatDateTime(
								YzApplication.getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 清空适配器
						mPhotos.clear();
						adapter.notifyDataSetChanged();

						// 添加参数
						params.put("index_begin", 0);

						// Album_Id and index_count stay as getPhotos left them, so this reloads
						// the first page of the current album. Building a fresh task also raises
						// requestSeq, so a reply still pending for an older request is dropped.
						initAlbumPhotosTask();
						asynTask.execute(params);

						// Reset so the next pull-up asks for offset COUNT again.
						begin = 0;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						String label = DateUtils.formatDateTime(
								YzApplication.getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Advance before sending: if begin was 15, this request uses index_begin
						// 30.
						begin += COUNT;
						params.remove("index_begin");
						params.put("index_begin", begin);
						initAlbumPhotosTask();
						asynTask.execute(params);

					}

				});

		mAlbumContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);

				// Builds parallel arrays of URL, name and description over every loaded photo, so
				// the pager can page through all of them starting at the tapped position.
				String[] photoURLs = new String[mPhotos.size()];
				String[] names = new String[mPhotos.size()];
				String[] descs = new String[mPhotos.size()];

				for (int i = 0; i < mPhotos.size(); i++) {
					photoURLs[i] = mPhotos.get(i).getPhotoURL();
					names[i] = mPhotos.get(i).getName();
					descs[i] = mPhotos.get(i).getDescription();
				}

				Intent intent = new Intent(OrgAlbumActivity.this,
						PhotoPagerActivity.class);

				intent.putExtra("PhotoURLs", photoURLs);
				intent.putExtra("descs", descs);
				intent.putExtra("names", names);

				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	private void initView() {

		mTvTtitle = (TextView) findViewById(R.id.titleText);
		mTvTtitle.setText(R.string.album_text1);

		mIbBack = (android.widget.Button) findViewById(R.id.backButton);
		mAlbumContainer = (PullToRefreshGridView) findViewById(R.id.pgv_album);
		mRbcontainer = (RadioGroup) findViewById(R.id.rg_album);

		rb_album_environment = (RadioButton) findViewById(R.id.rb_album_environment);
		rb_album_honor = (RadioButton) findViewById(R.id.rb_album_honor);
		rb_album_student = (RadioButton) findViewById(R.id.rb_album_student);
		rb_album_teacher = (RadioButton) findViewById(R.id.rb_album_teacher);

		mIbBack.setVisibility(View.VISIBLE);
		// The first tab is checked before the listener is attached, so no tab-change callback
		// fires here. The first album's photos are instead requested from the album list reply.
		mRbcontainer.check(R.id.rb_album_environment);
		mRbcontainer.setOnCheckedChangeListener(this);

		mIbBack.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});

	}

	private void initOrgAlbumsTask() {

		asynTask = new NetAsynTask("Organization_Albums",
				"https://app.example:8902/AppSvr/OrganizationAlbums/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {

						try {
							Gson gson = new Gson();
							// An exception from parsing or reading the reply is caught below and
							// only printed, which leaves the tabs and grid unchanged.
							albumsBean = gson.fromJson(result,
									RespOrgAlbumsPackBean.class);
							// A tab is labelled only when its album exists; with fewer than four
							// albums the others keep their default names.
							if (albumsBean.getAlbums().size() > 0) {
								rb_album_environment.setText(albumsBean
										.getAlbums().get(0).getName());
								if (albumsBean.getAlbums().size() > 1) {
									rb_album_honor.setText(albumsBean.getAlbums()
											.get(1).getName());
								}
								if (albumsBean.getAlbums().size() > 2) {
									rb_album_student.setText(albumsBean.getAlbums()
											.get(2).getName());
								}
								if (albumsBean.getAlbums().size() > 3) {
									rb_album_teacher.setText(albumsBean.getAlbums()
											.get(3).getName());
								}
								// Loads the first album directly, matching the tab checked in
								// initView.
								getPhotos(albumsBean.getAlbums().get(0).getId());
							}

							// Checked after the tabs are labelled, so a reply with albums but a
							// code other than 1 still labels them and loads photos, and also shows
							// the error toast.
							if (albumsBean.getCode() != 1) {
								Utils.toast(YzApplication.getApplication(),

								getResources().getString(
										R.string.server_error1));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@SuppressWarnings("unchecked")
	private void getPhotos(int Album_Id) {

		// All five fields are rewritten, so switching album also restarts at offset 0 with page
		// size COUNT.
		params.put("clientType", "1");
		params.put("teacher_uuid", userUuid);
		params.put("Album_Id", Album_Id);
		params.put("index_begin", 0);
		params.put("index_count", COUNT);

		initAlbumPhotosTask();
		asynTask.execute(params);
	}

	private void initAlbumPhotosTask() {

		// Each task captures its own number. requestSeq only grows, so only the most recently
		// built task's reply passes the check in afterTask.
		final int seq = ++requestSeq;
		asynTask = new NetAsynTask("AlbumPhotos",
				"https://app.example:8902/AppSvr/AlbumPhotos/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {

						// A reply to a request that a newer one (another album) replaced is
						// dropped, so albums are not mixed.
						if (seq != requestSeq) {
							return;
						}
						// A blank reply leaves the grid unchanged apart from the toast and the
						// end of the refresh.
						if (StringUtils.isBlank(result)) {
							Utils.toast(YzApplication.getApplication(),
									getResources().getString(
											R.string.server_error1));
							mAlbumContainer.onRefreshComplete();
						} else {
							Gson gson = new Gson();
							photosPackBean = gson.fromJson(result,
									RespAlbumPhotosPackBean.class);

							// Photos are appended whatever the reply code, so a pull-up page
							// follows the ones already shown.
							mPhotos.addAll(photosPackBean.getPhotos());

							adapter.notifyDataSetChanged();
							// This call and the one in the blank branch stop the refresh spinner
							// for any reply that passes the sequence check.
							mAlbumContainer.onRefreshComplete();

							if (photosPackBean.getCode() == 1) {

								// A successful but empty page, such as a pull-up past the last
								// photo, only shows the no-data toast.
								if (photosPackBean.getPhotos().size() == 0) {

									Utils.toast(

									YzApplication.getApplication(),
											getResources().getString(
													R.string.not_data));

								}
							}
						}
					}
				});
	}

	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		VdsAgent.onCheckedChanged(this, group, checkedId);
		// Tabs map in order to album indexes 0 to 3, the same order used to label them from the
		// album list.
		switch (checkedId) {
		case R.id.rb_album_environment:
			showPhotos(0);
			break;
		case R.id.rb_album_honor:
			showPhotos(1);
			break;
		case R.id.rb_album_student:
			showPhotos(2);
			break;
		case R.id.rb_album_teacher:
			showPhotos(3);
			break;
		default:
			break;
		}
	}

	private void showPhotos(int index) {

		if (albumsBean != null && albumsBean.getAlbums().size() > 0) {
			// A switch happens only when the list holds at least three albums and index is inside
			// it. For example, with three albums the tabs for indexes 0 to 2 reload and index 3 is
			// ignored.
			if (albumsBean.getAlbums().size() >= 3
					&& index < albumsBean.getAlbums().size()) {
				if (albumsBean.getAlbums().get(index) != null) {

					AlbumInfoBean albumInfoBean = albumsBean.getAlbums().get(
							index);

					// The title bar shows the chosen album's name in place of the default title.
					mTvTtitle.setText(albumInfoBean.getName());

					// Paging restarts: begin and the list are cleared before the new album's first
					// page is requested, so the grid starts empty for the new album.
					begin = 0;

					mPhotos.clear();
					adapter.notifyDataSetChanged();

					getPhotos(albumInfoBean.getId());
				}
			}

		}

	}

	/**
	 * Grid adapter over mPhotos. Each cell shows a thumbnail of the photo URL through the image
	 * loader, using the display options set in onCreate.
	 */
	class PhotosGvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos != null ? mPhotos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mPhotos != null ? mPhotos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Kept as a field but reassigned on every getView call, either freshly created with a new
		 * cell or taken from the recycled cell's tag.
		 */
		ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PhotoInfoBean photoInfoBean = mPhotos.get(position);

			photoInfoBean.getPhotoURL();

			// A new cell is inflated only when the grid has none to recycle; its holder is stored
			// as the tag so reuse skips findViewById.
			if (convertView == null) {
				convertView = View.inflate(OrgAlbumActivity.this,
						R.layout.item_album_image, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_album_photo);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Loads the thumbnail form of the URL. The loader shows the stub, empty or error
			// drawable while loading, for a missing URI, or on failure.
			imageLoader.displayImage(StringUtils.thumbUrl(photoInfoBean
					.getPhotoURL()), holder.imageView, options);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			ProgressBar progressBar;
		}
	}
}
