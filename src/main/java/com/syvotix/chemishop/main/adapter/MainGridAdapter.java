package com.syvotix.chemishop.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.main.model.FirstItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one grid cell per FirstItemInfo. The list passed in is kept by reference, so later
 * edits to it show after a refresh.
 */
public class MainGridAdapter extends ListAsGridBaseAdapter{
	
	private List<FirstItemInfo> mFirstItemInfos = new ArrayList<FirstItemInfo>();
	private LayoutInflater mInflater;
	
	public MainGridAdapter(Context context, List<FirstItemInfo> firstItemInfos) {
		super(context);
		this.mFirstItemInfos = firstItemInfos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public FirstItemInfo getItem(int position) {
		return mFirstItemInfos.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return mFirstItemInfos.size();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when none is passed in. Title and icon are set for the position
		// either way, so a cell passed in from another position shows this one.
		if(convertView ==null){
			convertView = mInflater.inflate(R.layout.item_main_grid, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		name.setText(mFirstItemInfos.get(position).getTitle());
		ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
		icon.setBackgroundResource(mFirstItemInfos.get(position).getIconId());
		return convertView;
	}

}
