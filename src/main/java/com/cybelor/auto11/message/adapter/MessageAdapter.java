/*
 * Binds MessageInfo items to message_item rows and reuses rows through a view holder kept in each
 * view's tag. The adapter holds the caller's list by reference, so the activity changes that list
 * and calls notifyDataSetChanged instead of passing in a new one.
 */
package com.cybelor.auto11.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.MessageInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<MessageInfo> messages;
    private LayoutInflater inflater;
    private Context context;

    public MessageAdapter(Context context, List<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        // The inflater is fetched once here and used for every new row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is cleared or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_item, parent,
                    false);
            holder = new MessageViewHolder();
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.message_item_title_text);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.msg_date_time);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.message_item_desc_text);
            holder.pictureView = (ImageView) convertView
                    .findViewById(R.id.msg_image);
            convertView.setTag(holder);
        }

        // The holder is read from the tag on both paths, which covers newly inflated and recycled
        // rows alike.
        holder = (MessageViewHolder) convertView.getTag();

        MessageInfo msg = messages.get(position);
        holder.titleText.setText(msg.getmTitle());
        holder.timeText.setText(msg.getmTime());
        holder.contentText.setText(msg.getmContent());

        String pictureUrl = msg.getmPictureUrl();
        // A null or empty URL hides the image with GONE so it takes no space. The other branch has
        // to set VISIBLE again because a recycled row may have been hidden for an earlier message.
        if (TextUtils.isEmpty(pictureUrl)) {
            holder.pictureView.setVisibility(View.GONE);
        } else {
            holder.pictureView.setVisibility(View.VISIBLE);
            // Shows a placeholder drawable while the picture loads, at normal priority.
            GlideImageLoader.loadImageWithPlaceholder(context, pictureUrl,
                    R.drawable.home_banner_none1280, holder.pictureView,
                    Priority.NORMAL);
        }

        return convertView;
    }

    public class MessageViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView contentText;
        public ImageView pictureView;
    }

}
