/*
 * Shows an organization's photo albums as four swipeable grids, one page per album, with a tab
 * above each page. initViews reads the organization from the launching intent and requests its
 * album list. That callback maps album names to ids and fires four photo requests, each filling
 * its own PhotoInfo list and refreshing the grid adapter that wraps that list. Tab clicks move the
 * pager, and page changes recolor the tabs, with currIndex holding the previous page. The single
 * asynTask field is overwritten by every init*Task method, so each must be called right before its
 * execute.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.OrgInfo;
import com.norratec.aytParent.entity.PhotoInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//发现页面-培训-培训图册(Peixun Image)
public class FindPeixunImageActivity extends BaseActivity {

	/**
	 * Tab strip cells; tab n selects page n-1 and is recolored in onPageSelected.
	 */
	private LinearLayout peixun_img_tab_1;
	private LinearLayout peixun_img_tab_2;
	private LinearLayout peixun_img_tab_3;
	private LinearLayout peixun_img_tab_4;

	/**
	 * Holds the four pages built in initViews; grids 1 to 4 live inside those pages, not in the
	 * activity layout.
	 */
	private ViewPager peixun_img_body;
	private GridView peixun_img_grid_1;
	private GridView peixun_img_grid_2;
	private GridView peixun_img_grid_3;
	private GridView peixun_img_grid_4;

	private TextView titleText;
	private Button backButton;

	/**
	 * Organization passed in the launching intent under "orgInfo"; its name titles the screen and
	 * its id is sent as org_uuid for the album list.
	 */
	private OrgInfo orgInfo;

	private int toIndex = 0;
	/**
	 * The four inflated page views in tab order, served directly by MyImageBodyAdapter.
	 */
	private List<View> views = null;
	/**
	 * Index of the page selected last, read by onPageSelected to know which tab to reset; starts
	 * at 0 to match the pager's first page.
	 */
	private int currIndex = 0;

	//sp
	private SharedPreferences sp;
	/**
	 * Read from the "userInfo" preferences, empty string when absent, and sent with every request.
	 */
	private String userUuid = null;

	//adapter
	private MyGridViewAdapter envAdapter;
	private MyGridViewAdapter orgAdapter;
	private MyGridViewAdapter stuAdapter;
	private MyGridViewAdapter teaAdapter;

	//网络访问
	private NetAsynTask asynTask;
	/**
	 * Every album parsed from the album-list response, appended in response order.
	 */
	private List<OrgInfo> orgAlbums; //机构相册列表
	/**
	 * Each photo list is shared by reference with its MyGridViewAdapter, so appending here and
	 * calling notifyDataSetChanged is how a grid gets its images.
	 */
	private List<PhotoInfo> albumsTea; //教师风采
	private List<PhotoInfo> albumsStu; //学员风采
	private List<PhotoInfo> albumsEnv; //教学环境
	private List<PhotoInfo> albumsOrg; //机构荣誉
	/**
	 * Album ids found by exact name match in the album-list response; an album absent from the
	 * response leaves its id at 0, which is still sent in its photo request.
	 */
	private int albumsTeaId = 0;
	private int albumsStuId = 0;
	private int albumsEnvId = 0;
	private int albumsOrgId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peixun_detail_img);
		// initViews must run before setListener, which registers clicks on views that initViews
		// looks up.
		initViews();
		setListener();
	}

	private void initViews() {

		// Lists are created before the adapters so each adapter and its photo callback hold the
		// same list instance.
		orgAlbums = new ArrayList<>();
		albumsTea = new ArrayList<>();
		albumsStu = new ArrayList<>();
		albumsEnv = new ArrayList<>();
		albumsOrg = new ArrayList<> ();

		//Intent
		Intent intent = getIntent();
		// Expects extras holding a serializable OrgInfo; the name and id read below come from it.
		orgInfo = (OrgInfo) intent.getExtras().getSerializable("orgInfo");

		//Sp
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		//Views
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		peixun_img_body = (ViewPager) findViewById(R.id.peixun_img_body);
		peixun_img_tab_1 = (LinearLayout) findViewById(R.id.peixun_img_tab_1);
		peixun_img_tab_2 = (LinearLayout) findViewById(R.id.peixun_img_tab_2);
		peixun_img_tab_3 = (LinearLayout) findViewById(R.id.peixun_img_tab_3);
		peixun_img_tab_4 = (LinearLayout) findViewById(R.id.peixun_img_tab_4);
		
		//赋值
		titleText.setText(orgInfo.getName());
		backButton.setVisibility(View.VISIBLE);
		
		//获取机构相册
		Map<String, Object> map = new HashMap();
		// clientType is always "1"; the organization's id goes under org_uuid.
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		map.put("org_uuid", "" + orgInfo.getId());

		// Builds a fresh task into asynTask and must come just before execute, since later
		// init*Task calls overwrite the same field.
		initOrgAlbumsTask();
		asynTask.execute(map);

		//layout
		LayoutInflater inflater = getLayoutInflater();
		views = new ArrayList<View>();
		// Inflated with no parent because MyImageBodyAdapter adds each page to the pager itself.
		View view_1 = inflater.inflate(R.layout.peixun_detail_img_body_1, null);
		View view_2 = inflater.inflate(R.layout.peixun_detail_img_body_2, null);
		View view_3 = inflater.inflate(R.layout.peixun_detail_img_body_3, null);
		View view_4 = inflater.inflate(R.layout.peixun_detail_img_body_4, null);
		views.add(view_1);
		views.add(view_2);
		views.add(view_3);
		views.add(view_4);

		//body: grid
		peixun_img_grid_1 = (GridView) view_1.findViewById(R.id.peixun_img_grid_1);
		peixun_img_grid_2 = (GridView) view_2.findViewById(R.id.peixun_img_grid_2);
		peixun_img_grid_3 = (GridView) view_3.findViewById(R.id.peixun_img_grid_3);
		peixun_img_grid_4 = (GridView) view_4.findViewById(R.id.peixun_img_grid_4);
		teaAdapter = new MyGridViewAdapter(this, albumsTea);
		stuAdapter = new MyGridViewAdapter(this, albumsStu);
		envAdapter = new MyGridViewAdapter(this, albumsEnv);
		orgAdapter = new MyGridViewAdapter(this, albumsOrg);


		// Page order differs from adapter creation order: grid 1 shows the teaching-environment
		// album, grid 2 honors, grid 3 students, grid 4 teachers.
		peixun_img_grid_1.setAdapter(envAdapter);
		peixun_img_grid_2.setAdapter(orgAdapter);
		peixun_img_grid_3.setAdapter(stuAdapter);
		peixun_img_grid_4.setAdapter(teaAdapter);

		//body: other
		peixun_img_body.setOffscreenPageLimit(1);
		peixun_img_body.setAdapter(new MyImageBodyAdapter());
		// Tab colors are changed only in onPageSelected here, so no tab is recolored until the
		// first page change.
		peixun_img_body.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				finishActivity();
			}
		});

		// Each listener carries its page index 0 to 3, matching the order of views.
		peixun_img_tab_1.setOnClickListener(new MyTabListener(0));
		peixun_img_tab_2.setOnClickListener(new MyTabListener(1));
		peixun_img_tab_3.setOnClickListener(new MyTabListener(2));
		peixun_img_tab_4.setOnClickListener(new MyTabListener(3));
	}

	//机构相册
	private void initOrgAlbumsTask() {
		// The dialog shown in beforeTask stays up through the album-list request and is dismissed
		// either on failure here or in the finally block of each photo callback.
		asynTask = new NetAsynTask("get_org_albums_ident", "https://api.example:8902/AppSvr/OrganizationAlbums/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}
			@Override
			public void afterTask(String resultString) {
				// A blank response means the request failed; the dialog is closed since no photo
				// requests follow.
				if (StringUtils.isBlank(resultString)) {
					showToast(FindPeixunImageActivity.this,
							"相册服务器出错");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(resultString);
						int codeCount = 0;
						codeCount = dataJson.getInt("code");

						// Only code 1 counts as success; any other code closes the dialog and
						// stops.
						if (codeCount == 1) {

							JSONArray dataArray = dataJson.getJSONArray("albums");
							if(dataArray.length() > 0) {
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject albums = dataArray.getJSONObject(i);
									int id = albums.getInt("id");
									String name = albums.getString("name");
									String description = albums.getString("description");
									String coverURL = albums.getString("coverURL");

									// Exact match on the album name; an album matching none of the
									// four names is kept in orgAlbums but gets no photo request.
									if(name.equals("教师风采")) {
										albumsTeaId = id;
									} else if(name.equals("学员风采")) {
										albumsStuId = id;
									} else if(name.equals("教学环境")) {
										albumsEnvId = id;
									} else if(name.equals("机构荣誉")) {
										albumsOrgId = id;
									}

									OrgInfo orginfo = new OrgInfo();
									orginfo.setId(id);
									orginfo.setName(name);
									orginfo.setDescription(description);
									orginfo.setCoverURL(coverURL);

									orgAlbums.add(orginfo);
								}

								//创建查询图片的网络访问
								//获取教师风采图片
								Map<String, Object> albumTeaMap = new HashMap();
								albumTeaMap.put("clientType", "1");
								albumTeaMap.put("userUuid", userUuid);
								// Each photo request puts the album id, not an organization id,
								// under org_uuid.
								albumTeaMap.put("org_uuid", ""+ albumsTeaId);

								// Each init and execute stay paired in this order because each
								// init replaces asynTask, and execute starts whatever task was
								// built just before it.
								initAlbumsTeaTask();
								asynTask.execute(albumTeaMap);

								//获取学员风采图片
								Map<String, Object> albumStuMap = new HashMap();
								albumStuMap.put("clientType", "1");
								albumStuMap.put("userUuid", userUuid);
								albumStuMap.put("org_uuid", ""+ albumsStuId);

								initAlbumsStuTask();
								asynTask.execute(albumStuMap);

								//获取教学环境图片
								Map<String, Object> albumEnvMap = new HashMap();
								albumEnvMap.put("clientType", "1");
								albumEnvMap.put("userUuid", userUuid);
								albumEnvMap.put("org_uuid", ""+ albumsEnvId);

								initAlbumsEnvTask();
								asynTask.execute(albumEnvMap);

								//获取机构荣誉图片
								Map<String, Object> albumOrgMap = new HashMap();
								albumOrgMap.put("clientType", "1");
								albumOrgMap.put("userUuid", userUuid);
								albumOrgMap.put("org_uuid", ""+ albumsOrgId);

								initAlbumsOrgTask();
								asynTask.execute(albumOrgMap);

							} else {
								// No albums means nothing to fetch, so the dialog is closed here.
								dismissDialog();
							}

						} else {
							dismissDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						dismissDialog();
					}

				}
			}
		});
	}

	//1.教师风采相册
	private void initAlbumsTeaTask() {
		// Shares its endpoint with the other three photo tasks; only the album id in the request
		// map and the target list differ.
		asynTask = new NetAsynTask("get_albums_photo_ident", "https://api.example:8902/AppSvr/AlbumPhotos/",
				new NetAsynTask.NetTaskCallback() {
			// Left empty because the dialog from the album-list task is still showing.
			@Override
			public void beforeTask() {

			}
			@Override
			public void afterTask(String resultString) {
				if (StringUtils.isBlank(resultString)) {
					showToast(FindPeixunImageActivity.this,
							"获取教师风采图片失败");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(resultString);
						int codeCount = 0;
						codeCount = dataJson.getInt("code");

						// On a code other than 1 or an empty photos array, the list stays as is
						// and only the dialog is closed in finally.
						if (codeCount == 1) {

							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if(arrayJson.length() > 0) {
								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject teaPhoto = arrayJson.getJSONObject(i);
									String name = teaPhoto.getString("name");
									String description = teaPhoto.getString("description");
									String photoURL = teaPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);

									// Appends without clearing, so photos accumulate in the list
									// for the life of the activity.
									albumsTea.add(photo);
								}

								//刷新图片列表
								teaAdapter.notifyDataSetChanged();

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						// Refreshes anyway so photos appended before a later entry failed to parse
						// still show.
						teaAdapter.notifyDataSetChanged();
					} finally {
						// Each of the four photo callbacks dismisses the dialog, so the first one
						// to finish closes it.
						dismissDialog();
					}

				}
			}
		});
	}

	//2.学员风采图片
	private void initAlbumsStuTask() {
		// Same flow as the teacher task, filling albumsStu and refreshing stuAdapter.
		asynTask = new NetAsynTask("get_albums_photo_ident", "https://api.example:8902/AppSvr/AlbumPhotos/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {

			}
			@Override
			public void afterTask(String resultString) {
				if (StringUtils.isBlank(resultString)) {
					showToast(FindPeixunImageActivity.this,
							"获取学员风采图片失败");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(resultString);
						int codeCount = 0;
						codeCount = dataJson.getInt("code");

						if (codeCount == 1) {

							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if(arrayJson.length() > 0) {
								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject teaPhoto = arrayJson.getJSONObject(i);
									String name = teaPhoto.getString("name");
									String description = teaPhoto.getString("description");
									String photoURL = teaPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);

									albumsStu.add(photo);
								}

								//刷新图片列表
								stuAdapter.notifyDataSetChanged();

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						stuAdapter.notifyDataSetChanged();
					} finally {
						dismissDialog();
					}

				}
			}
		});
	}

	//3.教学环境
	private void initAlbumsEnvTask() {
		// Same flow as the teacher task, filling albumsEnv and refreshing envAdapter, which backs
		// the first page.
		asynTask = new NetAsynTask("get_albums_photo_ident", "https://api.example:8902/AppSvr/AlbumPhotos/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {

			}
			@Override
			public void afterTask(String resultString) {
				if (StringUtils.isBlank(resultString)) {
					showToast(FindPeixunImageActivity.this,
							"获取教学环境图片失败");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(resultString);
						int codeCount = 0;
						codeCount = dataJson.getInt("code");

						if (codeCount == 1) {

							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if(arrayJson.length() > 0) {
								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject teaPhoto = arrayJson.getJSONObject(i);
									String name = teaPhoto.getString("name");
									String description = teaPhoto.getString("description");
									String photoURL = teaPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);

									albumsEnv.add(photo);
								}

								//刷新图片列表
								envAdapter.notifyDataSetChanged();

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						envAdapter.notifyDataSetChanged();
					} finally {
						dismissDialog();
					}

				}
			}
		});
	}

	//4.机构荣誉
	private void initAlbumsOrgTask() {
		// Same flow as the teacher task, filling albumsOrg and refreshing orgAdapter, which backs
		// the second page.
		asynTask = new NetAsynTask("get_albums_photo_ident", "https://api.example:8902/AppSvr/AlbumPhotos/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {

			}
			@Override
			public void afterTask(String resultString) {
				if (StringUtils.isBlank(resultString)) {
					showToast(FindPeixunImageActivity.this,
							"获取机构荣誉图片失败");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(resultString);
						int codeCount = 0;
						codeCount = dataJson.getInt("code");

						if (codeCount == 1) {

							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if(arrayJson.length() > 0) {
								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject teaPhoto = arrayJson.getJSONObject(i);
									String name = teaPhoto.getString("name");
									String description = teaPhoto.getString("description");
									String photoURL = teaPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);

									albumsOrg.add(photo);
								}

								//刷新图片列表
								orgAdapter.notifyDataSetChanged();

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						orgAdapter.notifyDataSetChanged();
					} finally {
						dismissDialog();
					}

				}
			}
		});
	}

	/**
	 * Moves the pager to a fixed page; the resulting page change triggers the tab recoloring in
	 * MyPageChangeListener.
	 */
	class MyTabListener implements View.OnClickListener {

		private int index = 0;

		public MyTabListener(int i) {
			index = i;
		}

		@Override
		@Instrumented
		public void onClick(View arg0) {
			VdsAgent.onClick(this, arg0);
			peixun_img_body.setCurrentItem(index);

		}
	}

	/**
	 * Serves the four prebuilt pages from views instead of inflating per position, so each page
	 * keeps its grid and adapter across being removed and re-added.
	 */
	class MyImageBodyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the view object itself, as instantiateItem returns the view it
			// added.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view only; it stays in views for instantiateItem to add again.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);

			container.addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Adapter over a list owned by the activity; the list is held by reference, so the activity's
	 * appends show after notifyDataSetChanged.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater inflater = null;
		private List<PhotoInfo> photoList;

		public MyGridViewAdapter(Context context, List<PhotoInfo> photoList) {
			this.context = context;
			this.photoList = photoList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the PhotoInfo; callers needing the photo must read the
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Builds the cell and holder only for new views; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.peixun_detail_img_body_item, null);

				holder.peixun_img_item_img = (ImageView) convertView.findViewById(R.id.peixun_img_item_img);
				
				holder.peixun_img_item_img.setTag(position);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PhotoInfo info = (PhotoInfo) photoList.get(position);

			final String photoURL = info.getPhotoURL();
			// Non-blank URLs load scaled to 300 by 300 pixels and center-cropped, showing
			// pic_failed while loading and on error.
			if(StringUtils.isNotBlank(photoURL)) {
				Picasso.with(FindPeixunImageActivity.this)
						.load(photoURL)
						.resize(300, 300)
						.centerCrop()
						.placeholder(R.drawable.pic_failed)
						.error(R.drawable.pic_failed)
						.into(holder.peixun_img_item_img);
			} else {
				// Cancels any load still pending on a recycled view so it cannot later replace the
				// fallback image.
				Picasso.with(FindPeixunImageActivity.this).cancelRequest(holder.peixun_img_item_img);
				holder.peixun_img_item_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed));
			}

			// A new listener is set on each bind and opens ImageShowActivity with the URL captured
			// for this position under "img_show".
			holder.peixun_img_item_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					int tag = (Integer) v.getTag();
					//大图显示
					Intent intent = new Intent(FindPeixunImageActivity.this, ImageShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("img_show", photoURL);
					intent.putExtras(bundle);
					
					FindPeixunImageActivity.this.startActivity(intent);
				}
			});

			return convertView;

		}

		class ViewHolder {
			ImageView peixun_img_item_img;
		}

	}

	/**
	 * Keeps the tab colors in step with the pager.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			// Redraws the pager on every scroll step.
			if (peixun_img_body != null) {
				peixun_img_body.invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the tab for the new page and resets only the tab of the previous page
			// from currIndex; for example, going from page 0 to page 2 colors tab 3, resets tab 1,
			// then sets currIndex to 2.
			switch (position) {
				case 0:
					peixun_img_tab_1.setBackgroundColor(Color.parseColor("#FFAE00"));
					if (currIndex == 1) {
						peixun_img_tab_2.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 2) {
						peixun_img_tab_3.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 3) {
						peixun_img_tab_4.setBackgroundColor(Color.parseColor("#3F3F3F"));
					}
					break;

				case 1:
					peixun_img_tab_2.setBackgroundColor(Color.parseColor("#FFAE00"));

					if (currIndex == 0) {
						peixun_img_tab_1.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 2) {
						peixun_img_tab_3.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 3) {
						peixun_img_tab_4.setBackgroundColor(Color.parseColor("#3F3F3F"));
					}

					break;

				case 2:
					peixun_img_tab_3.setBackgroundColor(Color.parseColor("#FFAE00"));

					if (currIndex == 0) {
						peixun_img_tab_1.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 1) {
						peixun_img_tab_2.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 3) {
						peixun_img_tab_4.setBackgroundColor(Color.parseColor("#3F3F3F"));
					}
					break;

				case 3:
					peixun_img_tab_4.setBackgroundColor(Color.parseColor("#FFAE00"));
					if (currIndex == 0) {
						peixun_img_tab_1.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 1) {
						peixun_img_tab_2.setBackgroundColor(Color.parseColor("#3F3F3F"));
					} else if (currIndex == 2) {
						peixun_img_tab_3.setBackgroundColor(Color.parseColor("#3F3F3F"));
					}
					break;
				default:
					break;

			}

			// Must run after the switch, which needs the old value to know which tab to reset.
			currIndex = position;
		}

	}

}
