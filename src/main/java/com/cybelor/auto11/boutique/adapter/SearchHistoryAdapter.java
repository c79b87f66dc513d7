/*
 * Shows past search terms as a list. Tapping a row puts its text into the search EditText given to
 * the constructor, without starting a search itself.
 */
package com.cybelor.auto11.boutique.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.R;

import java.util.List;

/**
 * 搜索历史adapter
 */

public class SearchHistoryAdapter extends BaseAdapter {
    /**
     * item列表数据
     */
    private List<String> items;

    private LayoutInflater inflater;

    private EditText searchInput;

    private Context context;

    public SearchHistoryAdapter(Context context, List<String> items, EditText searchInput) {
        this.items = items;
        this.searchInput = searchInput;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.search_history_item, parent, false);
        }
        // The row stores its current position in the tag, and the click handler reads that tag at
        // tap time, so a recycled view copies the term it now shows rather than the one it was
        // built for.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchInput.setText(items.get((Integer) view.getTag()));
            }
        });
        TextView searchHistory = (TextView) view.findViewById(R.id.search_history_text);
        searchHistory.setText(items.get(position));
        return view;
    }
}
