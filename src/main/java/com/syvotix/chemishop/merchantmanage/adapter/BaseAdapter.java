/*
 * Answers count, item and id from the mDatas list, so subclasses write only getView. initData
 * swaps the list without notifying the view, so callers call notifyDataSetChanged afterwards.
 */
package com.syvotix.chemishop.merchantmanage.adapter;

import android.content.Context;

import java.util.List;

/**
 * List adapter over mDatas; subclasses only build the rows (getView).
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;

	public BaseAdapter(Context context, List<T> datas) {
		mContext = context;
		initData(datas);
	}

	public void initData(List<T> datas) {
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, though getItem would still fail on it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
