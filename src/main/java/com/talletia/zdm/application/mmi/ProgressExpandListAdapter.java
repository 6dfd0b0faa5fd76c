/*
 * Backs an expandable list with two parallel lists. groups holds one title per group, and children
 * holds, at the same index, the list of strings shown under that title. Group and child rows are
 * inflated only when no recycled view is passed in, and positions double as ids.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProgressExpandListAdapter extends BaseExpandableListAdapter{

	private static final String TAG = "ProgressExpandListAdapter";
	//分组列表
	List groups;
	//组内列表项
	List children; //ArrayList<ArrayList>
	//表示上下文信息
	private final Context context;
	
	/**
	 * Built once from the context in the constructor and used for both row layouts.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Keeps the caller's lists as given, with no copy, so the caller's later changes to them are
	 * what the adapter reads.
	 */
	public ProgressExpandListAdapter(Context context, List groups,List children)
	{
		this.context=context;
		this.groups=groups;
		this.children=children;
		inflater=LayoutInflater.from(context);
	}
	
	private void initData() {
		groups=new ArrayList();
		children=new ArrayList();
		addGroup("Sam", new String[]{"male", "555-0100", "Sample City"});
	}
	
	//向分组列表中添加分组
		private void addGroup(String title, String[] items) {
			// Adds to both lists together so a title and its items share one index.
			groups.add(title);
			List list=new ArrayList();
			for (int i = 0; i < items.length; i++) {
				list.add(items[i]);
			}
			children.add(list);
		}
	
	/** 
	 * 获取一个子元素数据 
	 */  
	public Object getChild(int groupPosition, int childPosition) {

		// Each children entry must itself be a List; a position out of range throws
		// IndexOutOfBoundsException.
		return ((List)children.get(groupPosition)).get(childPosition);
	}

	/** 
	 * 获取一个子元素的ID 
	 */  
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;  
	}

	/** 
	 * 加载子元素布局并绘制数据 
	 */  
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		Log.i(TAG, "getChildView convertView = " + convertView);
		// Child values are cast to String, so any entry of another type throws ClassCastException
		// here.
		String value=(String)((List)children.get(groupPosition)).get(childPosition);
		// A recycled row is reused as it is; only a missing one is inflated, and then its text is
		// replaced either way.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.progressexpandchild, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.progress_expand_child);
		textView.setText(value);
		return convertView;
	}

	/** 
	 * 获取子元素个数 
	 */  
	public int getChildrenCount(int groupPosition) {
		Log.i(TAG, "getChildrenCount groupPosition = " + groupPosition + ",ld.get(groupPosition).size()=" + ((List)children.get(groupPosition)).size());
		// The size of the inner list at that group index; an empty inner list gives a group with
		// no children.
		return ((List)children.get(groupPosition)).size();
	}

	/** 
	 * 获取一个分组元素数据 
	 */  
	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);
	}

	/** 
	 * 获取分组个数 
	 */  
	public int getGroupCount() {

		return groups.size();
	}

	/** 
	 * 获取分组元素ID 
	 */  
	public long getGroupId(int groupPosition) {
		return groupPosition;  
	}
	
	/** 
	 * 加载分组布局并绘制数据 
	 */ 
	public View getGroupView(int groupPosition, boolean isExpand, View convertView,
			ViewGroup parent) {
		// Titles are cast to String in the same way as child values.
		String title=(String) groups.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.progressexpandgroup, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.progress_expand_group);
		textView.setText(title);
		return convertView;
	}

	/** 
	 * ID 是否稳定 
	 */
	public boolean hasStableIds() {
		return false;
	}

	/** 
	 * 子元素是否可选中 
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
