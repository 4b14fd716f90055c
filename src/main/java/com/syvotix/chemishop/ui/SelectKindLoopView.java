/*
 * Shows a two-wheel picker for a parent kind and its child kind, built from one flat list of
 * KindInfo entries. initLoopView puts entries whose kind id is "0" on the first wheel and, for the
 * first of them, the entries whose kind id equals its child kind id on the second. Choosing on the
 * first wheel rebuilds the second wheel from the shared lists, and the getters return the current
 * pair. onMeasure and onLayout stack the inflated children top to bottom.
 */
package com.syvotix.chemishop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.dialog.loopPicker.LoopView;
import com.syvotix.chemishop.common.dialog.loopPicker.OnItemSelectedListener;
import com.syvotix.chemishop.main.model.KindInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectKindLoopView extends ViewGroup {

    /**
     * Starts empty so the field is not null before setDatas; setDatas replaces it with the
     * caller's list, which must not be null for the loops to run.
     */
    private List<KindInfo> mAllKindList = new ArrayList<>();

    private LoopView mFirstLoopView,mSecondLoopView;

    /**
     * mFristNames pairs with mFirstInfoList and mSecondNames with mSecondList index for index, so
     * a wheel position selects the same entry in both.
     */
    private List<String> mFristNames,mSecondNames;
    private List<KindInfo> mFirstInfoList,mSecondList;
    /**
     * Current first- and second-level selections returned by the getters.
     */
    private KindInfo mCurrentKind,mCurrentChildKind;

    public SelectKindLoopView(Context context) {
        super(context);
        init(context);
    }

    public SelectKindLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectKindLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_kind_choice, this, true);
        mFirstLoopView = (LoopView) findViewById(R.id.loopView_one);
        mSecondLoopView = (LoopView) findViewById(R.id.loopView_two);
    }

    /**
     * A later call rebuilds both levels and resets the selection to the first entries.
     */
    public void setDatas(List<KindInfo> kindList) {
        mAllKindList = kindList;
        initLoopView();

    }

    private void initLoopView() {
        Log.i("devlog","initLoopView 4444");
        mFristNames = new ArrayList<>();
        mFirstInfoList = new ArrayList<>();
        mSecondNames = new ArrayList<>();
        mSecondList = new ArrayList<>();

        for (KindInfo info : mAllKindList) {
            // Top-level entries are marked by a kind id of "0", and a child is linked through its
            // parent's child kind id. Example: {kindId "0", childKindId "5", "Acids"} and {kindId
            // "5", "Sulfuric"} put Acids on the first wheel and Sulfuric on the second.
            if ("0".equals(info.getKindId())) {
                mFristNames.add(info.getKindName());
                mFirstInfoList.add(info);
            }
        }

        mFirstLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index goes into mFirstInfoList, whose order matches the names on this wheel.
                KindInfo kindInfo = mFirstInfoList.get(index);
                mCurrentKind = kindInfo;
                String childKindId = kindInfo.getChildKindId();

                // The second level is cleared and refilled in place before setLoopItems shows it,
                // so the second listener indexes into the new children.
                mSecondLoopView.resetState(true);
                mSecondList.clear();
                mSecondNames.clear();

                for (KindInfo info : mAllKindList) {
                    if (childKindId.equals(info.getKindId())) {
                        mSecondList.add(info);
                        mSecondNames.add(info.getKindName());
                    }
                }
                // Defaults the child to the first entry to match wheel position 0.
                if(mSecondList != null && mSecondList.size() > 0) {
                    mCurrentChildKind = mSecondList.get(0);
                }

                setLoopItems(mSecondNames, mSecondLoopView);

            }
        });

        mSecondLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only the second-level selection changes.
                KindInfo info = mSecondList.get(index);
                mCurrentChildKind = info;
            }
        });

        // Without a top-level kind the second level stays empty, and both wheels are hidden below.
        if (mFirstInfoList.size() > 0) {
            // Same linking rule as the first listener, applied to the first top-level kind so the
            // wheels open on a matching pair.
            String firstKindId = mFirstInfoList.get(0).getChildKindId();
            for (KindInfo firstInfo : mAllKindList) {
                if (firstKindId.equals(firstInfo.getKindId())) {
                    mSecondList.add(firstInfo);
                    mSecondNames.add(firstInfo.getKindName());
                }
            }
        }

        mFirstLoopView.resetState(true);
        mSecondLoopView.resetState(true);

        setLoopItems(mFristNames, mFirstLoopView);
        setLoopItems(mSecondNames, mSecondLoopView);

        // Matches position 0 on each wheel; with Acids but no entry of kind id "5", the kind is
        // Acids and the child is null.
        if (mFirstInfoList == null || mFirstInfoList.size() == 0) {
            mCurrentKind = null;
            mCurrentChildKind = null;
        } else {
            if (mSecondList == null || mSecondList.size() == 0) {
                mCurrentKind = mFirstInfoList.get(0);
                mCurrentChildKind = null;
            } else {
                mCurrentKind = mFirstInfoList.get(0);
                mCurrentChildKind = mSecondList.get(0);
            }
        }
        Log.i("devlog","loopkindView: mFirstInfoList: "+ mFirstInfoList);
        Log.i("devlog","loopkindView: mSecondList: "+ mSecondList);
        invalidate();
    }

    public KindInfo getFristKindInfo(){
        return mCurrentKind;
    }
    public KindInfo getSecondKindInfo(){
        return mCurrentChildKind;
    }

    /**
     * An empty list hides the wheel with GONE; otherwise the wheel gets the items, position 0,
     * text size 14, and setNotLoop is called.
     */
    private void setLoopItems(List<String> items, LoopView loopView) {
        if (items == null || items.size() == 0) {
            loopView.setVisibility(View.GONE);
        } else {
            loopView.setVisibility(View.VISIBLE);
            loopView.setItems(items);
            loopView.setInitPosition(0);
            loopView.setTextSizeFloat(14);
            loopView.setNotLoop();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Offered sizes are taken whatever their mode, so this view fills the space it is given.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measureWidth, measureHeigth);

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int widthSpec = 0;
            int heightSpec = 0;

            ViewGroup.LayoutParams params = v.getLayoutParams();

            // Positive sizes are exact pixels, MATCH_PARENT gets this view's full size and
            // WRAP_CONTENT at most that; a size of 0 leaves the spec at 0.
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
        // Each child is placed below the previous one at the left edge, at its measured size;
        // heights 100 and 250 put the second child from 100 to 350.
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
