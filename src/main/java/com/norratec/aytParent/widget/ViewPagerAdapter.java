/*
 * Banner pager adapter for an endless carousel. getCount reports Integer.MAX_VALUE, and each
 * position is mapped back into the image list by modulo. Each page is a new ImageView loaded by
 * Picasso from the item's banner key. Tapping a page opens ShareActivity with the item's link,
 * title, content and image keys in a Bundle. Pages are added to and removed from the ViewPager
 * directly, and the page object is the view itself.
 */
package com.norratec.aytParent.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.ShareActivity;
import com.norratec.aytParent.entity.ImageInfo;
import com.norratec.aytParent.utils.StringUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<ImageInfo> imageList;

	private Context context;

	public ViewPagerAdapter(List<ImageInfo> imageList, Context context) {
		this.imageList = imageList;
		this.context = context;

	}

	public ViewPagerAdapter() {
	}


	@Override
	public int getCount() {
		// Reports Integer.MAX_VALUE pages so the pager never reaches an end; the real items repeat
		// through the modulo in instantiateItem.
		return Integer.MAX_VALUE;
	}



	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Wraps the position into the list: with 3 images, position 7 maps to 7 % 3 = 1. The list
		// must not be empty, or the modulo throws.
		final int posi = position % imageList.size();
		final ImageInfo imageInfo = imageList.get(posi);
		String bannerKey = imageInfo.getBannerKey();
		ImageView imageView = new ImageView(context);
		// A blank key skips the network load and shows the banner_error drawable directly.
		if (StringUtils.isNotBlank(bannerKey)) {
			// banner_error shows while the image loads and adver replaces it if the load fails.
			Picasso.with(context).load(bannerKey)
					.placeholder(R.drawable.banner_error).error(R.drawable.adver)
					.into(imageView);
		} else {
			imageView.setImageResource(R.drawable.banner_error);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		((ViewPager) container).addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String sourceUrl = imageInfo.getSourceUrl();
				String content = imageInfo.getContent();
				String title = imageInfo.getTitle();
				String imageKeys = imageInfo.getImageKeys();
				// Links that are blank or contain the text "null" are ignored, so the tap does
				// nothing.
				if (StringUtils.isNotBlank(sourceUrl) && !sourceUrl.contains("null")) {
					Intent intent = new Intent();
					intent.setClass(context, ShareActivity.class);
					Bundle bundle = new Bundle();
					if (sourceUrl.startsWith("http")) {
						// The receiving activity has to read these same bundle keys, spelled
						// exactly as written here.
						bundle.putString("resouceUrl", sourceUrl);
					} else {
						bundle.putString("resouceUrl", "http://" + sourceUrl);
					}
					bundle.putString("titleName", title);
					bundle.putString("content", content);
					bundle.putString("icon", imageKeys);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});


		return imageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// An identity check works because instantiateItem returns the ImageView itself as the page
		// object.
		return view == object;
	}
}
