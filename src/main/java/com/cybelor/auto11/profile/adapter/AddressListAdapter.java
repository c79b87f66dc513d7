/*
 * Binds type 0 addresses to list rows, one row per entry of a list shared with the caller, who
 * refills it and calls notifyDataSetChanged. Each row shows consignee, phone and the joined
 * address. The default address gets red strips and a different edit icon. The edit icon opens
 * AddressEditActivity with that address under "address-data" and "addr-type" 0. Rows are recycled
 * through a ViewHolder kept in the row's tag.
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

public class AddressListAdapter extends BaseAdapter {
    private Context context = null;
    private List<AddressInfo> addresses = null;

    public AddressListAdapter(Context ctx, List<AddressInfo> addrs) {
        context = ctx;
        addresses = addrs;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return null != addresses ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int itemName) {
        // Fixed values are returned here and in getItemId; AddressActivity reads its own list by
        // position instead.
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
        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // the holder stored in its tag.
        if (null == itemView) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.profile_address_item, parent, false);
            holder.defaultBkg = itemView
                    .findViewById(R.id.profile_addr_item_bkg);
            holder.defaultBkgAlt = itemView
                    .findViewById(R.id.profile_addr_item_bkg1);
            holder.nameText = (TextView) itemView
                    .findViewById(R.id.profile_addr_item_name);
            holder.phoneText = (TextView) itemView
                    .findViewById(R.id.profile_addr_item_phone);
            holder.addrText = (TextView) itemView
                    .findViewById(R.id.profile_addr_item_addr);
            holder.editIcon = (ImageView) itemView
                    .findViewById(R.id.profile_addr_item_edit);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        AddressInfo addr = addresses.get(itemId);
        // The default flag is unboxed, so getmIsDefaultAddress must return a non-null Boolean.
        // True turns both strips red; false gives the division-line colour and white.
        holder.defaultBkg.setBackgroundColor(context.getResources().getColor(
                addr.getmIsDefaultAddress().booleanValue() ? R.color.common_red
                        : R.color.common_division_line));
        holder.defaultBkgAlt
                .setBackgroundColor(context.getResources().getColor(
                        addr.getmIsDefaultAddress().booleanValue() ? R.color.common_red
                                : android.R.color.white));
        holder.nameText.setText(addr.getmConsigneeName());
        holder.phoneText.setText(addr.getmPhone());
        // The parts are concatenated with no separators, province first and detail last.
        holder.addrText.setText(addr.getmProvinceName() + addr.getmCityName()
                + addr.getmDistName() + addr.getmAreaName()
                + addr.getmDetailAddress());
        if (addr.getmIsDefaultAddress().booleanValue()) {
            holder.editIcon.setImageResource(R.drawable.all_reledit_icon);
        } else {
            holder.editIcon.setImageResource(R.drawable.all_edit_icon);
        }
        // The position goes in the icon's tag and is read back at click time, so a recycled row
        // edits the address it currently shows rather than the one it was first built for.
        holder.editIcon.setTag(itemId);
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                Intent intent = new Intent(context.getApplicationContext(),
                        AddressEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address-data", addresses.get(index));
                bundle.putInt("addr-type", 0);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        return itemView;
    }

    class ViewHolder {
        public View defaultBkg;
        public View defaultBkgAlt;
        public TextView nameText;
        public TextView phoneText;
        public TextView addrText;
        public ImageView editIcon;
    }
}
