/*
 * Callback that receives two chosen KindInfo values, kind1 and kind2.
 */
package com.syvotix.chemishop.merchantmanage.listener;

import com.syvotix.chemishop.main.model.KindInfo;

public interface OnSelectKindListener {
    void onKindSelected(KindInfo kind1, KindInfo kind2);
}
