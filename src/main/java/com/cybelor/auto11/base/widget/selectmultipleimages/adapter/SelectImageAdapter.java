/*
 * Binds photo paths to grid cells one-to-one, showing each thumbnail through ImageLoader and
 * marking a cell checked when its path is in selectedImages. The adapter only reads
 * selectedImages; toggle clicks are passed with the cell's position to an OnItemCheckListener
 * together with the cell's choose button.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.selectmultipleimages.util.ImageLoader;

import java.util.ArrayList;

/**
 * 照片列表适配器
 */
public class SelectImageAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();



    // 照片路径
    private ArrayList<String> images;

    private Context context;

    // 选择的照片
    private ArrayList<String> selectedImages;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param images  所有的照片路径集合
     */
    public SelectImageAdapter(Context context, ArrayList<String> selectedImages, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the path at this position, so callers can map a clicked cell back to its file.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.image_view);
            holder.checkBox = (ToggleButton) view.findViewById(R.id.toggle_button);
            holder.chooseButton = (Button) view.findViewById(R.id.choosedbt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 处理缩略图
        if (images != null && images.size() > position) {
            String path = images.get(position);
            // Tags the view with its path before the load request, the same tagging FolderAdapter
            // and CameraSelectAdapter do.
            holder.imageView.setTag(path);
            imageLoader.displayImage(holder.imageView, null, path);
        } else {
            holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
        }

        // Positions are stored on both buttons so the shared listener can tell which cell was
        // clicked after views are recycled.
        holder.checkBox.setTag(position);
        holder.chooseButton.setTag(position);
        // 是否被选
        if (selectedImages.contains(images.get(position))) {
            // Checked state and the choose button's visibility are both set on every bind, so a
            // recycled view never keeps another cell's state.
            holder.checkBox.setChecked(true);
            holder.chooseButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.chooseButton.setVisibility(View.GONE);
        }
        // 监听选择按钮状态改变
        holder.checkBox.setOnClickListener(new CheckClickListener(holder.chooseButton));
        return view;
    }

    ImageLoader imageLoader;

    // 监听选择按钮状态改变
    private OnItemCheckListener listener;

    // 指示选中状态
    private class CheckClickListener implements View.OnClickListener {
        /**
         * The choose button of the cell this listener was created for, handed to the callback
         * unchanged.
         */
        Button button;

        public CheckClickListener(Button button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof ToggleButton) {
                ToggleButton checkBox = (ToggleButton) v;
                // The position written into the tag by getView for the cell this toggle currently
                // shows.
                int position = (Integer) checkBox.getTag();
                // Clicks are dropped when no listener is set or the position is no longer inside
                // images.
                if (images != null && listener != null && position < images.size()) {
                    listener.onItemChecked(checkBox, position, checkBox.isChecked(),button);
                }
            }
        }
    }

    public interface OnItemCheckListener {
        /**
         * position indexes images directly; isChecked is the toggle's state after the click.
         */
        void onItemChecked(ToggleButton checkBox, int position, boolean isChecked,Button button);
    }

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    // 缓存View,提高效率
    private class ViewHolder {
        // 缩略图
        public ImageView imageView;
        // CheckBox
        public ToggleButton checkBox;
        //chooseButton
        public Button chooseButton;
    }
}
