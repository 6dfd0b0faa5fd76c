/*
 * Adapts a list of strings to rows of the hearty_service_options_item layout, with each string
 * centered; item ids are the positions.
 */
package com.talletia.zdm.heartyservice.ui;

import com.talletia.zdm.R;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class UpdateOptionAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;

	public UpdateOptionAdapter(Context mContext, List items) {
		this.items = items;
		inflater = LayoutInflater.from(mContext);
	}

	public String getItemText(int position) {
		// Each element must be a String, or the cast throws ClassCastException.
		return (String) items.get(position);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getItemText(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused and only its text is reset. A new row is inflated without a
		// parent, so the layout params on its root are ignored.
		if (view == null) {
			view = inflater.inflate(R.layout.hearty_service_options_item, null);
		}
		TextView textview = (TextView) view.findViewById(R.id.item_option);
		textview.setText(getItemText(position));
		textview.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
