/*
 * Shows a three-wheel province, city and area picker built from one flat list of CityInfo entries
 * that are linked by parent id. setDatas stores the list, and initLoopView splits it into levels:
 * entries whose parent id is "0" go on the first wheel, children of the first province go on the
 * second, and children of that city go on the third. Each wheel's listener rebuilds the wheels
 * below it from the shared lists and moves the current selections, which the getters read.
 * onMeasure and onLayout stack the inflated children top to bottom at the left edge.
 */
package com.syvotix.chemishop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.dialog.loopPicker.LoopView;
import com.syvotix.chemishop.common.dialog.loopPicker.OnItemSelectedListener;
import com.syvotix.chemishop.merchantmanage.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址控件
 */
public class SelectCityLoopView extends ViewGroup {

    private LoopView mProvinceLoop, mCityLoop, mAreaLoop;
    /**
     * Flat list from setDatas; each level is found by scanning it for entries whose parent id
     * equals the selected entry's area id.
     */
    private List<CityInfo> mCities;
    /**
     * Each info list runs parallel to the name list of the same level, so a wheel index picks the
     * same entry in both; the towns lists back the city wheel and the areas lists back the third
     * wheel.
     */
    private List<CityInfo> mProvincesInfo, mAreasInfo, mTownsInfo;
    /**
     * Current selection per level, returned by the getters; null when that level has nothing to
     * pick.
     */
    private CityInfo mCurrentProvince, mCurrentArea, mCurrentCity;
    private List<String> mProvincesNames, mTownsNames, mAreasNames;

    public SelectCityLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SelectCityLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectCityLoopView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_city_choice, this, true);
        mProvinceLoop = (LoopView) findViewById(R.id.loopView_one);
        mCityLoop = (LoopView) findViewById(R.id.loopView_two);
        mAreaLoop = (LoopView) findViewById(R.id.loopView_three);
    }

    /**
     * cities must not be null, because the for-each loops in initLoopView would throw a
     * NullPointerException. A later call replaces the lists and listeners and resets every
     * selection to the first entry.
     */
    public void setDatas(List<CityInfo> cities) {

        mCities = cities;
        initLoopView();

    }
    /**
     * The lists are created before anything fills them, the first province's children are built
     * before the wheels get items, and the selections are set last to match wheel position 0.
     */
    private void initLoopView(){
        // Fresh lists on each call, so nothing from an earlier data set survives; the listeners
        // later clear and refill these same instances.
        mProvincesNames = new ArrayList<>();
        mProvincesInfo = new ArrayList<>();
        mTownsNames = new ArrayList<>();
        mTownsInfo = new ArrayList<>();
        mAreasNames = new ArrayList<>();
        mAreasInfo = new ArrayList<>();

        // Example: {id "1", parent "0", "P"}, {id "11", parent "1", "C"} and {id "111", parent
        // "11", "A"} give province P here, city C on the second wheel and area A on the third.
        for (CityInfo city : mCities) {
            if ("0".equals(city.getArea_parent_id())) {
                mProvincesNames.add(city.getArea_name());
                mProvincesInfo.add(city);
            }
        }

        mProvinceLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index goes straight into mProvincesInfo, which holds the same entries in the
                // same order as this wheel's names.
                CityInfo provinceInfo = mProvincesInfo.get(index);
                mCurrentProvince = provinceInfo;
                String provinceId = provinceInfo.getArea_id();

                // The lower wheels are reset and their lists cleared before refilling, so the
                // lower listeners index only into the new province's children.
                mCityLoop.resetState(true);
                mAreaLoop.resetState(true);
                mTownsInfo.clear();
                mTownsNames.clear();
                mAreasInfo.clear();
                mAreasNames.clear();

                for (CityInfo city : mCities) {
                    if (provinceId.equals(city.getArea_parent_id())) {
                        mTownsInfo.add(city);
                        mTownsNames.add(city.getArea_name());
                    }
                }

                if (mTownsInfo == null || mTownsInfo.size() == 0) {
                    // A province without cities has no city or area to keep.
                    mCurrentCity = null;
                    mCurrentArea = null;
                } else {
                    // The first city becomes the default, matching position 0 set by setLoopItems,
                    // and its children fill the area list.
                    CityInfo towns = mTownsInfo.get(0);
                    mCurrentCity = towns;

                    for (CityInfo area : mCities) {
                        if (towns.getArea_id().equals(area.getArea_parent_id())) {
                            mAreasInfo.add(area);
                            mAreasNames.add(area.getArea_name());
                        }
                    }
                    if (mAreasInfo.size() != 0) {
                        mCurrentArea = mAreasInfo.get(0);
                    }else {
                        mCurrentArea = null;
                    }
                }

                // An empty name list hides the wheel instead of showing it with no items.
                setLoopItems(mTownsNames,mCityLoop);
                setLoopItems(mAreasNames,mAreaLoop);

            }
        });

        mCityLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                CityInfo towns = mTownsInfo.get(index);
                mCurrentCity = towns;
                mAreasNames.clear();
                mAreasInfo.clear();
                // Only the area level is rebuilt; the province and its cities stay as they are.
                mAreaLoop.resetState(true);

                for (CityInfo area : mCities) {
                    if (towns.getArea_id().equals(area.getArea_parent_id())) {
                        mAreasInfo.add(area);
                        mAreasNames.add(area.getArea_name());
                    }
                }
                // Defaults to the first area to match wheel position 0, or null when the city has
                // no children.
                if (mAreasInfo.size() != 0) {
                    mCurrentArea = mAreasInfo.get(0);
                }else {
                    mCurrentArea = null;
                }

                setLoopItems(mAreasNames,mAreaLoop);
            }
        });

        mAreaLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                CityInfo area = mAreasInfo.get(index);
                mCurrentArea = area;
            }
        });

        // Without a province (an entry with parent id "0"), or when the first province has no
        // city, the lower levels stay empty and their wheels are hidden below.
        if (mProvincesInfo.size() > 0) {
            String provinceId = mProvincesInfo.get(0).getArea_id();
            for (CityInfo city : mCities) {
                if (provinceId.equals(city.getArea_parent_id())) {
                    mTownsInfo.add(city);
                    mTownsNames.add(city.getArea_name());
                }
            }
        }

        // Uses the first city found above; with the P, C, A example this fills the third level
        // with A.
        if (mTownsInfo.size() > 0) {
            CityInfo towns = mTownsInfo.get(0);
            for (CityInfo area : mCities) {
                if (towns.getArea_id().equals(area.getArea_parent_id())) {
                    mAreasInfo.add(area);
                    mAreasNames.add(area.getArea_name());
                }
            }
        }
        mProvinceLoop.resetState(true);
        mCityLoop.resetState(true);
        mAreaLoop.resetState(true);

        setLoopItems(mProvincesNames,mProvinceLoop);
        setLoopItems(mTownsNames,mCityLoop);
        setLoopItems(mAreasNames,mAreaLoop);

        // The selections mirror position 0 on each wheel. Example: province P with city C but no
        // areas gives province P, city C and area null.
        if (mProvincesInfo == null || mProvincesInfo.size() == 0) {
            mCurrentProvince = null;
            mCurrentCity = null;
            mCurrentArea = null;
        } else {
            if (mTownsInfo == null || mTownsInfo.size() == 0) {
                mCurrentProvince = mProvincesInfo.get(0);
                mCurrentCity = null;
                mCurrentArea = null;
            } else {
                if (mAreasInfo == null || mAreasInfo.size() == 0) {
                    mCurrentProvince = mProvincesInfo.get(0);
                    mCurrentCity = mTownsInfo.get(0);
                    mCurrentArea = null;
                } else {
                    mCurrentProvince = mProvincesInfo.get(0);
                    mCurrentCity = mTownsInfo.get(0);
                    mCurrentArea = mAreasInfo.get(0);
                }
            }
        }
        invalidate();
    }
    
    public CityInfo getProvince(){
        return mCurrentProvince;
    }
    /**
     * Null when the selected province has no children.
     */
    public CityInfo getCity(){
        return mCurrentCity;
    }
    /**
     * Null when the selected city has no children or there is no city.
     */
    public CityInfo getArea(){
        return mCurrentArea;
    }
    
    
     /**
      * An empty list hides the wheel with GONE; otherwise the wheel is shown, given the items,
      * started at index 0 with text size 12, and setNotLoop is called.
      */
     private void setLoopItems(List<String> items, LoopView loopView) {
        if (items == null || items.size() == 0) {
            loopView.setVisibility(View.GONE);
        } else {
            loopView.setVisibility(View.VISIBLE);
            loopView.setItems(items);
            loopView.setInitPosition(0);
            loopView.setTextSizeFloat(12);
            loopView.setNotLoop();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the parent's specs regardless of their modes, so this view claims
        // the full offered size; an AT_MOST width of 1080 still measures as 1080.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measureWidth, measureHeigth);

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // A child whose width or height is 0 matches no branch below and keeps a spec of 0,
            // which is UNSPECIFIED with size 0.
            int widthSpec = 0;
            int heightSpec = 0;

            ViewGroup.LayoutParams params = v.getLayoutParams();

            if (params.width > 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
            } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
            }

            if (params.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
            } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.AT_MOST);
            }

            v.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked from the top, each left-aligned at its measured size, and the
        // bounds passed in are not used. Example: heights 200 and 300 place the second child from
        // 200 to 500.
        int mTotalHeight = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            int measureHeight = childView.getMeasuredHeight();

            int measuredWidth = childView.getMeasuredWidth();
            childView.layout(0, mTotalHeight, measuredWidth, mTotalHeight + measureHeight);
            mTotalHeight += measureHeight;
        }
    }

}
