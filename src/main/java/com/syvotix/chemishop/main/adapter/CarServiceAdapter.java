/*
 * A list adapter that shows service entries, one row per entry with the service name and its
 * description. It reuses row views through a ViewHolder tag. updateResultList replaces the list
 * reference and rebinds the rows, and getResultInfoList returns that reference.
 */
package com.syvotix.chemishop.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.main.model.ServiceInfo;

import java.util.List;

public class CarServiceAdapter extends BaseAdapter {

	private Context mContext;
	private List<ServiceInfo> mGoodInfoList;

	public CarServiceAdapter(Context mContext, List<ServiceInfo> mGoodInfoList) {
		super();
		this.mContext = mContext;
		this.mGoodInfoList = mGoodInfoList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return mGoodInfoList == null ? 0 : mGoodInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodInfoList == null ? null : mGoodInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_service_details_list_item, null);
			viewHolder.mTextGoodName = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.mTextGoodNum = (TextView) convertView
					.findViewById(R.id.item_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the fields of an entry that is not null are written. A null entry leaves whatever
		// text the recycled row already had.
		ServiceInfo info = mGoodInfoList.get(position);
		if (info != null) {
			viewHolder.mTextGoodName.setText(info.getServiceName());
			// The description is written into the view held as mTextGoodNum, which is bound to
			// item_number.
			viewHolder.mTextGoodNum.setText(info.getServiceDiscript());
		}
		return convertView;
	}

	/**
	 * Stores the new list as given, without copying it, and triggers a rebind.
	 */
	public void updateResultList(List<ServiceInfo> mResultList) {
		this.mGoodInfoList = mResultList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		
		TextView mTextGoodName, mTextGoodNum;
		
	}

	public List<ServiceInfo> getResultInfoList() {
		return mGoodInfoList;
	}

}
