package com.syvotix.chemishop.merchantmanage.listener;

/**
 * 确定回调
 */
public interface OnOkListener {
    /**
     * 点击确定的回调
     */
    void ok();
}
