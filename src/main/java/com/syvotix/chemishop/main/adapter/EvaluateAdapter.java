/*
 * A list adapter for customer comments on a shop. Each row shows the user's name, content, date,
 * rating, avatar and the shop's reply. handleUserNameFormat masks all-digit names. If a comment
 * has a reply, the reply block is shown; if not, a reply button opens EvaluateDialogUI for that
 * comment's id. updateDateUI swaps the list reference, and getEvaluateList returns it.
 */
package com.syvotix.chemishop.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.dialog.DateUtil;
import com.syvotix.chemishop.common.ui.RecyclingImageView;
import com.syvotix.chemishop.common.utils.DisplayImageOptionsUtils;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.main.EvaluateDialogUI;
import com.syvotix.chemishop.main.model.EvaluateInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvaluateAdapter extends BaseAdapter {

	private List<EvaluateInfo> mEvaluateList = new ArrayList<EvaluateInfo>();
	private Context mContext;

	public EvaluateAdapter(Context context, List<EvaluateInfo> mEvaluateList) {
		super();
		this.mContext = context;
		this.mEvaluateList = mEvaluateList;
	}

	@Override
	public int getCount() {
		return mEvaluateList == null ? 0 : mEvaluateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEvaluateList == null ? null : mEvaluateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first bind inflates the row and caches its nine views in a ViewHolder. Later binds
		// take the holder from the recycled view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_comment, null);
			viewHolder.mTextUserName = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			viewHolder.mTextContent = (TextView) convertView
					.findViewById(R.id.comment_user_content);
			viewHolder.mTextCommentDate = (TextView) convertView
					.findViewById(R.id.comment_user_date);
			viewHolder.mTextShopAnswer = (TextView) convertView
					.findViewById(R.id.comment_shop_answer);
			viewHolder.mAvater = (RecyclingImageView) convertView
					.findViewById(R.id.comment_user_avater);
			viewHolder.mRatingBar = (RatingBar) convertView
					.findViewById(R.id.comment_ratingbar);
			viewHolder.mShopAnswerLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_shop_answer_layout);
			viewHolder.mTextShopAnswerBut = (TextView) convertView
					.findViewById(R.id.comment_shop_answer_but);
			viewHolder.mTextAnswerLine = (TextView) convertView
					.findViewById(R.id.comment_answer_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final EvaluateInfo info = mEvaluateList.get(position);
		if (info != null) {
			viewHolder.mTextUserName.setText(handleUserNameFormat(info
					.getUserName()));
			viewHolder.mTextContent.setText(info.getUserEvaluateContent());
			viewHolder.mTextCommentDate.setText(DateUtil
					.convertDateForSecond(info.getEvaluateDate()));
			viewHolder.mTextShopAnswer.setText(info.getShopAnswer());
			viewHolder.mRatingBar.setRating(info.getGrade());
			// Answered comments show the reply layout and hide the reply button and its divider
			// line. Unanswered comments do the reverse, so exactly one of the two is visible.
			if (info.isAnswer()) {
				viewHolder.mShopAnswerLayout.setVisibility(View.VISIBLE);
				viewHolder.mTextShopAnswerBut.setVisibility(View.GONE);
				viewHolder.mTextAnswerLine.setVisibility(View.GONE);
			} else {
				viewHolder.mShopAnswerLayout.setVisibility(View.GONE);
				viewHolder.mTextShopAnswerBut.setVisibility(View.VISIBLE);
				viewHolder.mTextAnswerLine.setVisibility(View.VISIBLE);
			}
			// Loads the avatar through the shared ImageLoader, using the circle display options
			// from DisplayImageOptionsUtils with both arguments 0.
			ImageLoader.getInstance().displayImage(info.getUserAvaterUrl(),
					viewHolder.mAvater,
					DisplayImageOptionsUtils.configCircleImage(0, 0));
		}
		// A new listener is attached on each bind, so the reply button opens the dialog with this
		// row's comment id.
		viewHolder.mTextShopAnswerBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluateDialogUI.startActivity(mContext, info.getCommentId());
			}
		});
		return convertView;
	}
	
	/**
	 * A null or empty name becomes a fixed anonymous label. An all-digit name longer than 7
	 * characters keeps its first 3 and last 3 digits with "***" between them, so "13812345678"
	 * becomes "138***678". Any other name is returned unchanged, including digit strings of 7 or
	 * fewer, such as "1234567".
	 */
	private String handleUserNameFormat(String name) {
		String result = name;
		if (TextHandleUtils.isEmpty(name)) {
			result = "匿名者";
		} else {
			boolean isNumber = verifyLicenseNumber(name);
			if (isNumber && name.length()>7) {
				result = name.substring(0, 3) + "***" + name.substring(name.length()-3, name.length());
			}
		}
		return result;
	}
	
	/**
	 * Returns true only when the whole string is one or more ASCII digits, because matches() must
	 * cover the entire input. The pattern is compiled again on every call.
	 */
	public boolean verifyLicenseNumber(String licenseNumber) {
		   String regx = "[0-9]+";
		   Pattern pattern = Pattern.compile(regx);
		   Matcher matcher = pattern.matcher(licenseNumber);
		   return matcher.matches();
	}

	/**
	 * Stores the given list reference, not a copy, and rebinds every visible row.
	 */
	public void updateDateUI(List<EvaluateInfo> mEvaluateList) {
		this.mEvaluateList = mEvaluateList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTextUserName;
		TextView mTextContent;
		TextView mTextCommentDate;
		TextView mTextShopAnswer;
		RecyclingImageView mAvater;
		RatingBar mRatingBar;
		LinearLayout mShopAnswerLayout;
		TextView mTextShopAnswerBut;
		TextView mTextAnswerLine;
	}

	public List<EvaluateInfo> getEvaluateList() {
		return mEvaluateList;
	}
}
