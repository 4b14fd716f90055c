/*
 * Shows the app's pop-up sheets and dialogs: a multi-choice list of business scopes, city and kind
 * pickers, two notice pop-ups, a time-range picker and a confirm/cancel dialog. One instance,
 * built with the first context it is given, inflates each content view once and reuses it. Every
 * PopupWindow-based method shares one window field, so opening a sheet first dismisses the one
 * showing. Each of those methods dims the calling activity's window to half alpha and sets it back
 * to full in the pop-up's dismiss listener. Results reach callers through listener callbacks that
 * are wired again on each call.
 */
package com.syvotix.chemishop.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.main.model.KindInfo;
import com.syvotix.chemishop.merchantmanage.listener.OnBottomChoiceLitener;
import com.syvotix.chemishop.merchantmanage.listener.OnOkListener;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectCityListener;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectKindListener;
import com.syvotix.chemishop.merchantmanage.listener.OnSelectTimeListener;
import com.syvotix.chemishop.merchantmanage.model.BusinessScopeModel;
import com.syvotix.chemishop.merchantmanage.model.CityInfo;
import com.syvotix.chemishop.ui.SelectCityLoopView;
import com.syvotix.chemishop.ui.SelectKindLoopView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

	private static DialogUtil mInstance;
	/**
	 * Set only on the first getInstance call and kept for the life of the class; later callers'
	 * contexts are ignored. It is used for inflation, resources and dp conversion.
	 */
	private static Context mContext;
	/**
	 * The single pop-up window reused by every show method except showConfirmDialog; each call
	 * dismisses a showing one and then replaces it with a new instance.
	 */
	private static PopupWindow mBottomMutiChoicePPW; 
	private static ListView mBottomMutiChoickLV;
	/**
	 * The content views are inflated once and reused, so each show call sets their click listeners
	 * again, replacing the ones from the previous call.
	 */
	private static View mBottomMutiContentView;
	private static View mSelectCityContentView;
	private static View mSelectKindContentView;
	private static View mSuccessContentView;
	private static View mTimePickerContentView;
	private static View mModifyContentView;
	private static SelectCityLoopView mSelectCityLoopView;
	private static SelectKindLoopView mSelectKindLoopView;
	/**
	 * Caller's models currently checked in the multi-choice sheet. It is seeded with
	 * already-checked items on open, changed on each tap, passed to confirm, and cleared on
	 * dismiss.
	 */
	private static List<BusinessScopeModel> mSelectBusinessScope;
	/**
	 * Detached copies of the items, made on open. Taps change only these, and confirm writes their
	 * checked flags back into the caller's items.
	 */
	private static List<BusinessScopeModel> mTempBusinessScope;

	private DialogUtil () {}

	/**
	 * Creates the instance lazily. On the first call it stores the context, creates the selection
	 * list and inflates the views; later calls return the same instance.
	 */
	public static DialogUtil getInstance (Context context) {
		if (mInstance == null) {
			mInstance = new DialogUtil ();
			mContext = context;			
			mSelectBusinessScope = new ArrayList<BusinessScopeModel>();		
			
			initView ();
		}	
		
		return mInstance;
	}

	/**
	 * Inflates each content view with the stored context and looks up the list and the two loop
	 * views that the show methods fill.
	 */
	private static void initView (){
		mBottomMutiContentView = View.inflate(mContext, R.layout.popup_window_bottom_choice, null);
		mBottomMutiChoickLV = (ListView) mBottomMutiContentView.findViewById(R.id.popup_window_bottom_lv);
		mSelectCityContentView = View.inflate(mContext, R.layout.popup_window_city_choice, null);
		mSelectCityLoopView = (SelectCityLoopView)mSelectCityContentView.findViewById(R.id.select_city_loopview);
		mSelectKindContentView = View.inflate(mContext, R.layout.popup_window_kind_choice, null);
		mSelectKindLoopView = (SelectKindLoopView)mSelectKindContentView.findViewById(R.id.select_kind_loopview);
		mSuccessContentView = View.inflate(mContext, R.layout.popup_window_register_sucess, null);
		mTimePickerContentView = View.inflate(mContext,R.layout.popup_window_time_picker,null);
		mModifyContentView = View.inflate(mContext,R.layout.popup_window_modify_sucess,null);
	}

	/**
	 * Multi-choice bottom sheet. Taps change the copies and the selection list. Confirm reports
	 * the selection and copies the checked flags back into items. Cancel or an outside touch
	 * leaves items unchanged.
	 */
	public void showBottomMultiChoiceDialog(Activity activity, View parent, final List<BusinessScopeModel> items, final OnBottomChoiceLitener l) {		
		
		// Dismissing the old window runs its dismiss listener, which restores the activity's alpha
		// (and, for this sheet, clears the selection) before the new one dims it.
		if (null != mBottomMutiChoicePPW && mBottomMutiChoicePPW.isShowing()) {
			mBottomMutiChoicePPW.dismiss();
		}
		// Full width, with height taken from the content.
		mBottomMutiChoicePPW = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		mBottomMutiChoicePPW.setContentView(mBottomMutiContentView);
		mBottomMutiChoicePPW.setOutsideTouchable(true);
		mBottomMutiChoicePPW.setFocusable(true);
		// With outside-touchable set and a background present, a touch outside closes the window,
		// which then runs the dismiss listener.
		mBottomMutiChoicePPW.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
		
		final Window window = activity.getWindow();
		final LayoutParams attributes = window.getAttributes();
		// Dims the activity while the sheet is up; the dismiss listener restores 1.0.
		attributes.alpha = 0.5f;
		window.setAttributes(attributes);
		
		// Seeds the selection from the caller's flags, e.g. items A (checked), B, C (checked) give
		// [A, C].
		for(BusinessScopeModel sModel : items){
			if(sModel.isChecked()){
				mSelectBusinessScope.add(sModel);
			}
		}	
		
		// Copies id, name and checked flag into new models so that taps do not touch the caller's
		// items until confirm.
		mTempBusinessScope = new ArrayList<BusinessScopeModel>();
		for(BusinessScopeModel item : items){
			BusinessScopeModel tempModel = new BusinessScopeModel();
			tempModel.setGc_id(item.getGc_id());
			tempModel.setGc_name(item.getGc_name());
			tempModel.setChecked(item.isChecked());
			mTempBusinessScope.add(tempModel);
		}		
		
		mBottomMutiChoicePPW.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mBottomMutiChoicePPW.setOnDismissListener(new OnDismissListener() {			
			@Override
			public void onDismiss() {
				// Restores full alpha and empties the selection, so the next opening starts from
				// the items' own flags.
				attributes.alpha = 1.0f;
				window.setAttributes(attributes);					
				
				if(null != mSelectBusinessScope){
					mSelectBusinessScope.clear();
				}				
			}
		});
		
		mBottomMutiContentView.findViewById(R.id.confrim).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (null != l) {
					// The listener receives the live selection list, and dismiss clears it right
					// after. A listener that needs the contents later must copy them.
					l.confirm(mSelectBusinessScope);
					// Matches items to copies by name, comparing every pair. For example, if B's
					// copy was tapped to checked, item B becomes checked.
					for(BusinessScopeModel item : items){
						for(BusinessScopeModel tempItem : mTempBusinessScope){
							if(item.getGc_name().equals(tempItem.getGc_name())){
								item.setChecked(tempItem.isChecked());
							}
						}
					}
					// The buttons dismiss only when a listener was given; with a null listener
					// they do nothing.
					mBottomMutiChoicePPW.dismiss();
				}
			}
		});

		mBottomMutiContentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (null != l) {
					l.cancel();
					mBottomMutiChoicePPW.dismiss();
				}
			}
		});

		mBottomMutiChoickLV.setAdapter(new ItemsAdapter(items));
		mBottomMutiChoickLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The row's tag holds the ViewHolder set in getView. The toggle updates the
				// screen, the copy at the same position records it, and the caller's item is added
				// to or removed from the selection. For example, tapping unchecked row 2 checks
				// it, marks copy 2 and adds items[2].
				ViewHolder holder = (ViewHolder) view.getTag();
				CheckBox box = holder.itemCb;
				box.toggle();
				mTempBusinessScope.get(position).setChecked(box.isChecked());
				if (box.isChecked()){		
					mSelectBusinessScope.add(items.get(position));
				} else {					
					mSelectBusinessScope.remove(items.get(position));
				} 
			}
		});
	}
	
	/**
	 * City picker: the loop view gets the list. Confirm dismisses, then passes the loop view's
	 * current province, city and area. Cancel only dismisses.
	 */
	public void showChoiceCityDialog(Activity activity,View parent,List<CityInfo> cityList,final OnSelectCityListener listener){
		if (null != mBottomMutiChoicePPW && mBottomMutiChoicePPW.isShowing()) {
			mBottomMutiChoicePPW.dismiss();
		}		
		// Fixed height of 200 dp, converted to pixels.
		mBottomMutiChoicePPW = new PopupWindow(LayoutParams.MATCH_PARENT,ConvertUtil.dip2px(mContext,200));
		//set data to loopview
		mSelectCityLoopView.setDatas(cityList);
		mBottomMutiChoicePPW.setContentView(mSelectCityContentView);
		mBottomMutiChoicePPW.setOutsideTouchable(true);
		mBottomMutiChoicePPW.setFocusable(true);
		mBottomMutiChoicePPW.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
		
		final Window window = activity.getWindow();
		final LayoutParams attributes = window.getAttributes();
		attributes.alpha = 0.5f;
		window.setAttributes(attributes);
		
		mBottomMutiChoicePPW.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		mSelectCityContentView.findViewById(R.id.confrim).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {				
				mBottomMutiChoicePPW.dismiss();
				CityInfo province = mSelectCityLoopView.getProvince();
				CityInfo city = mSelectCityLoopView.getCity();
				CityInfo area = mSelectCityLoopView.getArea();
				if (null != listener) {
					listener.onCitySelected(province,city,area);
				}
			}
		});
		
		mSelectCityContentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				mBottomMutiChoicePPW.dismiss();
			}
		});
		mBottomMutiChoicePPW.setOnDismissListener(new OnDismissListener() {		
			@Override
			public void onDismiss() {
				attributes.alpha = 1.0f;
				window.setAttributes(attributes);				
			}
		});
	}	
	
	/**
	 * Kind picker that works like the city picker, but reports two levels of kind taken from the
	 * loop view on confirm.
	 */
	public void showChoiceKindDialog(Activity activity,View parent,List<KindInfo> kindList,final OnSelectKindListener listener){
		Log.i("DialogUtil", "showChoiceKindDialog  111");
		if (null != mBottomMutiChoicePPW && mBottomMutiChoicePPW.isShowing()) {
			mBottomMutiChoicePPW.dismiss();
			Log.i("DialogUtil", "showChoiceKindDialog  222");
		}		
		mBottomMutiChoicePPW = new PopupWindow(LayoutParams.MATCH_PARENT,ConvertUtil.dip2px(mContext,200));
		Log.i("DialogUtil", "showChoiceKindDialog  333 mSelectKindLoopView "+mSelectKindLoopView);
		//set data to loopview
		mSelectKindLoopView.setDatas(kindList);
		Log.i("DialogUtil", "showChoiceKindDialog  555");
		mBottomMutiChoicePPW.setContentView(mSelectKindContentView);
		mBottomMutiChoicePPW.setOutsideTouchable(true);
		mBottomMutiChoicePPW.setFocusable(true);
		mBottomMutiChoicePPW.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
		
		final Window window = activity.getWindow();
		final LayoutParams attributes = window.getAttributes();
		attributes.alpha = 0.5f;
		window.setAttributes(attributes);
		
		mBottomMutiChoicePPW.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		mSelectKindContentView.findViewById(R.id.confrim).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {				
				mBottomMutiChoicePPW.dismiss();
				KindInfo firstKind = mSelectKindLoopView.getFristKindInfo();
				KindInfo secondKind = mSelectKindLoopView.getSecondKindInfo();
				if (null != listener) {
					listener.onKindSelected(firstKind,secondKind);
				}
			}
		});
		
		mSelectKindContentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				mBottomMutiChoicePPW.dismiss();
			}
		});
		mBottomMutiChoicePPW.setOnDismissListener(new OnDismissListener() {		
			@Override
			public void onDismiss() {
				attributes.alpha = 1.0f;
				window.setAttributes(attributes);				
			}
		});
	}	
	
	/**
	 * Centred notice sized to its content. Unlike the bottom sheets, it sets no background or
	 * outside-touch flag, and it dims the activity before creating the window.
	 */
	public void showSucessDialog(Activity activity,View parent,final OnOkListener onOkListener){
		if (null != mBottomMutiChoicePPW && mBottomMutiChoicePPW.isShowing()) {
			mBottomMutiChoicePPW.dismiss();
		}
		final Window window = activity.getWindow();
		final LayoutParams attribute = window.getAttributes();
		attribute.alpha = 0.5f;
		window.setAttributes(attribute);
		mBottomMutiChoicePPW = new PopupWindow(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mBottomMutiChoicePPW.setFocusable(true);
		mBottomMutiChoicePPW.setContentView(mSuccessContentView);
		mBottomMutiChoicePPW.showAtLocation(parent, Gravity.CENTER, 0, 0);
		
		mSuccessContentView.findViewById(R.id.tv_id_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK dismisses and then calls ok(); without a listener the button does nothing.
				if(null != onOkListener){
					mBottomMutiChoicePPW.dismiss();
					onOkListener.ok();
				}
				
			}
		});
		mBottomMutiChoicePPW.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				attribute.alpha = 1.0f;
				window.setAttributes(attribute);
			}
		});
	}

	/**
	 * Same flow as showSucessDialog, using the shop-modify notice layout and its OK button.
	 */
	public void showModifyShopInfoDialog(Activity activity, View parent, final OnOkListener onOkListener){
		if (null != mBottomMutiChoicePPW && mBottomMutiChoicePPW.isShowing()) {
			mBottomMutiChoicePPW.dismiss();
		}
		final Window window = activity.getWindow();
		final LayoutParams attribute = window.getAttributes();
		attribute.alpha = 0.5f;
		window.setAttributes(attribute);
		mBottomMutiChoicePPW = new PopupWindow(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mBottomMutiChoicePPW.setFocusable(true);
		mBottomMutiChoicePPW.setContentView(mModifyContentView);
		mBottomMutiChoicePPW.showAtLocation(parent, Gravity.CENTER, 0, 0);

		mModifyContentView.findViewById(R.id.tv_shop_id_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != onOkListener){
					mBottomMutiChoicePPW.dismiss();
					onOkListener.ok();
				}

			}
		});
		mBottomMutiChoicePPW.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				attribute.alpha = 1.0f;
				window.setAttributes(attribute);
			}
		});
	}

	/**
	 * Static and independent of the shared window: it builds a new Dialog on each call with the
	 * context passed in.
	 */
	public static void showConfirmDialog(Context context, String text,
			final OnConfirmDialogClickListener onConfirmDialogClickListener) {
		final Dialog dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// requestWindowFeature has to run before setContentView, which comes below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);

		View content = View.inflate(context, R.layout.ui_confirm_cancel_dialog, null);
		TextView dialogMessage = (TextView) content.findViewById(R.id.dialog_message);

		dialogMessage.setText(text);
		dialog.setContentView(content);

		View confirm = content.findViewById(R.id.dialog_confirm_but);
		View cancel = content.findViewById(R.id.dialog_cancel_but);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dismiss the dialog and call back only when a listener exists. A
				// touch outside closes the dialog without calling either method.
				if (onConfirmDialogClickListener != null) {
					dialog.dismiss();
					onConfirmDialogClickListener.onConfirm();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onConfirmDialogClickListener != null) {
					dialog.dismiss();
					onConfirmDialogClickListener.onCancel();
				}
			}
		});
		dialog.show();
	}

	//时间选择器
	public void showTimePicker(final Activity activity,View parent,final OnSelectTimeListener onSelectTimeListener){
		// Time-range picker with start and end pickers in 24-hour mode. Confirm checks the range
		// and reports it as text; an invalid range shows a toast and keeps the window open.
		if (null != mBottomMutiChoicePPW && mBottomMutiChoicePPW.isShowing()) {
			mBottomMutiChoicePPW.dismiss();
		}
		final Window window = activity.getWindow();
		final LayoutParams attribute = window.getAttributes();
		attribute.alpha = 0.5f;
		window.setAttributes(attribute);

		// The width is dp2px of the window width in dp minus 40. For example, if getWindowWidthDP
		// gives 360, the window is dp2px(320) wide.
		mBottomMutiChoicePPW = new PopupWindow(ConvertUtil.dp2px(mContext,ConvertUtil.getWindowWidthDP(mContext)-40),WindowManager.LayoutParams.WRAP_CONTENT);
		// The pickers live in the reused content view, so they keep the last chosen times between
		// showings.
		final TimePicker timePickerStart = (TimePicker) mTimePickerContentView.findViewById(R.id.time_picker_start);
		final TimePicker timePickerEnd = (TimePicker) mTimePickerContentView.findViewById(R.id.time_picker_end);
		View confirm = mTimePickerContentView.findViewById(R.id.confirm_select_time);
		//设置24小时模式
		timePickerStart.setIs24HourView(true);
		timePickerEnd.setIs24HourView(true);

		mBottomMutiChoicePPW.setContentView(mTimePickerContentView);
		mBottomMutiChoicePPW.setOutsideTouchable(true);
		mBottomMutiChoicePPW.setFocusable(true);
		mBottomMutiChoicePPW.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
		mBottomMutiChoicePPW.showAtLocation(parent,Gravity.CENTER,0,0);
		mBottomMutiChoicePPW.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				attribute.alpha = 1.0f;
				window.setAttributes(attribute);
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer startHour = timePickerStart.getCurrentHour();
				Integer startMinute = timePickerStart.getCurrentMinute();
				Integer endHour = timePickerEnd.getCurrentHour();
				Integer endMinute = timePickerEnd.getCurrentMinute();
				// Accepts only an end strictly later than the start within one day: a larger end
				// hour, or the same hour with a larger minute. For example, 09:30–09:45 passes,
				// while 09:30–09:30 and 18:00–08:00 fail.
				if(endHour >= startHour && (startHour!=endHour || endMinute > startMinute)){
					if(null != onSelectTimeListener){
						// Zero-pads each part into "HH:mm-HH:mm". For example, 9, 5, 18, 0 give
						// "09:05-18:00". The window is dismissed only after the callback, and only
						// when a listener exists.
						onSelectTimeListener.onSelectTime(new StringBuilder(String.format("%02d",startHour))
								.append(":")
								.append(String.format("%02d",startMinute))
								.append("-")
								.append(String.format("%02d",endHour))
								.append(":")
								.append(String.format("%02d",endMinute)).toString());
						mBottomMutiChoicePPW.dismiss();
					}
				}else {
					Toast.makeText(activity,"结束时间不能大于开始时间",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//营业范围适配器
	private class ItemsAdapter extends BaseAdapter{
		
		/**
		 * The caller's list, used for row names and count. Checked state is read from
		 * mTempBusinessScope at the same position, which lines up because the copies were built
		 * from items in order.
		 */
		private List<BusinessScopeModel> items;
		
		public ItemsAdapter(List<BusinessScopeModel> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, and the ViewHolder is kept as the row's tag. Checkbox state is drawn
		 * from the temporary copies, which hold the taps made since the sheet opened.
		 */
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view to reuse.
			if (null == convertView) {
				convertView = View.inflate(mContext, R.layout.item_popup_window_bottom_choice, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemName.setText(items.get(position).getGc_name());
			holder.itemCb.setChecked(mTempBusinessScope.get(position).isChecked());
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's name and checkbox views, found once per inflated row.
	 */
	private class ViewHolder {
		TextView itemName;
		CheckBox itemCb;

		public ViewHolder (View view) {
			itemName = (TextView) view.findViewById(R.id.item_name);
			itemCb = (CheckBox) view.findViewById(R.id.item_cb);
		}
	}

	/**
	 * 确认或取消对话框的点击监听器
	 */
	public interface OnConfirmDialogClickListener {
		/**
		 * Both methods are called after the dialog has already been dismissed.
		 */
		public void onConfirm();
		public void onCancel();
	}
}
