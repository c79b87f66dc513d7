/*
 * Backs a list of saved oil cards, each row showing a logo, title and card number, in one of two
 * modes. In selection mode a row tap returns the card to the hosting activity as the
 * "HistoryOilProduct" result and finishes it. In delete mode only the row's delete icon responds:
 * it asks for confirmation, then posts the card's Pid to the delete endpoint. On success the card
 * is removed from the product list and the list redraws. Each bound row gets its own
 * PositionClickListener tied to its position, and the tapped view's id tells the two kinds of tap
 * apart.
 */
package com.cybelor.auto11.oilcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.OilProduct;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must be an OilCardHistoryActivity, because delete failures are cast to it
 * and passed to its handleError.
 */
public class OilCardHistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private LayoutInflater inflater;
    private List<OilProduct> products;
    /**
     * Read on every getView, so after setDeleteMode the caller has to refresh the list for visible
     * rows to switch mode.
     */
    private boolean deleteMode;

    /**
     * @param deleteMode true-删除模式，false-选择模式
     */
    public OilCardHistoryAdapter(Activity activity, List<OilProduct> products, boolean deleteMode) {
        this.activity = activity;
        this.products = products;
        this.deleteMode = deleteMode;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int index) {
        return products.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.oil_card_history_item, parent, false);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
            holder.cardNumberView = (TextView) convertView.findViewById(R.id.card_number_view);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OilProduct product = products.get(position);
        // Types "0" and "1" each pass a different drawable along with the logo URL; any other type
        // loads nothing into the icon.
        if (product.mType.equals("0")) { // 石化
            GlideImageLoader.loadImageWithPlaceholder(activity, product.mImageLogo, R.drawable.oil_sinopec,
                    holder.iconView, Priority.HIGH);
        } else if (product.mType.equals("1")) { // 石油
            GlideImageLoader.loadImageWithPlaceholder(activity, product.mImageLogo,
                    R.drawable.oil_china_petroleum, holder.iconView, Priority.HIGH);
        }
        holder.titleView.setText(product.mTitle);
        holder.cardNumberView.setText(product.mCardNO);

        PositionClickListener positionClickListener = new PositionClickListener(position);
        // Listeners are set and cleared in pairs because rows are recycled: without clearing, a
        // row reused after a mode change would still answer taps on the element that the other
        // mode uses.
        if (deleteMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.itemLayout.setOnClickListener(null);
            holder.deleteView.setOnClickListener(positionClickListener);
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
            holder.itemLayout.setOnClickListener(positionClickListener);
        }

        return convertView;
    }

    /**
     * The row is removed only in the success callback, so a failed request leaves the list
     * unchanged. products.remove matches the object captured at click time, not a position.
     */
    private void deleteProduct(OilProduct product) {
        // 调接口删除
        JSONObject params = new JSONObject();
        try {
            params.put("Pid", product.mPid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.deleteHistoryOilCardUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                products.remove(product);
                notifyDataSetChanged();
                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure2(SAException ex) {
                ((OilCardHistoryActivity) activity).handleError(ex);
            }
        });
    }

    class ViewHolder {
        private LinearLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView cardNumberView;
        private ImageView deleteView;
    }

    @Override
    public void onClick(View view) {
    }

    public class PositionClickListener implements View.OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Looks up the product at click time, using the position captured when the row was
            // last bound.
            final OilProduct product = products.get(position);
            if (product == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.item_layout:
                    Intent intent = new Intent();
                    // The product travels as a Serializable extra, and OilRechargeActivity reads
                    // it back under the same key for request 60001.
                    intent.putExtra("HistoryOilProduct", product);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    break;
                case R.id.delete_view:
                    // 弹出提示框，确认删除
                    DialogHelper.showCustomDialog(activity, 2,
                            activity.getResources().getString(R.string.oil_card_history_del),
                            product.mTitle + ":\n" + product.mCardNO, new DialogHelper.SelectCallback() {
                                @Override
                                public void onResult(int which) {
                                    // Only -1 from the dialog sends the delete request; any other
                                    // result does nothing.
                                    if (-1 == which) {
                                        deleteProduct(product);
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }

    }
}
