/*
 * Lists image folders, each cell showing the folder name with its count and the folder's first
 * image as cover. Tapping a cover puts that folder's image list in the static
 * ShowAllPhotoActivity.allPhotos and starts that activity with the folder name as the "folderName"
 * extra.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.selectmultipleimages.ShowAllPhotoActivity;
import com.cybelor.auto11.base.widget.selectmultipleimages.model.ImageFolder;
import com.cybelor.auto11.base.widget.selectmultipleimages.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片所在文件列表Adapter
 */

public class FolderAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();

    private Context context;

    private List<ImageFolder> folders;

    ImageLoader imageLoader;
    /**
     * A shared field reassigned on every getView call, so it is only valid within the current
     * call.
     */
    ViewHolder viewHolder = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param folders 图片所在文件
     */
    public FolderAdapter(Context context, List<ImageFolder> folders) {
        imageLoader = new ImageLoader(context);
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the folder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.plugin_camera_select_folder, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.file_image);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);

            // Stretches the cover to the image view's bounds whatever the picture's aspect ratio.
            viewHolder.imageView.setAdjustViewBounds(true);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 处理缩略图和文件夹
        if (folders.get(position).images != null) {
            viewHolder.nameView.setText(folders.get(position).name + "("
                    + folders.get(position).count + ")");
            // The folder's first path serves as its cover, e.g. images [a.jpg, b.jpg] shows a.jpg.
            String path = folders.get(position).images.get(0);
            viewHolder.imageView.setTag(path);
            imageLoader.displayImage(viewHolder.imageView, null,
                    path);
        } else {
            viewHolder.nameView.setText(folders.get(position).name + "("
                    + folders.get(position).count + ")");
            viewHolder.imageView
                    .setImageResource(R.drawable.plugin_camera_no_pictures);
        }
        // A new listener per bind captures this position, so a recycled view opens the folder it
        // now shows.
        viewHolder.imageView.setOnClickListener(new FolderClickListener(position));
        return convertView;
    }

    // 缓存View
    private class ViewHolder {
        // 缩略图
        public ImageView imageView;
        // 文件夹名
        public TextView nameView;
    }

    private class FolderClickListener implements View.OnClickListener {

        private int position;

        public FolderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The list is passed by reference through a static field, not the intent, so it must
            // be set before startActivity; the cast throws unless the list is an ArrayList.
            ShowAllPhotoActivity.allPhotos = (ArrayList<String>) folders.get(position).images;
            Intent intent = new Intent(context, ShowAllPhotoActivity.class);
            intent.putExtra("folderName", folders.get(position).name);
            context.startActivity(intent);
        }

    }
}
