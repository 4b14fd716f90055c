/*
 * Binds a list of orders to list rows, keeping each row's child views in a holder stored as the
 * row's tag so a recycled row skips the lookups. Each order's state code picks the row's state
 * label, its colour and whether the action button or the amount line is shown. Taps on the action
 * button or on the whole row open the price-edit or details screen with the order id. updateDateUI
 * swaps in a new list by reference and asks the list to redraw.
 */
package com.syvotix.chemishop.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.ui.RecyclingImageView;
import com.syvotix.chemishop.main.ModifyGoodPriceUI;
import com.syvotix.chemishop.main.OrderDetailsUI;
import com.syvotix.chemishop.main.manager.OrderManager;
import com.syvotix.chemishop.main.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{
	
	/**
	 * The empty list made here is replaced in the constructor; a null list passed in makes
	 * getCount report 0 and getItem return null.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private Context mContext;

	public OrderListAdapter(Context context, List<OrderInfo> data) {
		this.mContext = context;
		this.mOrderInfoList = data;
	}
	

	@Override
	public int getCount() {
		return mOrderInfoList ==null?0:mOrderInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a list present, an out-of-range position throws from List.get.
		return mOrderInfoList ==null?null:mOrderInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it does not stay with an order when the list is
		// replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once, when a row is inflated, and a recycled row gets them
		// back from its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, null);
			holder.mTextOrderSn = (TextView) convertView.findViewById(R.id.order_sn);
			holder.mTextGoodName = (TextView) convertView.findViewById(R.id.order_good_name);
			holder.mTextGoodPrice = (TextView) convertView.findViewById(R.id.order_good_price);
			holder.mTextGetAmount = (TextView) convertView.findViewById(R.id.order_good_get_amount);
			holder.mAvater = (RecyclingImageView) convertView.findViewById(R.id.order_good_avater);
			holder.mTextOrderState = (TextView) convertView.findViewById(R.id.order_state);
			holder.mTextModifyPrice = (TextView) convertView.findViewById(R.id.order_modify_price);
			holder.mGetAmountLayout = (LinearLayout) convertView.findViewById(R.id.order_get_amount);
			holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The list is read without a null check; with a null list getCount is 0, so no row asks
		// for a position.
		final OrderInfo info = mOrderInfoList.get(position);
		// A null entry leaves a recycled row's previous texts, state and visibility as they were.
		if(info !=null){
			holder.mTextOrderSn.setText("订单编号："+info.getOrderSn());
			holder.mTextGoodName.setText(info.getGoodName());
			holder.mTextGoodPrice.setText("￥"+info.getGoodAmount());
			holder.mTextGetAmount.setText(info.getConsumePrice());
			
			// 未付款-10,已付款-20,已消费-30
			if(OrderManager.ORDER_STATE_NO_PAY.equals(info.getOrderState())){
				// State "10" (unpaid) shows the edit-price action, "20" (paid) shows a details
				// action, and "30" (consumed) hides the button and shows the amount line. Any
				// other code changes none of these, so a recycled row keeps what its last order
				// set.
				holder.mTextOrderState.setText("未付款");
				holder.mTextOrderState.setTextColor(Color.parseColor("#ff2e40"));
				holder.mTextModifyPrice.setText("修改价格");
				holder.mTextModifyPrice.setVisibility(View.VISIBLE);
				holder.mGetAmountLayout.setVisibility(View.GONE);
				// A new listener is set on each bind, so a recycled row's button opens the order
				// bound to this position.
				holder.mTextModifyPrice.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ModifyGoodPriceUI.startActivity(mContext, info.getOrderId());
					}
				});
			}else if(OrderManager.ORDER_STATE_HAS_PAY.equals(info.getOrderState())){
				holder.mTextOrderState.setText("已付款");
				holder.mTextOrderState.setTextColor(Color.parseColor("#24c789"));
				holder.mTextModifyPrice.setText("查看详情");
				holder.mTextModifyPrice.setVisibility(View.VISIBLE);
				holder.mGetAmountLayout.setVisibility(View.GONE);
				holder.mTextModifyPrice.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderDetailsUI.startActivity(mContext, info.getOrderId());
					}
				});
			}else if(OrderManager.ORDER_STATE_HAS_CONSUME.equals(info.getOrderState())){
				holder.mTextOrderState.setText("已消费");
				holder.mTextOrderState.setTextColor(Color.parseColor("#999999"));
				// The button is hidden here; a later bind to an unpaid or paid order makes it
				// visible again.
				holder.mTextModifyPrice.setText("");
				holder.mTextModifyPrice.setVisibility(View.GONE);
				holder.mGetAmountLayout.setVisibility(View.VISIBLE);
			}
			
		}
		
		// 每个item跳转到详情
		holder.mItemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row listener is set even for a null entry; this check makes a tap on such a
				// row do nothing.
				if (info != null) {
					OrderDetailsUI.startActivity(mContext, info.getOrderId());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder{
		TextView mTextOrderSn;
		
		TextView mTextGoodName;
		
		TextView mTextGoodPrice;
		
		TextView mTextGetAmount;
		
		RecyclingImageView mAvater;
		
		// 订单状态
		TextView mTextOrderState;
		
		// 修改价格
		TextView mTextModifyPrice;
		
		LinearLayout mGetAmountLayout;
		
		LinearLayout mItemLayout;
		
	}
	
	
	/**
	 * Later edits made elsewhere to the list passed in show on screen only after another
	 * notifyDataSetChanged.
	 */
	public void updateDateUI(List<OrderInfo> data){
		this.mOrderInfoList = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the held list itself, so a caller that edits it must notify the adapter before the
	 * rows change.
	 */
	public List<OrderInfo> getOrderList(){
		return mOrderInfoList;
	}

}
