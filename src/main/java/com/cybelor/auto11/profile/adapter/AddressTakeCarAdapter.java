/*
 * Binds type 1 addresses to rows that show only the joined address and an edit icon, over a list
 * shared with the caller. Rows are recycled through a ViewHolder in the tag. Tapping the icon
 * opens AddressEditActivity with that address under "address-data" and "addr-type" 1.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.AddressInfo;
import com.cybelor.auto11.profile.activity.AddressEditActivity;

import java.util.List;

/**
 * 文件说明：我的地址_收车
 */
public class AddressTakeCarAdapter extends BaseAdapter {
    private Context context = null;
    private List<AddressInfo> addresses = null;

    public AddressTakeCarAdapter(Context ctx, List<AddressInfo> addrs) {
        context = ctx;
        addresses = addrs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getItemId return fixed values, so rows are
        // identified only by position.
        return null != addresses ? addresses.size() : 0;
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
    public View getView(int itemId, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView = convertView;
        if (null == itemView) {
            // Only a new row is inflated and searched; a reused row takes its holder from the tag.
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.profile_addr_takecar_item, parent, false);
            holder.addrText = (TextView) itemView
                    .findViewById(R.id.profile_addr_item_addr);
            holder.editIcon = (ImageView) itemView
                    .findViewById(R.id.profile_addr_item_edit);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        AddressInfo addr = addresses.get(itemId);
        // Parts are joined without separators, province first and detail last.
        holder.addrText.setText(addr.getmProvinceName() + addr.getmCityName()
                + addr.getmDistName() + addr.getmAreaName()
                + addr.getmDetailAddress());

        // The default address gets the alternate edit icon; its Boolean flag is unboxed, so it
        // must not be null.
        if (addr.getmIsDefaultAddress().booleanValue()) {
            holder.editIcon.setImageResource(R.drawable.all_reledit_icon);
        } else {
            holder.editIcon.setImageResource(R.drawable.all_edit_icon);
        }
        // The icon's tag holds the position and is read when clicked, so a reused row opens the
        // address it currently displays.
        holder.editIcon.setTag(itemId);
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                Intent intent = new Intent(context.getApplicationContext(),
                        AddressEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address-data", addresses.get(index));
                bundle.putInt("addr-type", 1);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        return itemView;
    }

    class ViewHolder {
        public TextView addrText;
        public ImageView editIcon;
    }
}
