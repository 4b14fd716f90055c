/*
 * The Builder collects an activity, items and a listener. build inflates ui_publish_anim and adds
 * one item_main_grid row per item to its pop_layout container. The menu counts as showing while
 * its root view has a parent, and hide detaches the root from that parent. Rows capture their
 * index when they are built, so items added to the Builder after build don't appear.
 */
package com.syvotix.chemishop.main.popu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu laid over its activity's content (ui_publish_anim): one row per item, in the order they
 * were added. A tap on an item hides the menu and tells the listener its index; a tap beside the
 * items hides it.
 */
public class PopMenu {
	private Activity mActivity;
	private View mRootView;

	private PopMenu(Builder builder) {
		mActivity = builder.mActivity;
		final PopMenuItemListener listener = builder.mListener;
		mRootView = View.inflate(mActivity, R.layout.ui_publish_anim, null);
		// The rows carry their own click listeners and take their taps, so only taps that miss
		// every row reach this one.
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		LinearLayout container = (LinearLayout) mRootView.findViewById(R.id.pop_layout);
		for (int i = 0; i < builder.mItems.size(); i++) {
			final int index = i;
			PopMenuItem item = builder.mItems.get(i);
			View itemView = View.inflate(mActivity, R.layout.item_main_grid, null);
			((TextView) itemView.findViewById(R.id.item_name)).setText(item.getTitle());
			((ImageView) itemView.findViewById(R.id.item_icon)).setImageDrawable(item.getIcon());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu is hidden before the callback runs, so a listener that shows the
					// menu again starts from a detached root.
					hide();
					if (listener != null) {
						listener.onItemClick(PopMenu.this, index);
					}
				}
			});
			container.addView(itemView);
		}
	}

	public boolean isShowing() {
		return mRootView.getParent() != null;
	}

	public void hide() {
		// Does nothing when the root has no parent, so repeated taps or calls leave nothing to
		// remove.
		if (isShowing()) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	public static class Builder {
		private Activity mActivity;
		private List<PopMenuItem> mItems = new ArrayList<PopMenuItem>();
		private PopMenuItemListener mListener;

		public Builder attachToActivity(Activity activity) {
			mActivity = activity;
			return this;
		}

		public Builder addMenuItem(PopMenuItem item) {
			mItems.add(item);
			return this;
		}

		public Builder setOnItemClickListener(PopMenuItemListener listener) {
			mListener = listener;
			return this;
		}

		public PopMenu build() {
			return new PopMenu(this);
		}
	}
}
