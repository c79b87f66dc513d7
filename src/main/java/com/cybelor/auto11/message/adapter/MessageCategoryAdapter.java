/*
 * Binds MessageCategoryInfo items to message_category_item rows, reusing rows through a view
 * holder kept in each view's tag. Every row loads its icon with a default placeholder and fills
 * title, description and time. An unread badge shows only for positive counts. The adapter holds
 * the caller's list by reference, so refreshes happen by changing that list and calling
 * notifyDataSetChanged.
 */
package com.cybelor.auto11.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.MessageCategoryInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class MessageCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<MessageCategoryInfo> categories;

    public MessageCategoryAdapter(Context context,
            List<MessageCategoryInfo> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCategoryViewHolder holder = null;
        // A null convertView means a new row must be inflated and its holder built; otherwise the
        // holder comes from the recycled row's tag.
        if (null == convertView) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(
                    R.layout.message_category_item, parent, false);

            holder = new MessageCategoryViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.message_category_images);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.message_category_title_text);
            holder.descText = (TextView) convertView
                    .findViewById(R.id.message_category_desc_text);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.message_category_time_text);
            holder.unreadCountText = (TextView) convertView
                    .findViewById(R.id.message_category_unread_count);
            convertView.setTag(holder);
        } else {
            holder = (MessageCategoryViewHolder) convertView.getTag();
        }

        MessageCategoryInfo category = categories.get(position);
        // The icon is requested for every bind, so a recycled row replaces the previous category's
        // image, with common_default_img shown while loading.
        GlideImageLoader.loadImageWithPlaceholder(context,
                category.getmIconUrl(), R.drawable.common_default_img,
                holder.iconView, Priority.NORMAL);
        holder.titleText.setText(category.getmTitle());
        holder.descText.setText(category.getmContent());
        holder.timeText.setText(category.getmTime());
        // A count of 0 or less hides the badge with GONE. Both branches set visibility because a
        // recycled row may come from a category with a different count.
        if (category.getmUnreadCount() > 0) {
            // Concatenating with an empty string makes the count a String, because setText with a
            // bare int would be read as a string resource id; for example, 3 shows as "3".
            holder.unreadCountText.setText("" + category.getmUnreadCount());
            holder.unreadCountText.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class MessageCategoryViewHolder {
        public ImageView iconView;
        public TextView titleText;
        public TextView descText;
        public TextView timeText;
        public TextView unreadCountText;
    }
}
