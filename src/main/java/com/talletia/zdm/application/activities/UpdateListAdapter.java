/*
 * List adapter that renders a list of strings as rows with a title, an optional summary and an
 * auto-update check box. Each getView call inflates a new row and stores its views in fields of
 * the SystemUpdateActivity, then binds through those fields. As a result, the activity's
 * titleView, summaryView, checkBox and layout always point at the last row built. Rows 0 and 1
 * show only the title; later rows also show a summary string and the check box.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class UpdateListAdapter extends BaseAdapter {
   private Context context;
   private List items;
   private final SystemUpdateActivity activity;

   public UpdateListAdapter(SystemUpdateActivity activity, Context context, List items) {
      this.activity = activity;
      this.items = items;
      this.context = context;
   }

   /**
    * Applies the title, summary and check box visibility, and the title and summary text, to the
    * row's views.
    */
   private void bindLabel(int titleVisibility, int summaryVisibility, String summary, int checkVisibility, String title) {
      this.activity.titleView.setVisibility(titleVisibility);
      this.activity.titleView.setText(title);
      this.activity.summaryView.setVisibility(summaryVisibility);
      this.activity.summaryView.setText(summary);
      this.activity.checkBox.setVisibility(checkVisibility);
   }

   public int getCount() {
      return this.items.size();
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      this.activity.inflater = ((Activity)this.context).getLayoutInflater();
      // convertView is never reused: a fresh row is inflated on every call, replacing the
      // passed-in view.
      convertView = this.activity.inflater.inflate(2130903067, (ViewGroup)null);
      this.activity.titleView = (TextView)convertView.findViewById(2131558409);
      this.activity.summaryView = (TextView)convertView.findViewById(2131558412);
      this.activity.checkBox = (CheckBox)convertView.findViewById(2131558495);
      // Each row's box is set from the stored check_status preference, which defaults to
      // unchecked, and shares that one stored value.
      this.activity.checkBox.setChecked(this.activity.preferenceStore.getBoolean("check_status", false));
      this.activity.checkBox.setOnClickListener(new AutoUpdateClickListener(this.activity));
      this.activity.layout = (LinearLayout)convertView.findViewById(2131558494);
      // Visibility 0 is View.VISIBLE and 8 is View.GONE. Items must be Strings, or the cast
      // throws.
      if(position != 0 && position != 1) {
         this.bindLabel(0, 0, this.context.getResources().getString(2131296287), 0, (String)this.items.get(position));
      } else {
         this.bindLabel(0, 8, (String)null, 8, (String)this.items.get(position));
      }

      return convertView;
   }
}
