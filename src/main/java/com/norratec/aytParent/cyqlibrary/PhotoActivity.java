/*
 * Shows the images whose paths come from ImageManager in a full-screen ViewPager, with one page
 * per path. Each page is a black LinearLayout wrapping an ImageView that ImageLoader fills at 1.2
 * times the screen size. The page listener keeps currentPageIndex up to date. The delete button
 * uses that index to remove the same entry from ImageManager, from sourcePathList and from
 * listViews, then rebuilds the pager. Tapping a page toggles its background between black and
 * white, and every exit through finish returns RESULT_OK with the launching intent.
 */
package com.norratec.aytParent.cyqlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {

	protected static final String TAG = PhotoActivity.class.getSimpleName();

	private ViewPager pager; // 滑动翻页view
	private MyPageAdapter adapter; // 适配器

	/**
	 * Written only by onPageSelected and starts at 0. The delete handler uses it to index both
	 * sourcePathList and listViews, which hold entries for the same page at the same index.
	 */
	private int currentPageIndex; // 当前页面

	private RelativeLayout photoRelativeLayout;

	private ImageLoader mLoader;
	private ImageLoader.ImageSize mImageSize;

	/**
	 * Created lazily by initListViews, so it stays null until the first page is built.
	 */
	private ArrayList<View> listViews = null;
	/**
	 * Holds a snapshot of ImageManager's paths taken in onCreate; deletions are applied to both
	 * lists by hand.
	 */
	private List<String> sourcePathList = new ArrayList<String>();

	// 获取设备大小
	public int[] getDeviceWH(Context context) {

		// Returns {width, height} in pixels of the default display, read through the
		// WindowManager's DisplayMetrics.
		int[] wh = new int[2];

		DisplayMetrics dm = new DisplayMetrics();

		// 通过WindowManager获取
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		wh[0] = w;
		wh[1] = h;

		return wh;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		// The loader is released in onDestroy through destory.
		mLoader = ImageLoader.newIntacnce(this);

		int[] wh = getDeviceWH(this);
		// Sets the decode target to 1.2 times the screen size, truncated to int; for example,
		// 1080x1920 gives 1296x2304.
		mImageSize = new ImageLoader.ImageSize((int) (wh[0] * 1.2), (int) (wh[1] * 1.2));
		photoRelativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		photoRelativeLayout.setBackgroundColor(0x70000000);

		
		
		
	
		sourcePathList.addAll(ImageManager.getInstance().getSourcePathList());

		Button btnDel = (Button) findViewById(R.id.photo_bt_del);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			
				// Deleting the only remaining page clears ImageManager entirely and closes the
				// screen instead of leaving an empty pager.
				if (listViews.size() == 1) {
					ImageManager.getInstance().clear();
					PhotoActivity.this.finish();
				} else {
					// The path is read before either list is changed, so that the paths and the
					// pages shift down together.
					String path = sourcePathList.get(currentPageIndex);
					
					Log.d(TAG, "PATH == " + path);

					ImageManager.getInstance().delImagePath(path);
					// keep paths aligned with the remaining pages
					sourcePathList.remove(currentPageIndex);

					// Views are detached here so that the adapter can add them again. Because
					// getItemPosition returns POSITION_NONE, notifyDataSetChanged then rebuilds
					// every page from the shortened list.
					pager.removeAllViews();

					listViews.remove(currentPageIndex);
					// The same list object is passed again, which refreshes the adapter's cached
					// size.
					adapter.setListViews(listViews);
					adapter.notifyDataSetChanged();

				}
			}
		});

		Button btnEnter = (Button) findViewById(R.id.photo_bt_enter);
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				PhotoActivity.this.finish();
			}
		});

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);

		// Pages are built in path order, so page i shows sourcePathList entry i.
		for (int i = 0; i < sourcePathList.size(); i++) {

			initListViews(i);
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);

		// 得到索引
		int id = getIntent().getIntExtra("ID", 0);
		// 显示当前页面
		pager.setCurrentItem(id);
	}

	/**
	 * Builds the page for one path index and appends it to listViews, so it must be called with
	 * indexes in ascending order.
	 */
	private void initListViews(int postion) {

		if (listViews == null)
			listViews = new ArrayList<View>();
		
		LinearLayout content = new LinearLayout(this);
		content.setBackgroundColor(Color.BLACK);
		
		LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutPar.gravity=Gravity.CENTER;
		content.setGravity(Gravity.CENTER);
		content.setLayoutParams(layoutPar);
		
		ImageView img = new ImageView(this);		
		LinearLayout.LayoutParams imageLayoutPar = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutPar.gravity=Gravity.CENTER;
		
		img.setLayoutParams(imageLayoutPar);		
		
		img.setId(postion);
		
		// The default_image drawable serves as the placeholder, and the callback puts the loaded
		// bitmap on the ImageView it is handed.
		mLoader.displayBmp(img, sourcePathList.get(postion), R.drawable.default_image,

		mImageSize, new ImageLoader.ImageCallback() {
			public void imageLoad(ImageView imageView, Bitmap bitmap,
					Object... params) {
				
				Log.d(TAG, "imageLoad == " + bitmap);
				imageView.setImageBitmap(bitmap);
			}

		});
		
		content.addView(img);
		
		// The tag records the current background color; the click handler flips it between BLACK
		// and WHITE and ignores any other value.
		content.setTag(Color.BLACK);
		
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				int backGroundColor = (Integer)v.getTag();
				
				if(backGroundColor == Color.BLACK) {
					backGroundColor = Color.WHITE;
					v.setTag(backGroundColor);
					v.setBackgroundColor(backGroundColor);
				} else if(backGroundColor == Color.WHITE) {
					backGroundColor = Color.BLACK;
					v.setTag(backGroundColor);
					v.setBackgroundColor(backGroundColor);
				}
			}
		});

		listViews.add(content);
	}

	/**
	 * Serves the pages in listViews and caches their count, so setListViews must be called after
	 * the list changes.
	 */
	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;

		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		/**
		 * Reporting every page as gone makes the ViewPager destroy and re-instantiate all pages on
		 * notifyDataSetChanged.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// The position is taken modulo size; for example, with 3 pages, position 4 maps to
			// page 1.
			arg0.removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0) {
		}

		public Object instantiateItem(ViewGroup arg0, int arg1) {

			LinearLayout layout = null;
			try {
			
				// If the cast or addView throws, the exception is swallowed and null is returned.
				layout = (LinearLayout) listViews.get(arg1 % size);
				arg0.addView(layout);
			} catch (Exception e) {
			}

			return layout;
		}

		/**
		 * instantiateItem returns the page view itself, so identity comparison is enough.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {

			currentPageIndex = arg0;
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		mLoader.destory();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Both the delete-last path and the enter button end here, so the caller always sees
		// RESULT_OK.
		setResult(Activity.RESULT_OK, getIntent());
		super.finish();
	}
}
