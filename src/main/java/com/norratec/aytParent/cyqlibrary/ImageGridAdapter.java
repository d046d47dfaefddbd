/*
 * Backs a grid of media thumbnails that the user taps to select or unselect, up to the cap
 * returned by ImageManager.getMaxCount(). getView reuses cell views through a Holder kept in the
 * view tag, asks this adapter's own ImageLoader to draw the image, and shows the check mark and
 * border for selected items. A click keeps three records of selection in step: the item's own
 * flag, the process-wide ImageManager source path list, and this adapter's selectedList. After
 * every click the listener gets the ImageManager count. clearBitmapCache shuts the loader's pool,
 * so no new image can be queued after it.
 */
package com.norratec.aytParent.cyqlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.cyqmedia.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private static final String TAG = ImageGridAdapter.class.getSimpleName();

    private ImageGridAdapterListener mListener;
    private LayoutInflater mInflater = null;
    private List<MediaItem> dataList;
    /**
     * Only gets items toggled on by clicks in this adapter; items that getView marks as selected
     * because ImageManager already lists them are not added here.
     */
    private List<MediaItem> selectedList;
    private ImageLoader mLoader;
    /**
     * True by default; when false, getView neither marks items already in ImageManager nor leaves
     * cells clickable.
     */
    private boolean isEnableSelect = true;

    public ImageGridAdapter(Context context, List<MediaItem> list,
                            ImageGridAdapterListener listener) {
        mListener = listener;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = list;
        // Each adapter gets an independent loader whose cache budget is 1024 * 1024 bytes of
        // bitmap pixels.
        mLoader = ImageLoader.newIntacnce(context);
        selectedList = new ArrayList<>();
    }

    public void clearBitmapCache() {
        // Recycles every bitmap still in the cache and shuts down the loader's thread pool; a
        // later displayBmp that misses the cache then throws from submit.
        mLoader.destory();
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView read dataList without a null check and
        // rely on the grid asking only for positions below this count.
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<MediaItem> getSelectedList() {
        return selectedList;
    }

    public boolean isEnableSelect() {
        return isEnableSelect;
    }

    public void setEnableSelect(boolean isEnableSelect) {
        this.isEnableSelect = isEnableSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_image_grid, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView
                    .findViewById(R.id.isselected);
            holder.bound = convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MediaItem item = dataList.get(position);

        // This only ever sets the flag; turning it off is left to the click handler, so an item
        // stays marked while it is in this list even if ImageManager drops it elsewhere.
        if (isEnableSelect) {
            if (ImageManager.getInstance().getSourcePathList()
                    .contains(item.getSourcePath())) {
                item.setSelected(true);
            }
        }
        // The view's tag is set to the exact path handed to the loader, so the callback can tell
        // whether a recycled cell has moved on to another item. Thumbnails load at a zero size,
        // while source files load at 320 by 320.
        if (!TextUtils.isEmpty(item.getThumbnailPath())) {
            holder.iv.setTag(item.getThumbnailPath());
            mLoader.displayBmp(holder.iv, item.getThumbnailPath(),
                    R.drawable.default_image, ImageLoader.ImageSize.getZeroSize(), callback);
        } else {
            holder.iv.setTag(item.getSourcePath());
            mLoader.displayBmp(holder.iv, item.getSourcePath(),
                    R.drawable.default_image, new ImageLoader.ImageSize(320, 320), callback);
        }

        // Both branches set visibility because a recycled cell still shows the state of the item
        // it held before.
        if (item.isSelected()) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.bound.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
            holder.bound.setVisibility(View.GONE);
        }
        // When selection is disabled, any listener a recycled view got earlier is cleared.
        if (isEnableSelect) {
            // A new listener is made on every bind so it captures this position's item; the Holder
            // is taken from the clicked view's tag.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Holder myHolder = (Holder) v.getTag();
                    // Below the cap a click toggles the item. At the cap only unselecting is
                    // allowed. Example with a cap of 9: with 8 selected, tapping an unselected
                    // item makes 9; tapping another unselected item then reaches the else branch
                    // and reports onMaxTip(0). The count comes from getSourcePathList, which first
                    // drops paths whose files are gone.
                    if (ImageManager.getInstance().getSourcePathList().size() < ImageManager
                            .getMaxCount()) {
                        item.setSelected(
                                item.isSelected() ? false : true);
                        if (item.isSelected()) {
                            myHolder.selected.setVisibility(View.VISIBLE);
                            myHolder.bound.setVisibility(View.VISIBLE);
                            // 将图片路径加入管理器
                            ImageManager.getInstance().addImageItem(item);
                            selectedList.add(item);
                        } else if (!item.isSelected()) {
                            myHolder.selected.setVisibility(View.GONE);
                            myHolder.bound.setVisibility(View.GONE);
                            ImageManager.getInstance().delImageItem(item);
                            selectedList.remove(item);
                        }
                    } else if (ImageManager.getInstance().getSourcePathList().size() >= ImageManager
                            .getMaxCount()) {
                        if (item.isSelected()) {
                            item.setSelected(
                                    item.isSelected() ? false : true);
                            // 将选中的图片移出管理器
                            myHolder.selected.setVisibility(View.GONE);
                            myHolder.bound.setVisibility(View.GONE);
                            ImageManager.getInstance().delImageItem(item);
                            selectedList.remove(item);
                        } else {
                            // The remaining count is cap minus selected; if setMaxCount lowered
                            // the cap below the number already chosen, e.g. cap 5 with 7 selected,
                            // it is -2.
                            if (mListener != null) {
                                mListener.onMaxTip(ImageManager
                                        .getMaxCount()
                                        - ImageManager.getInstance()
                                        .getSourcePathList().size());
                            }
                        }
                    }
                    // Sent after every click, including a refused one at the cap.
                    if (mListener != null) {
                        mListener
                                .onUpdateSlelectCount(ImageManager
                                        .getInstance().getSourcePathList()
                                        .size());
                    }
                }
            });

        } else {
            convertView.setOnClickListener(null);
            // setOnClickListener marks a view clickable even when given null, so clickability must
            // be switched off after it, not before.
            convertView.setClickable(false);
        }

        return convertView;
    }

    /**
     * Runs on the loader's Handler thread after a background decode, or straight away on the
     * caller's thread on a cache hit. data[0] is the path the load was asked for; the bitmap is
     * set only if it still equals the view's tag, so a stale load never overwrites a cell rebound
     * to another item. An empty path or failed decode arrives with a null bitmap and is only
     * logged.
     */
    private ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {

        @Override
        public void imageLoad(ImageView iv, Bitmap bmp, Object... data) {
            if (iv != null && bmp != null) {
                String url = (String) data[0];
                if (url != null && url.equals(iv.getTag())) {
                    iv.setImageBitmap(bmp);
                } else {
                    Log.e(TAG, "callback, bmp not match");
                }
            } else {
                Log.e(TAG, "callback, bmp null");
            }
        }
    };


    private static class Holder {
        private ImageView iv;
        private ImageView selected;
        /**
         * The view with id item_image_grid_text, shown and hidden together with the check mark.
         */
        private View bound;
    }

    /**
     * Implemented by the screen that owns the grid; every call to it is guarded by a null check,
     * so the listener may be left null.
     */
    protected interface ImageGridAdapterListener {
        /**
         * 更新已选择图片数量
         *
         * @param count 已选择个数
         */
        void onUpdateSlelectCount(int count);

        /**
         * 已达到最大可选择数量
         *
         * @param count 剩余可选择数量
         */
        void onMaxTip(int count);
    }
}
