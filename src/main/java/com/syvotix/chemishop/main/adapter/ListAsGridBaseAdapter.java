package com.syvotix.chemishop.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.syvotix.chemishop.common.ui.GridItemClickListener;

/**
 * Shows getItemCount() cells in a ListView as a grid: each list row is a horizontal line of
 * setNumColumns(n) cells (the last row padded with empty space). A tap on a cell is passed to the
 * GridItemClickListener with the cell's position.
 */
public abstract class ListAsGridBaseAdapter extends BaseAdapter {
	private Context mContext;
	private int mNumColumns = 1;
	private GridItemClickListener mListener;

	public ListAsGridBaseAdapter(Context context) {
		mContext = context;
	}

	/** Number of cells (not rows). */
	public abstract int getItemCount();

	/** The view of cell position; convertView is the cell shown there before, or null. */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns < 1 ? 1 : numColumns;
		notifyDataSetChanged();
	}

	public void setOnGridClickListener(GridItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return (getItemCount() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		// A row already built for this same row is shown again as it is.
		if (convertView != null && Integer.valueOf(row).equals(convertView.getTag())) {
			return convertView;
		}
		LinearLayout line = new LinearLayout(mContext);
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setTag(row);
		for (int column = 0; column < mNumColumns; column++) {
			final int position = row * mNumColumns + column;
			View cell;
			if (position < getItemCount()) {
				cell = getItemView(position, null, line);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onGridItemClicked(v, position, getItemId(position));
						}
					}
				});
			} else {
				cell = new View(mContext);
			}
			line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return line;
	}
}
