/*
 * Shows a list of image paths as thumbnails, decoding each file again with
 * CommonUtility.decodeFileSampled at a sample factor of 2 whenever its cell is bound. The path
 * list is the caller's own, so later changes appear after the adapter is notified.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.utlis.CommonUtility;

import java.util.ArrayList;

public class PublishedImageAdapter extends BaseAdapter {

    //当前选项
    private int selectedPosition = -1;
    private LayoutInflater inflater;

    private Context mContext;

    /* 选择的图片 */
    private ArrayList<String> images;


    public PublishedImageAdapter(Context mContext,ArrayList<String> images){
        this.inflater = inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.images = images;
    }

    @Override
    public int getCount() {
        // One cell per path; an empty list gives an empty grid.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_published_grida,parent,false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        //按采样率解码缩略图
        Bitmap bitmap = CommonUtility.decodeFileSampled(images.get(position), 2);
        // Each bind decodes the file again, since this adapter keeps no bitmap cache.
        holder.imageView.setImageBitmap(bitmap);
        return convertView;
    }
    public class ViewHolder{
        public ImageView imageView;
    }
}
