/*
 * Shows photos full screen: a ViewPager whose PhotoAdapter builds one ImageView per PhotoURLs
 * entry, while onPageSelected keeps the counter, name and description labels in step with the
 * visible page. The optional names and descs arrays are read by index through item, so they may be
 * missing or shorter than the photo list. Images load through the inherited shared imageLoader
 * with the options built in onCreate.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

/**
 * 大图浏览：左右滑动查看 "PhotoURLs"（网络地址或本地路径），显示 "descs" 说明和可选的 "names" 标题，
 * 从 "position" 开始，点击图片关闭
 */
public class PhotoPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private String[] photoURLs;
	private String[] descs;
	private String[] names;
	private TextView photo_pager_index, photo_pager_name, photo_pager_desc;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo_pager);
		photoURLs = getIntent().getStringArrayExtra("PhotoURLs");
		descs = getIntent().getStringArrayExtra("descs");
		names = getIntent().getStringArrayExtra("names");
		int position = getIntent().getIntExtra("position", 0);
		// A missing extra becomes an empty array, so getCount and onPageSelected can read length
		// without a null check.
		if (photoURLs == null)
			photoURLs = new String[0];

		// Placeholder drawables cover loading, a null or empty address, and a failed load; results
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).build();

		photo_pager_index = (TextView) findViewById(R.id.photo_pager_index);
		photo_pager_name = (TextView) findViewById(R.id.photo_pager_name);
		photo_pager_desc = (TextView) findViewById(R.id.photo_pager_desc);
		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager_vp);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(position);
		// Fills the labels for the starting page directly instead of relying on the listener to
		// report it.
		onPageSelected(position);
	}

	/**
	 * Returns the entry at position, or an empty string when the array is null, too short or holds
	 * null there; for example, names of length 2 at position 3 gives an empty label.
	 */
	private static String item(String[] array, int position) {
		return (array != null && position < array.length && array[position] != null) ? array[position] : "";
	}

	@Override
	public void onPageSelected(int position) {
		// Position is zero-based, so the label adds one: the third page of five shows 3/5.
		photo_pager_index.setText((position + 1) + "/" + photoURLs.length);
		photo_pager_name.setText(item(names, position));
		photo_pager_desc.setText(item(descs, position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoURLs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoPagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = photoURLs[position];
			// 未发送的图片是本地路径
			if (url != null && !url.startsWith("http"))
				url = "file://" + url;
			imageLoader.displayImage(url, image, options);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Tapping any photo closes the whole viewer with plain finish, without the
					// slide transition of finishActivity.
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem, so the pager does not keep views for
			// pages it has dropped.
			container.removeView((View) object);
		}
	}
}
