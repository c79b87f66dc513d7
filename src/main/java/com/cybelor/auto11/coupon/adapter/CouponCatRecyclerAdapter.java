/*
 * Shows coupon categories in a RecyclerView where a tap changes the selection. createHolder
 * inflates a row and gives it a click listener that reads the category bound in the row's tag,
 * makes its pid the selection, and calls notifyDataSetChanged so every row rebinds with the new
 * highlight, then passes the tapped view to the optional listener. bindHolder gives the selected
 * row the line background and red text, and every other row a white background with normal text.
 * refresh replaces the data and selection without notifying.
 */
package com.cybelor.auto11.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CouponCat;

import java.util.List;

public class CouponCatRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private String selectedPid;
    private List<CouponCat> cats;
    /**
     * Optional; while it is null a tap only moves the highlight.
     */
    private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onItemClick(View view);
    }

    public class CouponCatRecyclerViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private Context context;

        private TextView nameView;
        private LinearLayout layoutView;

        /**
         * The text and layout ids are passed in rather than fixed, and the holder's own itemView
         * field holds the same view given to super.
         */
        public CouponCatRecyclerViewHolder(Context context, View itemView,
                                           int pid, int layoutId) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;

            this.nameView = (TextView) this.itemView.findViewById(pid);
            this.layoutView = (LinearLayout) this.itemView.findViewById(layoutId);
        }
    }

    public CouponCatRecyclerAdapter(Context context, List<CouponCat> cats, String pid) {
        this.context = context;
        this.cats = cats;
        this.selectedPid = pid;
    }

    public void refresh(List<CouponCat> cats, String pid) {
        this.cats = cats;
        this.selectedPid = pid;
    }

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public CouponCatRecyclerViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_receive_cat_recyc_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bindHolder sets this tag before a bound row can be tapped.
                CouponCat cat = (CouponCat) view.getTag();

                CouponCatRecyclerAdapter.this.selectedPid = cat.getmPid();
                // A full rebind is needed because the previously selected row must lose its
                // highlight as well.
                CouponCatRecyclerAdapter.this.notifyDataSetChanged();

                if (null != listener) {
                    listener.onItemClick(view);
                }
            }
        });

        return new CouponCatRecyclerViewHolder(this.context, view, R.id.cc_recyc_textview, R.id.cc_recyc_layout);
    }

    public void bindHolder(CouponCatRecyclerViewHolder holder, int index) {
        CouponCat cat = this.cats.get(index);
        holder.nameView.setText(cat.getmName());

        // The category pid is the receiver here, so a null selection leaves every row unselected,
        // while a null category pid would throw.
        if (cat.getmPid().equals(selectedPid)) {
            holder.layoutView.setBackgroundResource(R.drawable.wallet_radiobotton_line);
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.coupon_receive_red_color));
        } else {
            holder.layoutView.setBackgroundResource(R.color.white);
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.coupon_receive_normal_color));
        }

        // The category goes on the row root, which holds the click listener.
        holder.itemView.setTag(cat);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only builds this holder type.
        bindHolder((CouponCatRecyclerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or refresh would throw here.
        return this.cats.size();
    }
}
