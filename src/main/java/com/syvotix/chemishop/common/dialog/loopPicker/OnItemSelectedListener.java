/*
 * Callback interface that receives the integer index of a selected item.
 */
package com.syvotix.chemishop.common.dialog.loopPicker;

public interface OnItemSelectedListener {
    public void onItemSelected(int index);
}
