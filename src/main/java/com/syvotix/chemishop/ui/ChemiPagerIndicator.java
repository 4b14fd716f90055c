/*
 * A custom View that reads text size and color and tab stroke size and color from the
 * chemi_indicator styleable. It turns these into one Paint for text and one for tabs, and starts
 * with a fixed list of four tab labels. Sizes come out of the styleable as pixels, while the sp
 * helpers at the bottom convert the text-size fallback and can convert in either direction for
 * callers.
 */
package com.syvotix.chemishop.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvotix.chemishop.R;

import java.util.ArrayList;
import java.util.List;

public class ChemiPagerIndicator extends View {
    private int defaultTextSize = 16;
    private int defaultTextColor = Color.RED;
    private int defaultTabSize = 4;
    private int defaultTabColor = Color.RED;

    private List<String> tabs;

    private int textSize;
    private int textColor;
    private int tabSize;
    private int tabColor;

    private Paint textPaint;
    private Paint tabPaint;

    public ChemiPagerIndicator(Context context) {
        super(context);
    }

    public ChemiPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ChemiPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.chemi_indicator);
        // The result is already in pixels. The default 16 is taken as sp.
        textSize = typedArray.getDimensionPixelSize(R.styleable.chemi_indicator_textSize, sp2px(context, defaultTextSize));
        textColor = typedArray.getColor(R.styleable.chemi_indicator_textColor, defaultTextColor);
        // The fallback of 4 here is used as a pixel count with no sp or dp conversion, unlike the
        // text-size fallback above.
        tabSize = typedArray.getDimensionPixelSize(R.styleable.chemi_indicator_tabSize, defaultTabSize);
        tabColor = typedArray.getColor(R.styleable.chemi_indicator_tabColor, defaultTabColor);
        // Recycling hands the TypedArray back to the framework, so every attribute read has to
        // come before this line.
        typedArray.recycle();

        textPaint = new Paint();
        textPaint.setColor(textColor);
        // Already in pixels, so it is not scaled again.
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        tabPaint = new Paint();
        tabPaint.setColor(tabColor);
        // The tab paint's stroke width is the tab size in pixels.
        tabPaint.setStrokeWidth(tabSize);
        tabPaint.setAntiAlias(true);

        tabs = new ArrayList<>();
        tabs.add("全部");
        tabs.add("出售中");
        tabs.add("已下架");
        tabs.add("审核中");
        setTabs(tabs);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to that list
     * show up here.
     */
    public void setTabs(List<String> tabs) {
        this.tabs = tabs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // Rounds to the nearest whole sp by adding 0.5 before the int cast truncates. For example,
        // 48 px at a scaledDensity of 3.0 gives 16.5, which is stored as 16.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, so the same sp gives more pixels with
        // larger system fonts. For example, 16 sp at 2.0 gives 32.5, which the cast turns into 32.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }
}
