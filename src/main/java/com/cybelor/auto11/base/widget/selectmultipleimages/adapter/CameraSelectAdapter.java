/*
 * Binds a grid of photo paths to cells, with an optional camera cell at position 0 that shifts
 * every photo index down by one. Tapping the camera cell checks that fewer than three photos are
 * selected and that the CAMERA permission is held, then starts the system capture activity with
 * request code 2, writing to a fresh file whose name is kept in the static capturedPhotoName. Each
 * photo cell shows its thumbnail through ImageLoader and is checked when its path is in
 * selectedImages. The adapter only reads selectedImages and passes toggle clicks to an
 * OnItemCheckListener with the shifted index.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.widget.selectmultipleimages.util.ImageLoader;
import com.cybelor.auto11.utlis.CommonUtility;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片列表适配器
 */
public class CameraSelectAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();



    // 照片路径
    private ArrayList<String> images;

    /**
     * Must be an Activity: the constructor and openCamera cast it, so any other Context throws
     * ClassCastException.
     */
    private Context context;
    /**
     * Each instance keeps the value passed to its own constructor.
     */
    private boolean showCamera;

    /**
     * Static, so it is shared by every instance and overwritten on each camera launch; it holds
     * only the file name, and the full file is AppStorage.IMAGES_DIR plus this name.
     */
    public static String capturedPhotoName;

    // 选择的照片
    private ArrayList<String> selectedImages;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param images  所有的照片路径集合
     */
    public CameraSelectAdapter(Context context, ArrayList<String> selectedImages, ArrayList<String> images, boolean showCamera) {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
        imageLoader = new ImageLoader(context);
        // The cast here means a non-Activity context fails at construction rather than on the
        // first camera tap.
        PermissionHelper.getInstance((Activity) context);
        this.showCamera = showCamera;
    }

    @Override
    public int getCount() {
        // With the camera cell shown, 5 paths give 6 cells: position 0 is the camera and positions
        // 1 to 5 map to indexes 0 to 4.
        return showCamera ? images.size() + 1 : images.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        // 显示相机时第一格为相机，照片下标后移一位
        int index = showCamera ? position - 1 : position;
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


        // Tags hold the image index, not the grid position, so CheckClickListener reports indexes
        // into images; the camera cell gets -1 but its toggle is hidden.
        holder.checkBox.setTag(index);
        holder.chooseButton.setTag(index);

        // 处理缩略图
        if (showCamera && position == 0) {

            // The camera cell has no selection state, so both selection controls are hidden.
            holder.imageView.setImageResource(R.drawable.camera);
            holder.checkBox.setVisibility(View.GONE);
            holder.chooseButton.setVisibility(View.GONE);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps the selection at three: with 3 paths already in selectedImages the tap
                    // only shows a toast.
                    if (selectedImages.size() >= 3) {
                        Toast.makeText(context, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
                    } else {
                        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                            openCamera();
                        } else {
                            // 未申请拍照权限，请求权限
                            PermissionHelper.requestPermissionWithRationale(
                                    Manifest.permission.CAMERA,
                                    context.getString(R.string.need_camera_permission_select_img),
                                    new PermissionHelper.GrantedCallback() {
                                        @Override
                                        public void onGranted() {
                                            // Runs after the user grants the permission, so the
                                            // capture starts without a second tap.
                                            openCamera();
                                        }
                                    });
                        }

                    }


                }
            });
        } else {
            // 复用相机格的View时恢复照片格状态
            holder.checkBox.setVisibility(View.VISIBLE);
            // A recycled camera cell would otherwise keep its listener and open the camera when a
            // photo is tapped.
            holder.imageView.setOnClickListener(null);
            holder.imageView.setClickable(false);

            if (images != null && images.size() > index) {
                String path = images.get(index);
                holder.imageView.setTag(path);
                imageLoader.displayImage(holder.imageView, null, path);
            } else {
                holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
            }

            // 是否被选
            if (selectedImages.contains(images.get(index))) {
                // Membership is tested by path string through contains, so checked state follows
                // the shared list on every rebind.
                holder.checkBox.setChecked(true);
                holder.chooseButton.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setChecked(false);
                holder.chooseButton.setVisibility(View.GONE);
            }
            // 监听选择按钮状态改变
            holder.checkBox.setOnClickListener(new CheckClickListener(holder.chooseButton));
        }



        return view;
    }

    ImageLoader imageLoader;

    /**
     * Every call picks a new file name in AppStorage.IMAGES_DIR and starts the capture with
     * request code 2.
     */
    private void openCamera() {
        Intent camera = null;
        // Each launch gets a new name, so an earlier capture file is not reused.
        capturedPhotoName = CommonUtility.createImageFileName();
        //创建图片存储地址
        File file = new File(AppStorage.IMAGES_DIR, capturedPhotoName);
        if (file != null) {
            //开启系统相机
            camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //适配7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.cybelor.auto11.fileprovider", file));// 图片存放地址
            } else {
                // 图片存放地址
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            ((Activity) context).startActivityForResult(camera, 2);
        }
    }

    // 监听选择按钮状态改变
    private OnItemCheckListener listener;

    // 指示选中状态
    private class CheckClickListener implements View.OnClickListener {
        /**
         * The cell's choose button, passed through to the listener so it can change the indicator
         * for this cell.
         */
        Button button;

        public CheckClickListener(Button button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof ToggleButton) {
                ToggleButton checkBox = (ToggleButton) v;
                // Reads the index stored by getView for the cell this toggle currently belongs to.
                int position = (Integer) checkBox.getTag();
                // Clicks are dropped when no listener is set or the index is outside images.
                if (images != null && listener != null && position < images.size()) {
                    listener.onItemChecked(checkBox, position, checkBox.isChecked(), button);
                }
            }
        }
    }

    public interface OnItemCheckListener {
        /**
         * position is an index into images with the camera offset already removed; isChecked is
         * the toggle's state after the click.
         */
        void onItemChecked(ToggleButton checkBox, int position, boolean isChecked, Button button);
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
