/*
 * Shows a grid of media items passed in the launching intent and returns to the caller with a
 * result flag. With selection enabled, the adapter tracks picks and reports the count, which the
 * submit button shows against ImageManager's maximum; with it disabled, tapping an item opens the
 * file. Submitting compresses ImageManager's images on a worker thread and then returns with
 * finish set to true. The finish button passes the adapter's selected items to ImageManager for
 * removal and also returns true, while the back button and back key return false.
 */
package com.norratec.aytParent.cyqlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.cyqmedia.FileUtils;
import com.norratec.aytParent.cyqmedia.MediaItem;

import java.util.List;

public class ImageGridActivity extends Activity {
    protected static final String TAG = ImageGridActivity.class.getSimpleName();
    /**
     * Read from the "is_enable_select" extra in onCreate before initView, which uses it for layout
     * and click handling; stays true when the extra or the whole extras bundle is missing.
     */
    protected boolean isEnableSelect = true;//是否可以多选
    private ImageGridAdapter adapter;
    private GridView gridView;
    private Button btnSumbit;
    private List<MediaItem> dataList;
    private ProgressDialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundler = getIntent().getExtras();
        if (bundler != null) {
            isEnableSelect = bundler.getBoolean("is_enable_select", true);
        }
        setContentView(R.layout.activity_image_grid);
        // Unchecked cast: the caller must put a serializable List of MediaItem under "imagelist".
        // The list goes to the adapter and, in view-only mode, is indexed by grid position.
        dataList = (List<MediaItem>) getIntent().getSerializableExtra("imagelist");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearBitmapCache();//清理由bitmap引用的图片内存
        }
    }

    /**
     * Puts the flag as the "finish" extra into this activity's own launching intent and returns
     * that intent as the result, so the caller gets its original extras back plus the flag; the
     * slide animation is set right after finish().
     */
    private void back(boolean flag) {
        getIntent().putExtra("finish", flag);
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void initView() {

        // Without selection, the finish button is hidden along with the bottom bar, so its handler
        // below is reachable only in select mode.
        if (!isEnableSelect) {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.btn_finish).setVisibility(View.GONE);

        }
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each item the adapter reports as selected is passed to ImageManager.delImageItem
                // before returning true; a null list goes straight to the return.
                List<MediaItem> selectedList = adapter.getSelectedList();
                if (null != selectedList) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        MediaItem tmpImage = selectedList.get(i);
                        ImageManager.getInstance().delImageItem(tmpImage);
                    }
                }
                back(true);
            }
        });
        btnSumbit = (Button) findViewById(R.id.btn_sumbit);
        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveImage();
            }

        });
        // The first label counts the paths ImageManager already holds: with 3 held and a maximum
        // of 9, it reads the finished string followed by (3/9). The adapter callback below keeps
        // the label current in the same form.
        String btnStr = getString(R.string.finished) + "(" + ImageManager.getInstance().getSourcePathList().size() + "/" + ImageManager.getMaxCount() + ")";
        btnSumbit.setText(btnStr);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                back(false);
            }
        });
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, new ImageGridAdapter.ImageGridAdapterListener() {
            public void onUpdateSlelectCount(int selectCount) {
                String str = getString(R.string.finished) + "(" + selectCount + "/" + ImageManager.getMaxCount() + ")";
                btnSumbit.setText(str);
            }

            @Override
            public void onMaxTip(int maxTip) {
                Toast toast = Toast.makeText(ImageGridActivity.this, String.format(getString(R.string.max_select), ImageManager.getMaxCount() - ImageManager.getInstance().getSourcePathList().size()), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        });
        adapter.setEnableSelect(isEnableSelect);
        gridView.setAdapter(adapter);
        if (isEnableSelect) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    Log.d(TAG,"onItemClick");
                    // Only redraws the grid; this handler changes no selection state itself.
                    adapter.notifyDataSetChanged();

                }
            });
        } else {
            // 不可以得多选的话,点击后打开文件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The position indexes dataList directly, which relies on the adapter showing
                    // that same list in the same order.
                    MediaItem image = dataList.get(position);
                    String filePath = image.getSourcePath();
                    FileUtils.openImageFile(ImageGridActivity.this, filePath);
                }
            });
        }
    }

    /**
     * The dialog is built once and reused on later taps.
     */
    private void saveImage() {
        if (null == proDialog) {
            proDialog = new ProgressDialog(ImageGridActivity.this);
            proDialog.setMessage(getString(R.string.handleing));
        }
        VdsAgent.showDialog(proDialog);
        // compressImages runs off the main thread. The dialog is dismissed and back(true) is
        // called only after it returns, so the caller gets its result once compression has
        // finished.
        Thread th = new Thread() {
            public void run() {
                ImageManager.getInstance().compressImages();
                proDialog.dismiss();
                back(true);
            }
        };
        th.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the same false result as the back button, instead of the
        // default finish, so the caller receives the flag either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
