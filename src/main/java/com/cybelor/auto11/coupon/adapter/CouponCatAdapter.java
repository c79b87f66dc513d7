/*
 * Shows coupon categories as grid cells and highlights the one whose pid matches selectedPid with
 * a selected background and a visible state icon. Rows are reused through a holder kept in the
 * view's plain tag, while the bound category is stored under a separate keyed tag. refresh swaps
 * the list and the selection but does not itself call notifyDataSetChanged.
 */
package com.cybelor.auto11.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CouponCat;

import java.util.List;

/**
 * 优惠券类别界面适配
 * 
 */
public class CouponCatAdapter extends BaseAdapter {

    // 界面上下文
    private Context context;
    // 优惠券类别列表
    private List<CouponCat> cats;
    // 选中类别
    private String selectedPid;

    /**
     * constructor
     * 
     * @param context 界面上下文
     * @param cats 待显示数据
     * @param selectedPid 选中类别
     */
    public CouponCatAdapter(Context context, List<CouponCat> cats, String
        selectedPid) {
        this.context = context;
        this.cats = cats;
        this.selectedPid = selectedPid;
    }

    //刷新列表
    public void refresh(List<CouponCat> cats, String selectedPid) {
        this.cats = cats;
        this.selectedPid = selectedPid;
    }

    @Override
    public int getCount() {
        // A null list from the constructor or refresh would throw here.
        return cats.size();
    }

    /**
     * 获取指定优惠券类别
     * 
     * @param index 索引位置
     * @return 优惠券类别实例
     */
    public CouponCat getCat(int index) {
        return cats.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every cell reports id 0, so cells are told apart by position.
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return getCat(index);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CouponCatViewHolder holder;
        View view;

        // A new cell is inflated only when none can be reused; otherwise its holder comes back
        // from the tag.
        if (null == convertView) {
            holder = new CouponCatViewHolder();

            view = LayoutInflater.from(context)
                    .inflate(R.layout.coupon_receive_cat_grid_item, parent, false);
            holder.bgLayout = (LinearLayout)view.findViewById(R.id.bg_layout);
            holder.stateImage = (ImageView)view.findViewById(R.id.state_imageview);
            holder.labelView = (TextView)view.findViewById(R.id.label_textview);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CouponCatViewHolder)view.getTag();
        }

        CouponCat cat = cats.get(index);

        holder.labelView.setText(cat.getmName());
        // selectedPid is the receiver of equals, so it must not be null; a category whose pid is
        // null just counts as unselected.
        if (selectedPid.equals(cat.getmPid())) {
            holder.bgLayout.setBackgroundResource(R.drawable.coupon_cat_grid_item_selected_bg);
            holder.stateImage.setVisibility(View.VISIBLE);
        } else {
            holder.bgLayout.setBackgroundResource(R.drawable.coupon_cat_grid_item_bg);
            holder.stateImage.setVisibility(View.GONE);
        }

        // The category is stored under a key equal to the row's id, so the holder in the plain tag
        // is not overwritten.
        view.setTag(view.getId(), cat);

        return view;
    }

    class CouponCatViewHolder {
        LinearLayout bgLayout;
        ImageView stateImage;
        TextView labelView;
    }
}
