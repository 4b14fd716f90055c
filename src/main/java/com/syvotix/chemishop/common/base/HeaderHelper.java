/*
 * Sets up a shared header bar. initHeader picks, for the left button, the title and the right
 * button, which variant to show: text, icon or tab strip. A variant whose HeaderParam does not
 * match is hidden with GONE, so NONE hides every variant of that slot. initTabs fills a container
 * with fixed-width TextView tabs and forwards each tab click to the listener by position. It then
 * gives the first, middle and last children different backgrounds.
 */
package com.syvotix.chemishop.common.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.chemishop.common.ui.ViewHelper;

public class HeaderHelper {

    public static void initHeader(
            HeaderHolder headerHolder,
            HeaderParam leftParam,
            HeaderParam titleParam,
            HeaderParam rightParam) {

        // The same helper serves both sides. Only the text or icon variant can be shown, since TAB
        // matches neither.
        initButton(headerHolder.getLeftTextButton(), headerHolder.getLeftIconButton(), leftParam);
        initButton(headerHolder.getRightTextButton(), headerHolder.getRightIconButton(), rightParam);

        // Only one of the three title views is visible at a time; NONE or any other value hides
        // all three.
        headerHolder.getTabContainer().setVisibility(titleParam == HeaderParam.TAB ? View.VISIBLE : View.GONE);
        headerHolder.getTextTitle().setVisibility(titleParam == HeaderParam.TEXT ? View.VISIBLE : View.GONE);
        headerHolder.getIconTitle().setVisibility(titleParam == HeaderParam.ICON ? View.VISIBLE : View.GONE);
    }

    private static void initButton(Button textButton, ImageButton iconButton, HeaderParam param) {
        textButton.setVisibility(param == HeaderParam.TEXT ? View.VISIBLE : View.GONE);
        iconButton.setVisibility(param == HeaderParam.ICON ? View.VISIBLE : View.GONE);
    }

    /**
     * tabBackgrounds is indexed as [0] first, [1] middle and [2] last.
     */
    public static void initTabs(
            Context context,
            final HeaderListener listener,
            ViewGroup tabsContainer,
            String[] tabs,
            int[] tabBackgrounds,
            ColorStateList textColor) {
        for (int index = 0; index < tabs.length; index++) {
            TextView text = new TextView(context);
            // Each tab is 68dp wide, converted to pixels for the current screen density.
            text.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dp2px(context, 68), ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setGravity(Gravity.CENTER);
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setText(tabs[index]);
            // The view id is the tab's index, which the click handler passes back as the position.
            text.setId(index);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeaderTabClick(v.getId());
                }
            });
            tabsContainer.addView(text);
        }

        // Counts every child of the container, including any it already held, so earlier views
        // also get backgrounds.
        int count = tabsContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View childrenView = tabsContainer.getChildAt(index);
            // With three children, index 0 gets [0], index 1 gets [1] and index 2 gets [2]. With
            // two children, [0] and [2] are used. With one child, only [0] is used.
            if (index == 0) {
                childrenView.setBackgroundResource(tabBackgrounds[0]);
            } else if (index == count - 1) {
                childrenView.setBackgroundResource(tabBackgrounds[2]);
            } else {
                childrenView.setBackgroundResource(tabBackgrounds[1]);
            }
        }
    }

}
