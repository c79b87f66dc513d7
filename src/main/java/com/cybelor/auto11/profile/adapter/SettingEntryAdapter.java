/*
 * Feeds the settings list from two parallel arrays of eight icon and title resource ids, where a 0
 * in both marks a separator row drawn from an empty layout. getItemViewType sorts rows into these
 * two layouts so the list hands back a matching convertView. Only icon rows carry a ViewHolder.
 * Index 5 also shows the current version name in its trailing text.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.update.UpdateDialogHelper;

public class SettingEntryAdapter extends BaseAdapter {
    private Context context = null;

    /**
     * This array must keep the same length and order as titles, since both are read with the same
     * index.
     */
    private int[] icons = {
            R.drawable.big_nickname_icon,
            R.drawable.big_password_icon,
            R.drawable.big_delete_icon,
            0,
            R.drawable.big_sevice_icon,
            R.drawable.all_update_icon,
            R.drawable.big_telephone_icon,
            R.drawable.big_tips_icon
    };

    private int[] titles = {
            R.string.modify_nickname,
            R.string.profile_account_safe,
            R.string.profile_clean_cache,
            0,
            R.string.profile_my_online_service,
            R.string.profile_about_auto11_update,
            R.string.profile_my_service_phone,
            R.string.profile_about_auto11
    };

    public SettingEntryAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int itemName) {
        return null;
    }

    @Override
    public long getItemId(int itemId) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int itemId) {
        // Type 0 is an icon row and type 1 a separator; getViewTypeCount's 2 covers both.
        return icons[itemId] > 0 ? 0 : 1;
    }

    @Override
    public View getView(int itemId, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View itemView = null;
        if (null == convertView) {
            holder = new ViewHolder();
            if (icons[itemId] > 0) {
                itemView = LayoutInflater.from(context).inflate(
                        R.layout.setting_entry_item, parent, false);
                holder.iconView = (ImageView) itemView
                        .findViewById(R.id.setting_entry_item_icon);
                holder.nameText = (TextView) itemView
                        .findViewById(R.id.setting_entry_item_name);
                holder.moreText = (TextView) itemView
                        .findViewById(R.id.setting_entry_item_more);
                itemView.setTag(holder);
            } else {
                itemView = LayoutInflater.from(context).inflate(
                        R.layout.setting_entry_empty_item, parent, false);
            }
        } else {
            // A reused separator row has no tag, so holder is null for it; only icon rows use the
            // holder below.
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        if (icons[itemId] > 0) {
            holder.iconView.setImageResource(icons[itemId]);
            holder.nameText.setText(titles[itemId]);
        }
        // Index 5 has an icon, so its holder is set. Every other icon row clears the trailing
        // text, because a recycled row may still show the version.
        if (itemId == 5) {
            // 检查新版本：显示当前版本号
            holder.moreText.setText(UpdateDialogHelper.getVersionName(context) + "    ");
        } else {
            if (holder != null && holder.moreText != null) {
                holder.moreText.setText("");
            }
        }

        return itemView;
    }

    class ViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public TextView moreText;
    }
}
