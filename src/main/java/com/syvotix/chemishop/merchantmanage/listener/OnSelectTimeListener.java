/*
 * Callback that receives the chosen time as a string.
 */
package com.syvotix.chemishop.merchantmanage.listener;

/**
 * 选择时间回调
 */
public interface OnSelectTimeListener {

    void onSelectTime(String time);
}
