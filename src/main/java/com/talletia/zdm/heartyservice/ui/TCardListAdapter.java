/*
 * Adapter that shows a list of strings as centered text rows from view_tcardupdatebutton. getItem
 * and getView both read a row's text through getItemText. Ids equal positions, and with a single
 * view type any row can be recycled for any position.
 */
package com.talletia.zdm.heartyservice.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.zdm.R;

import java.util.List;

public class TCardListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, not a copy. Every entry must be a String, or
     * getItemText throws ClassCastException.
     */
    private List items;
    private LayoutInflater inflater;

    public TCardListAdapter(Context context, List items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public String getItemText(int index) {
        return (String)items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TextView itemText;
        // Text is set on every row, whether newly inflated or a recycled convertView.
        // Inflating with a null parent ignores the row's XML layout params.
        if (view == null) {

            view = this.inflater.inflate(R.layout.view_tcardupdatebutton, null);
            itemText = (TextView) view.findViewById(R.id.itemText);
            itemText.setGravity(Gravity.CENTER);
        }
        itemText = (TextView) view.findViewById(R.id.itemText);
        itemText.setText(getItemText(position));
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // With one type, ListView treats every recycled row as reusable for any position.
        return 1;
    }
}
