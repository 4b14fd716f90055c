package com.syvotix.chemishop.common.ui;

import android.view.View;

/**
 * 选中某个item时接口
 * 
 */
public interface GridItemClickListener {
	/**
	 * 选中某个item回调
	 * 
	 * @param view
	 *            触发的view
	 * @param position
	 *            item位置
	 * @param id
	 *            item id
	 */
	void onGridItemClicked(View view, int position, long id);
}
