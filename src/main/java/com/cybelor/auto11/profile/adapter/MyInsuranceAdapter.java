/*
 * Shows insurance records as rows, one per entry of the list passed in. Each row holds the
 * reservation code, date, plate number, status, and a strip of at most four photo thumbnails
 * loaded through GlideImageLoader. Rows are recycled, but their child views are looked up again on
 * every bind.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.MyInsuranceImagesData;
import com.cybelor.auto11.base.entity.MyInsuranceRecordData;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class MyInsuranceAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<MyInsuranceRecordData> mMyInsuranceList;

    public MyInsuranceAdapter(Context context, List<MyInsuranceRecordData> data) {
        mMyInsuranceList = data;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list passed in must not be null; items are the records themselves, and ids are their
        // positions.
        return mMyInsuranceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyInsuranceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled one is filled in again below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.profile_my_insurance_record_item, parent, false);
        }
        MyInsuranceRecordData myInsuranceRecordData = mMyInsuranceList.get(position);
        ((TextView) convertView.findViewById(R.id.my_insurance_nomber_text)).setText(myInsuranceRecordData.getmReservationCode());
        ((TextView) convertView.findViewById(R.id.my_insurance_time)).setText(myInsuranceRecordData.getmReservationDate());
        ((TextView) convertView.findViewById(R.id.my_insurance_plate_number)).setText(myInsuranceRecordData.getmPlateNumber());
        ((TextView) convertView.findViewById(R.id.my_insurance_status)).setText(myInsuranceRecordData.getmStatus());

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.my_insurance_image_linear);
        // A recycled row still holds the previous record's thumbnails, so they are cleared before
        // this record's are added.
        linearLayout.removeAllViews();
        for (int i = 0; i < myInsuranceRecordData.getmImageUrlList().size(); i++) {
            ImageView carPhotosImageView = (ImageView) mLayoutInflater
                    .inflate(R.layout.profile_my_insurance_record_item_image, parent, false);
            // Each image entry is cast to MyInsuranceImagesData and its URL loaded at normal
            // priority, showing the default image until the load finishes.
            GlideImageLoader.loadImageWithPlaceholder(mContext,
                    ((MyInsuranceImagesData) myInsuranceRecordData.getmImageUrlList().get(i)).getmImageUrl(),
                    R.drawable.common_default_img, carPhotosImageView, Priority.NORMAL);
            linearLayout.addView(carPhotosImageView);
            // The loop stops after index 3, so at most four thumbnails appear; a record with six
            // images shows indexes 0 to 3.
            if (i == 3) {
                break;
            }
        }
        return convertView;
    }

}
