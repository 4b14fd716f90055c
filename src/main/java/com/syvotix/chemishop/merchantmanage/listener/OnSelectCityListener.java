/*
 * Callback that receives a chosen province, city and district together.
 */
package com.syvotix.chemishop.merchantmanage.listener;

import com.syvotix.chemishop.merchantmanage.model.CityInfo;

public interface OnSelectCityListener {

    void onCitySelected(CityInfo province, CityInfo city, CityInfo district);

}
