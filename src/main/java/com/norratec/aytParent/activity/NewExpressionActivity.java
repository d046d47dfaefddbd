/*
 * Composes an article with up to nine attached images. Images come either from AlbumActivity
 * (request PHOTO) or from the camera (request 4332). The camera writes to a timestamped file whose
 * path is kept in YzConstant.PHOTO_PATH and appended to ImageManager on return. For the album
 * result this screen only redraws the grid, which reads ImageManager's source path list directly.
 * The grid shows one extra trailing cell as an add button. The ImageLoader created in init feeds
 * the grid's thumbnails and is released in onDestroy.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.cyqlibrary.AlbumActivity;
import com.norratec.aytParent.cyqlibrary.ImageLoader;
import com.norratec.aytParent.cyqlibrary.ImageManager;
import com.norratec.aytParent.cyqlibrary.PhotoActivity;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.CustomGridView;
import com.norratec.aytParent.widget.ICustomListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity描述:朋友圈发文章
 */
public class NewExpressionActivity extends BaseActivity {

  private static final String TAG = NewExpressionActivity.class.getSimpleName();
  /**
   * Request code for AlbumActivity, matched in onActivityResult.
   */
  private static final int PHOTO = 0x19;
  private static final int PHOTOHRAPH = 0x1A;
  private static final String IMAGE_UNSPECIFIED = "testimg/*";
  private static final int RESULT = 0x7d3;
  private Button backButton, rightButton;
  private TextView titleText, titleText_1;
  private String getPath = "";
  private ImageButton cyq_camera_btn, cyq_photo_btn,
      cyq_a_btn, cyq_expression_btn;
  private ImageView test_img, cyq_address_img;
  private ImageLoader loader;
  private GridViewAdapter adapter;
  private CustomGridView cyq_shangc_img;
  private EditText weizhang_content;
  private TextView cyq_address_text;
  private String mAddress = null;
  private RelativeLayout cyq_address_relative;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cyq_fawenzhang);
    initTitle();
    init();
    initGridView();
    getAddress();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onRestart() {
    // Redraws the grid when returning from another screen, such as PhotoActivity opened from a
    // grid cell, so list changes made there show up.
    cyq_shangc_img.notifyChange();
    super.onRestart();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the loader created in init, after the superclass teardown.
    loader.destory();
  }

  private void initTitle() {
    titleText = (TextView) findViewById(R.id.titleText);
    titleText_1 = (TextView) findViewById(R.id.titleText_1);
    backButton = (Button) findViewById(R.id.backButton_1);
    rightButton = (Button) findViewById(R.id.titleRightButton);
    titleText.setText("发文章");
    titleText_1.setVisibility(View.VISIBLE);
    titleText_1.setText("（李明老师）");
    backButton.setVisibility(View.VISIBLE);
    backButton.setText("取消");
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setText("发送");

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Hides the soft keyboard before finishing the screen.
        InputMethodManager imm =
            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
            .getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
        NewExpressionActivity.this.finish();
      }
    });
  }

  private void init() {
    // Must exist before the grid's getView calls displayBmp, which is why init runs before
    // initGridView in onCreate.
    loader = ImageLoader.newIntacnce(this);
    cyq_camera_btn = (ImageButton) findViewById(R.id.cyq_camera_btn);
    cyq_photo_btn = (ImageButton) findViewById(R.id.cyq_photo_btn);
    test_img = (ImageView) findViewById(R.id.cyq_test_img);
    cyq_shangc_img = (CustomGridView) findViewById(R.id.cyq_shangc_img);
    cyq_shangc_img.setDividerVisiable(false);
    cyq_address_img = (ImageView) findViewById(R.id.cyq_address_img);
    cyq_address_text = (TextView) findViewById(R.id.cyq_address_text);
    //最多有9张图片
    ImageManager.setMaxCount(9);
    cyq_camera_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        getPhoto();
      }
    });
    cyq_photo_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent = new Intent(NewExpressionActivity.this,
            AlbumActivity.class);
        startActivityForResult(intent, PHOTO);
      }
    });
  }

  // 相机
  @SuppressLint("SimpleDateFormat")
  private void getPhoto() {
    String state = Environment.getExternalStorageState();
    // When external storage is not mounted, no camera intent is started and the button does
    // nothing.
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // mkdir creates only the last directory level, under the external storage root.
      File dir = new File(Environment.getExternalStorageDirectory().toString() + "/imageCache/");
      if (!dir.exists()) {
        dir.mkdir();
      }
      // The file name has one-second resolution, so two shots taken within the same second get the
      // same name.
      File uri = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss")
          .format(new Date()) + ".jpg");
      // The path is stored in a static field so onActivityResult can read it after the camera
      // returns. EXTRA_OUTPUT tells the camera app to write the full image to this file.
      YzConstant.PHOTO_PATH = uri.getPath();
      Uri uri1 = Uri.fromFile(uri);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
      // 4332 must match the branch in onActivityResult.
      startActivityForResult(intent, 4332);
    }
  }

  private void initGridView() {
    adapter = new GridViewAdapter(this,
        ImageManager.getInstance().getSourcePathList());
    cyq_shangc_img.setAdapter(adapter);
    cyq_shangc_img
        .setOnItemClickListener(new ICustomListView.ItemClickListener() {

          @Override
          public void onItemClick(ViewGroup parent, View view,
                                  int position, Object o) {

            // getCount is the list size plus one, so a position equal to the size is the trailing
            // add cell. Tapping it only shows a toast. Any other cell opens PhotoActivity with its
            // index under "ID".
            if (position == ImageManager.getInstance()
                .getSourcePathList().size()) {
              Utils.toast(NewExpressionActivity.this, "选择要上传的图片");
            } else {
              Intent intent = new Intent(
                  NewExpressionActivity.this,
                  PhotoActivity.class);
              intent.putExtra("ID", position);
              startActivity(intent);
            }
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Non-OK results are ignored, so a cancelled camera shot adds nothing.
    if (resultCode == RESULT_OK) {
      if (requestCode == PHOTO) {
        Utils.toast(NewExpressionActivity.this, "dns----");
        cyq_shangc_img.notifyChange();
      } else if (requestCode == 4332) {
        Utils.toast(NewExpressionActivity.this, "dns----1");
        // At the limit the photo is not added. For example, with 9 paths and a maximum of 9, the
        // toast is shown instead.
        if (ImageManager.getInstance().getSourcePathList().size() < ImageManager.getMaxCount()) {
          ImageManager.getInstance().addImagePath(YzConstant.PHOTO_PATH);
          cyq_shangc_img.notifyChange();
        } else {
          Utils.toast(NewExpressionActivity.this, "最多添加9张照片");
        }
      }
    }
  }

  private void getAddress() {
  }

  /**
   * GridView填充的数据是上传的图片
   */
  class GridViewAdapter extends BaseAdapter implements ImageLoader.ImageCallback {

    /**
     * The initial empty list is replaced in the constructor by ImageManager's list, so the adapter
     * always reflects that shared list.
     */
    private List<String> sourcePathList = new ArrayList<String>();
    private LayoutInflater inflater;
    private int selectedPosition = -1;// 选中的位置

    public GridViewAdapter(Context context, List<String> sourcePathList) {
      inflater = LayoutInflater.from(context);
      this.sourcePathList = sourcePathList;
    }

    @Override
    public int getCount() {
      // One cell more than there are images, for the add button.
      return sourcePathList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_published_grida,
            parent, false);
        holder = new ViewHolder();
        holder.image = (ImageView) convertView
            .findViewById(R.id.item_grida_image);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // The last cell shows the add button, hidden once the image count reaches the maximum
      // (position == 9 when the list holds 9).
      if (position == sourcePathList.size()) {
        holder.image.setImageResource(R.drawable.button_add_style);
        if (position == ImageManager.getMaxCount()) {
          holder.image.setVisibility(View.GONE);
        }
      } else {
        // Clears the previous bitmap so a recycled cell does not show an old image while the
        // asynchronous load runs.
        holder.image.setImageBitmap(null);
        String sourcePath = sourcePathList.get(position);
        String thumbPath = ImageManager.getInstance().getThumbPath(sourcePath);
        // A cached thumbnail is loaded with the zero size. Without one, the source file is loaded
        // at 320x320.
        if (!TextUtils.isEmpty(thumbPath)) {
          // The tag records which path this view is waiting for. imageLoad compares against it.
          holder.image.setTag(thumbPath);
          loader.displayBmp(holder.image, thumbPath,
              R.drawable.default_image, ImageLoader.ImageSize.getZeroSize(),
              this);
        } else {
          holder.image.setTag(sourcePath);
          loader.displayBmp(holder.image, sourcePath,
              R.drawable.default_image,
              new ImageLoader.ImageSize(320, 320), this);
        }
      }

      return convertView;
    }

    /**
     * Sets the bitmap only when params[0] equals the view's current tag. A late result for a
     * recycled cell that now shows another path is dropped.
     */
    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
      if (params.length > 0) {
        String path = (String) params[0];
        if (path != null) {
          if (path.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
          }
        }
      }
    }

    public class ViewHolder {
      public ImageView image;
      public Button bt;
    }
  }

}
