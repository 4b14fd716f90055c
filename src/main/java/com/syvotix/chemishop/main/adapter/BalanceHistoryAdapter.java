/*
 * A list adapter for balance withdrawal records. Each row shows the apply date and either the
 * total amount or a pending label. Tapping a row opens BanlanceHisDetailsUI for that record. The
 * list reference is swapped through updateDateUI, and getRecordList returns it unchanged.
 */
package com.syvotix.chemishop.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.main.BanlanceHisDetailsUI;
import com.syvotix.chemishop.main.model.BalanceWithdrawRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class BalanceHistoryAdapter extends BaseAdapter {

	/**
	 * The initial empty list is overwritten by the constructor argument. A null list makes
	 * getCount return 0.
	 */
	private List<BalanceWithdrawRecordInfo> mRecordList = new ArrayList<BalanceWithdrawRecordInfo>();
	private Context mContext;

	public BalanceHistoryAdapter(Context context,
			List<BalanceWithdrawRecordInfo> mRecordList) {
		super();
		this.mContext = context;
		this.mRecordList = mRecordList;
	}

	@Override
	public int getCount() {
		return mRecordList == null ? 0 : mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordList == null ? null : mRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and caches the row views in a ViewHolder the first time; recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_balance_his_list, null);
			viewHolder.mTextGetDate = (TextView) convertView
					.findViewById(R.id.banlance_get_price_date);
			viewHolder.mTextGetPrice = (TextView) convertView
					.findViewById(R.id.banlance_get_price);
			viewHolder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.balance_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BalanceWithdrawRecordInfo info = mRecordList.get(position);
		if (info != null) {
			// An apply state of exactly "0" shows the pending label in place of the amount. Any
			// other value, including null or empty, shows getTotalAmount.
			if (!TextHandleUtils.isEmpty(info.getApplyState()) && "0".equals(info.getApplyState())) {
				viewHolder.mTextGetPrice.setText("申请中");
			} else {
				viewHolder.mTextGetPrice.setText(info
						.getTotalAmount());
			}
			
			viewHolder.mTextGetDate.setText(info.getApplyDate());
		}
		
		// The listener is set on each bind so it opens details for the record in this row. A null
		// record is ignored.
		viewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (info != null) {
					BanlanceHisDetailsUI.startActivity(mContext, info);
				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list reference without copying it and rebinds the rows.
	 */
	public void updateDateUI(List<BalanceWithdrawRecordInfo> mRecordList) {
		this.mRecordList = mRecordList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTextGetDate;
		TextView mTextGetPrice;
		LinearLayout mItemLayout;
	}

	public List<BalanceWithdrawRecordInfo> getRecordList() {
		return mRecordList;
	}

}
