/*
 * Lists the caller's services, each with a check mark, image, name, area and expiry, and flips a
 * service's mIsCheck flag when its row is clicked. After each flip the adapter redraws the list
 * and recomputes the shared confirm button, so from then on the button is enabled exactly when at
 * least one service is checked. The selection lives on the service objects rather than in the
 * adapter, so the caller reads it back from the same list.
 */
package com.cybelor.auto11.reservation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.AvailableServiceInfo_V2;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 可预约服务列表（已购买的服务）。点击一行切换该服务的选中状态；有选中的服务时预约按钮可用。
 * 选中状态保存在各个 AvailableServiceInfo_V2 上，调用方据此收集选中的服务。
 */
public class AvailableServiceAdapter extends BaseAdapter {

    /**
     * Used for image loading and for the area and expiry format strings.
     */
    private Context context;

    /**
     * The confirm button belongs to the screen; the adapter only changes its enabled state.
     */
    private Button confirmButton;

    /**
     * The caller's list itself; each element's check flag is the selection state.
     */
    private List<AvailableServiceInfo_V2> services;

    private LayoutInflater inflater;

    public AvailableServiceAdapter(Context context, Button confirmButton,
            List<AvailableServiceInfo_V2> services) {
        this.context = context;
        this.confirmButton = confirmButton;
        this.services = services;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    class ServiceViewHolder {
        ImageView checkImage;
        ImageView productImage;
        TextView nameText;
        TextView areaText;
        TextView expireText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder = null;
        // A row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the holder from the tag is reused.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.resv_available_service_item,
                    parent, false);
            holder = new ServiceViewHolder();
            holder.checkImage = (ImageView) convertView
                    .findViewById(R.id.available_service_check);
            holder.productImage = (ImageView) convertView
                    .findViewById(R.id.available_service_image);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.available_service_name);
            holder.areaText = (TextView) convertView
                    .findViewById(R.id.available_service_area);
            holder.expireText = (TextView) convertView
                    .findViewById(R.id.available_service_expire);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }

        AvailableServiceInfo_V2 info = services.get(position);
        // The check image's selected state follows mIsCheck, and the drawable for each state
        // decides how it looks.
        holder.checkImage.setSelected(info.ismIsCheck());
        // common_default_img shows while the product image loads.
        GlideImageLoader.loadImageWithPlaceholder(context, info.getmProdcutImage(),
                R.drawable.common_default_img, holder.productImage, Priority.NORMAL);
        holder.nameText.setText(info.getmProductName());
        // Area and expiry text each come from a resource template, with the value passed to
        // String.format as its argument.
        holder.areaText.setText(String.format(
                context.getString(R.string.resv_available_service_area),
                info.getmServiceArea()));
        holder.expireText.setText(String.format(
                context.getString(R.string.resv_available_service_expire),
                info.getmExpireDate()));

        // Rebound on every call so a recycled row toggles the service it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the service up by position when the click happens, so it flips whatever
                // the list holds at that position at that moment.
                AvailableServiceInfo_V2 service = services.get(position);
                service.setmIsCheck(!service.ismIsCheck());
                // Rebinds the visible rows so the check mark picks up the new flag; for example,
                // tapping an unchecked row sets its flag to true and the redraw selects its check
                // image.
                notifyDataSetChanged();
                refreshConfirmButton();
            }
        });
        return convertView;
    }

    /**
     * The button is left as the layout made it until the first toggle; the caller's empty check
     * covers a tap before any change.
     */
    private void refreshConfirmButton() {
        boolean anyChecked = false;
        // Stops at the first checked service and skips null entries. For example, flags [false,
        // true, false] enable the button, and all false disables it.
        for (AvailableServiceInfo_V2 service : services) {
            if (service != null && service.ismIsCheck()) {
                anyChecked = true;
                break;
            }
        }
        confirmButton.setEnabled(anyChecked);
    }
}
