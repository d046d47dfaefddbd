/*
 * Lets the user pick an image through the system chooser, opened from the title-bar image, and
 * shows a size-reduced copy in one ImageView. The click starts the chooser with request code 1022.
 * onActivityResult then recycles the bitmap shown before, decodes the returned content URI, scales
 * the result and displays it. mBitmap is the only bitmap kept between picks.
 */
package com.norratec.aytParent.activity;

import java.io.IOException;
import java.io.InputStream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.ImageThumbnail;

public class MyPhotoActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private ImageView titleImg;
	private ImageView my_photo_img;
	private GridView my_photo_grid;
	private boolean hasImage;
	/**
	 * The bitmap currently shown in my_photo_img. It is recycled before a new pick replaces it.
	 */
	private Bitmap mBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photo);
		initViews();
		setListener();
	}
	private void initViews() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleImg = (ImageView) findViewById(R.id.titleImage);
		my_photo_grid = (GridView) findViewById(R.id.my_photo_grid);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("我的相册");
		titleImg.setImageDrawable(getResources().getDrawable(R.drawable.my_photo_add_img));
		titleImg.setVisibility(View.VISIBLE);
		my_photo_img=(ImageView) findViewById(R.id.my_photo_img);
	}
	
	private void setListener() {
		MyPhotoListener listener = new MyPhotoListener();
		backButton.setOnClickListener(listener);
		titleImg.setOnClickListener(listener);
	}
	
	class MyPhotoListener implements View.OnClickListener{

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;

			case R.id.titleImage:
				Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                Intent localIntent2 = Intent.createChooser(intent, "选择图片");		
				// 1022 must match the case handled in onActivityResult.
				startActivityForResult(localIntent2, 1022);
				break;
				
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks skip everything, so the image already on screen stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 1022:
				// The view is cleared first so it never tries to draw a bitmap that has just been
				// recycled.
				if (mBitmap != null && !mBitmap.isRecycled()) {
					my_photo_img.setImageBitmap(null);
					mBitmap.recycle();
				}

				Uri originalUri = data.getData();
				if (originalUri != null) {
				  InputStream in = null;
				  try {
				    in = getContentResolver().openInputStream(originalUri);
				    // If opening or decoding throws, mBitmap is set to null. The finally block
				    // closes the stream on both the success and failure paths.
				    mBitmap = BitmapFactory.decodeStream(in);
			    }
                catch (Exception e) {
                 e.printStackTrace();
                 mBitmap = null;
                }
                finally {
                 if (in != null) {
                  try {
                   in.close();
                  } catch (IOException e) {
                   e.printStackTrace();
                  }
                 }
                }
			// decodeStream returns null when the content is not a readable image
			if (mBitmap != null) {
			// Both sides are divided by the same integer s, computed against 500 by 600, so the
			// aspect ratio is kept up to integer rounding. For example, s = 2 turns 1000x1200 into
			// 500x600.
			int s = ImageThumbnail.reckonThumbnail(mBitmap.getWidth(), mBitmap.getHeight(),
			         500, 600);
			  // The scaled result replaces mBitmap, so the bitmap recycled on the next pick is
			  // this scaled one.
			  mBitmap = ImageThumbnail.PicZoom(mBitmap,
			  mBitmap.getWidth() / s, mBitmap.getHeight() / s);
            my_photo_img.setImageBitmap(mBitmap);
			}
			    }
			    	break;

			}
		}	
	}
}
