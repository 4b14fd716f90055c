/*
 * Callbacks for header clicks: the left and right buttons, the title, and tab selection by
 * position.
 */
package com.syvotix.chemishop.common.base;

import android.view.View;

public interface HeaderListener {

    public void onHeaderLeftButtonClick(View v);

    public void onHeaderTitleClick(View v);

    public void onHeaderRightButtonClick(View v);

    public void onHeaderTabClick(int position);
}
