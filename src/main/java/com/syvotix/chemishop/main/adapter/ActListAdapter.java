/*
 * A list adapter for activity goods. Each row shows the good's name, original price, start date
 * and count, and an action button. The activity state value picks the state label, its colour and
 * how the button looks. Tapping the button when the state is 1 or 2 opens CommonTipDialogUI. On
 * confirm, deleteAct sends the cancel request on a pool thread and posts the result through
 * MessageProxy. The list is replaced through updateDateUI, and getActList returns the same
 * reference.
 */
package com.syvotix.chemishop.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.dialog.DateUtil;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.CommonTipDialogUI;
import com.syvotix.chemishop.common.ui.CommonTipLinstener;
import com.syvotix.chemishop.common.ui.OnSingleClickListener;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.model.ActivityGoodInfo;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;

import java.util.ArrayList;
import java.util.List;

public class ActListAdapter extends BaseAdapter {

	/**
	 * The empty list here is replaced by the constructor argument, which may be null. In that case
	 * getCount returns 0.
	 */
	private List<ActivityGoodInfo> mActInfoList = new ArrayList<ActivityGoodInfo>();
	private Context mContext;

	public ActListAdapter(Context context,
			List<ActivityGoodInfo> mActInfoList) {
		super();
		this.mContext = context;
		this.mActInfoList = mActInfoList;
	}

	@Override
	public int getCount() {
		return mActInfoList == null ? 0 : mActInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only a null list is guarded against. An out-of-range position throws from List.get.
		return mActInfoList == null ? null : mActInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled. The first time, the layout is inflated and its views are stored in a
		// ViewHolder tag; later binds reuse that holder. Any property a branch below does not set
		// keeps the value left by the previous row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_act_list, null);
			viewHolder.mTextType = (TextView) convertView
					.findViewById(R.id.act_type);
			viewHolder.mTextGoodName = (TextView) convertView
					.findViewById(R.id.act_good_name);
			viewHolder.mTextOrlPrice = (TextView) convertView
					.findViewById(R.id.act_orl_price);
			viewHolder.mTextSatrtDate = (TextView) convertView
					.findViewById(R.id.act_start_date);
			viewHolder.mTextActNum = (TextView) convertView
					.findViewById(R.id.act_person_num);
			viewHolder.mTextActState = (TextView) convertView
					.findViewById(R.id.act_state);
			viewHolder.mTextSetActBut = (TextView) convertView
					.findViewById(R.id.act_setting_act_but);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ActivityGoodInfo info = mActInfoList.get(position);
		if (info != null) {
			viewHolder.mTextGoodName.setText(info.getGoodName());
			viewHolder.mTextOrlPrice.setText("原价： ￥" + info.getGoodPrice());
			viewHolder.mTextSatrtDate.setText("开始时间:  "
					+ DateUtil.convertDateForSecond(info.getStartDate()));
			viewHolder.mTextActNum.setText("免单名额：  " + info.getActNum());
			// State 0 shows the remaining count on a white button background. States 1 and 2 use
			// the selector background with cancel or delete text. Any other value leaves the label
			// and button untouched.
			switch (info.getActState()) {
			case 0:
				viewHolder.mTextActState.setText("活动中");
				viewHolder.mTextActState.setTextColor(Color
						.parseColor("#1eb14a"));
				viewHolder.mTextSetActBut.setText("剩余："+info.getResidueNum());
				viewHolder.mTextSetActBut.setBackgroundColor(Color.WHITE);
				viewHolder.mTextSetActBut.setTextColor(Color.parseColor("#082319"));
				break;
			case 2:
				viewHolder.mTextActState.setText("活动结束");
				viewHolder.mTextActState.setTextColor(Color
						.parseColor("#7b7b7b"));
				viewHolder.mTextSetActBut.setText("删除活动");
				viewHolder.mTextSetActBut.setVisibility(View.VISIBLE);
				viewHolder.mTextSetActBut.setBackgroundResource(R.drawable.common_act_bg_selector);
				viewHolder.mTextSetActBut.setTextColor(Color.parseColor("#082319"));
				break;
			case 1:
				viewHolder.mTextActState.setText("即将开始");
				viewHolder.mTextActState.setTextColor(Color
						.parseColor("#1eb14a"));
				viewHolder.mTextSetActBut.setText("取消活动");
				viewHolder.mTextSetActBut.setBackgroundResource(R.drawable.common_act_bg_selector);
				viewHolder.mTextSetActBut.setTextColor(Color.parseColor("#082319"));
				break;

			default:
				break;
			}
		}
		// A new listener is attached on every bind so it captures this row's info. The state is
		// read again at click time.
		viewHolder.mTextSetActBut.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				if (info != null) {
					int actState = info.getActState();
					final String activityId = info.getActId();
					// Only states 1 and 2 respond to a click. State 0 and any other value do
					// nothing.
					switch (actState) {
					case 1:
						CommonTipDialogUI.startActivity(mContext, "温馨提示", "您是否取消该商品活动？");
						// The dialog activity is started first, and then the listener is
						// registered through a static setter on CommonTipDialogUI. Confirming
						// calls deleteAct, and cancelling does nothing.
						CommonTipDialogUI.setOnCommomonTipLinstener(new CommonTipLinstener() {
							
							@Override
							public void onComplete() {
								deleteAct(activityId);
							}
							
							@Override
							public void onCancel() {
								
							}
						});
						
						break;
					case 2:
						CommonTipDialogUI.startActivity(mContext, "温馨提示", "您是否删除该商品活动？");
						// The delete path uses the same deleteAct call as the cancel path above,
						// so both send the same "cancelActivity" request.
						CommonTipDialogUI.setOnCommomonTipLinstener(new CommonTipLinstener() {
							
							@Override
							public void onComplete() {
								deleteAct(activityId);
							}
							
							@Override
							public void onCancel() {
								
							}
						});
						break;

					default:
						break;
					}
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Stores the given list reference, not a copy, and asks the list view to bind its rows again.
	 */
	public void updateDateUI(List<ActivityGoodInfo> mActInfoList) {
		this.mActInfoList = mActInfoList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView mTextType;
		TextView mTextGoodName;
		TextView mTextOrlPrice;
		TextView mTextSatrtDate;
		TextView mTextActNum;
		TextView mTextActState;
		TextView mTextSetActBut;
		
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller affect what is shown at the
	 * next bind.
	 */
	public List<ActivityGoodInfo> getActList() {
		return mActInfoList;
	}
	
	/**
	 * 删除或取消活动
	 * @param actId
	 */
	private void deleteAct(final String actId) {
		// Runs the request on the pool thread and posts the result, unchecked, as message
		// HANDLE_ACT_RESULT. This adapter does not change its own list.
		CommonThreadPool.getThreadPool().submit(new Runnable() {
			
			@Override
			public void run() {
				WebResultInfo info = WebRequestManager.deleteActivity("store", "cancelActivity",
						actId);
				MessageProxy.sendMessage(Constants.Message.HANDLE_ACT_RESULT, info);
			}
		});
	}
}
