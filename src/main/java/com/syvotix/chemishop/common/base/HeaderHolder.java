/*
 * Looks up the shared header's seven views once inside a given root and sends their clicks to one
 * HeaderListener. Three handlers are built: one shared by both left buttons, one by both right
 * buttons, and one by the text and icon titles. Screens then use the getters to set text, icons or
 * visibility; the holder itself shows or hides nothing. The handlers hold the listener, so it
 * stays reachable for as long as the header views are.
 */
package com.syvotix.chemishop.common.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotix.chemishop.R;

/**
 * The views of the shared header (v5_common_header). Clicks on the side buttons and the title go
 * to the listener.
 */
public class HeaderHolder {

	private Button mLeftTextButton;
	private ImageButton mLeftIconButton;
	private TextView mTextTitle;
	private ImageView mIconTitle;
	private ViewGroup mTabContainer;
	private Button mRightTextButton;
	private ImageButton mRightIconButton;

	/**
	 * root must contain every id looked up here. A missing one leaves its field null, and the
	 * setOnClickListener calls below then throw a NullPointerException. listener must not be null
	 * either, or the first click on any header view fails.
	 */
	public HeaderHolder(ViewGroup root, final HeaderListener listener) {
		mLeftTextButton = (Button) root.findViewById(R.id.common_header_left_text_btn);
		mLeftIconButton = (ImageButton) root.findViewById(R.id.common_header_left_icon_btn);
		mTextTitle = (TextView) root.findViewById(R.id.common_header_text_title);
		mIconTitle = (ImageView) root.findViewById(R.id.common_header_icon_title);
		mTabContainer = (ViewGroup) root.findViewById(R.id.common_header_tab_container);
		mRightTextButton = (Button) root.findViewById(R.id.common_header_right_text_btn);
		mRightIconButton = (ImageButton) root.findViewById(R.id.common_header_right_icon_btn);

		// The text and icon variants of a side share one handler, so the listener gets the same
		// callback for both and must check v if it needs to know which was tapped.
		View.OnClickListener left = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHeaderLeftButtonClick(v);
			}
		};
		View.OnClickListener right = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHeaderRightButtonClick(v);
			}
		};
		View.OnClickListener title = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHeaderTitleClick(v);
			}
		};
		mLeftTextButton.setOnClickListener(left);
		mLeftIconButton.setOnClickListener(left);
		mRightTextButton.setOnClickListener(right);
		mRightIconButton.setOnClickListener(right);
		mTextTitle.setOnClickListener(title);
		mIconTitle.setOnClickListener(title);
	}

	public Button getLeftTextButton() {
		return mLeftTextButton;
	}

	public ImageButton getLeftIconButton() {
		return mLeftIconButton;
	}

	public TextView getTextTitle() {
		return mTextTitle;
	}

	public ImageView getIconTitle() {
		return mIconTitle;
	}

	/**
	 * The tab container gets no click handler here; what it holds and how its clicks are handled
	 * is left to the caller.
	 */
	public ViewGroup getTabContainer() {
		return mTabContainer;
	}

	public Button getRightTextButton() {
		return mRightTextButton;
	}

	public ImageButton getRightIconButton() {
		return mRightIconButton;
	}
}
