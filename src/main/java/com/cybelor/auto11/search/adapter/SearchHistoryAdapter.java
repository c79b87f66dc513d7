/*
 * Backs a list of past search strings: each row shows one string, and tapping it puts that string
 * into the given input field and runs it through the hosting SearchActivity's search method. The
 * context passed in must therefore be that activity, since the click handler casts it.
 */
package com.cybelor.auto11.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.SearchActivity;

import java.util.List;

/**
 * 文件名：SearchHistoryAdapter.java
 * 描    述：历史搜索
 */

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private EditText inputField;
    private List<String> items;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context c, List<String> itemMap, EditText edit) {
        items = itemMap;
        inputField = edit;
        context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater
                    .inflate(R.layout.search_history_item, parent, false);
        }
        // The position is stored on the row so the listener reads the current item even when a
        // recycled view is rebound to another position.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputField.setText(items.get((Integer) v.getTag()));
                // This cast throws a ClassCastException if the adapter was built with any other
                // kind of context.
                SearchActivity search = (SearchActivity) context;
                search.search(items.get((Integer) v.getTag()));
            }
        });
        TextView text = (TextView) view
                .findViewById(R.id.search_history_text);
        text.setText(items.get(position));
        return view;
    }
}
