/*
 * Backs the message list: it holds the list reference that MessageUI replaces through updateDataUI
 * and reads back through getMessageList, and it treats a null list as zero rows. getView reuses
 * rows through a ViewHolder kept in the view tag. It fills date, title and both contents from each
 * MessageInfo, and picks the two label texts by the type codes in MessageManager.
 */
package com.syvotix.chemishop.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.message.manager.MessageManager;
import com.syvotix.chemishop.message.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Replaced by the constructor argument, so it can be null; MessageUI passes null at first.
	 */
	private List<MessageInfo> mMessageList = new ArrayList<MessageInfo>();
	
	public MessageListAdapter(Context context,List<MessageInfo> list) {
		this.mContext = context;
		mMessageList = list;
	}
	
	@Override
	public int getCount() {
		return mMessageList == null ? 0 : mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList == null ? null : mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows get their holder back
		// from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
			holder.mMessageTitle = (TextView) convertView.findViewById(R.id.message_title);
			holder.mMessageDate = (TextView) convertView.findViewById(R.id.message_date);
			holder.mFristTitle = (TextView) convertView.findViewById(R.id.message_frist_content_title);
			holder.mSecondContent = (TextView) convertView.findViewById(R.id.message_second_content);
			holder.mFristContent = (TextView) convertView.findViewById(R.id.message_frist_content);
			holder.mSecondTitle = (TextView) convertView.findViewById(R.id.message_second_content_title);
			holder.mDetailsLayout = (RelativeLayout) convertView.findViewById(R.id.message_look_details);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reached only when getCount is positive, so the list is non-null here.
		final MessageInfo info = mMessageList.get(position);
		if(info!=null){
			holder.mMessageDate.setText(info.getMessageDate());
			holder.mMessageTitle.setText(info.getMessageTitle());
			holder.mFristContent.setText(info.getMessageContent());
			holder.mSecondContent.setText(info.getMsgSecondContent());
			int type = info.getType();
			
			// A type outside the five codes sets no labels, so a recycled row keeps the labels of
			// the message it showed before.
			switch (type) {
			case MessageManager.MSG_DEAL_SUCCESS://交易成功的通知
				holder.mFristTitle.setText("交易内容：");
				holder.mSecondTitle.setText("扫码时间：");		
				break;
			case MessageManager.MSG_AUDIT_FAILED://审核未通过的通知
				holder.mFristTitle.setText("商品信息：");
				holder.mSecondTitle.setText("失败原因：");		
				break;
			case MessageManager.MSG_DESPOIT://到账通知
				holder.mFristTitle.setText("提现信息：");
				holder.mSecondTitle.setText("预计到账时间：");		
				break;
			case MessageManager.MSG_DESPOIT_SUCCESS://提现成功后转账的通知
				holder.mFristTitle.setText("提现信息：");
				holder.mSecondTitle.setText("提现成功：");							
				break;
			case MessageManager.MSG_EVLAUTE_NOTIFY://消费者评价的通知
				holder.mFristTitle.setText("商品信息：");
				holder.mSecondTitle.setText("评价内容：");		
				break;
			}
		}
		// Set on every bind so the click sees this position's info, not one from a recycled row's
		// earlier binding.
		holder.mDetailsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null entry has no details to open.
				if (info == null) {
					return;
				}
				int type = info.getType();
				switch (type) {
				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**更新消息通信列表
	 * @param list
	 */
	public void updateDataUI(List<MessageInfo> list) {
		// Keeps the caller's list itself rather than a copy, then asks the ListView to redraw.
		mMessageList = list;
		notifyDataSetChanged();
	}
	
	public List<MessageInfo> getMessageList(){
		return mMessageList;
	}
	
	
	/**
	 * Caches the row's child views so getView skips findViewById on reuse.
	 */
	class ViewHolder {
		TextView mMessageDate;//消息时间
		TextView mMessageTitle;//消息大标题
		TextView mFristTitle;//消息第一标题
		TextView mFristContent;//消息第一内容
		TextView mSecondTitle;//消息第二标题
		TextView mSecondContent;//消息第二内容
		RelativeLayout mDetailsLayout;
	}
}
