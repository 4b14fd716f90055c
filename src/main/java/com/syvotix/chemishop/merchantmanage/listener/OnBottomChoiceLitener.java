/*
 * Callback for a bottom business-scope chooser: confirm receives the chosen scopes, cancel
 * receives nothing.
 */
package com.syvotix.chemishop.merchantmanage.listener;

import com.syvotix.chemishop.merchantmanage.model.BusinessScopeModel;

import java.util.List;

/**
 * 经营范围底部选项回调
 */
public interface OnBottomChoiceLitener {

    void confirm(List<BusinessScopeModel> scopes);

    void cancel();
}
