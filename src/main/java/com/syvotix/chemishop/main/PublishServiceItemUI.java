/*
 * Collects a service offering in a form and submits it as a PublishInfo. The form covers name,
 * duration, vehicle type, original and discounted price, expiry and unusable dates, an optional
 * activity panel with start and end dates, and a list of service-item rows. Two static launchers
 * open it: startActivity for a fresh publish, and republishGoods, which parks a GoodsModel in a
 * static field that onCreate reads to prefill the form and the rows. The header's right button
 * runs checkPublishValid, which checks the fields in a fixed order and, when all pass, builds the
 * PublishInfo for publishService. publishService sends it on a pool thread, reports back on the UI
 * thread and, on success, broadcasts a goods-state change and closes.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.dialog.DialogUtil;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.model.PublishInfo;
import com.syvotix.chemishop.main.model.ServiceInfo;
import com.syvotix.chemishop.merchantmanage.model.GoodsModel;
import com.syvotix.chemishop.merchantmanage.model.GoodsTermModel;
import com.syvotix.chemishop.utils.ConvertUtil;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class PublishServiceItemUI extends BaseActivity{
    @ViewInject(R.id.service_fee_is_choice)
    private ImageView mChooseActImg;
    @ViewInject(R.id.publish_service_title)
    private EditText mEditServiceName;
    @ViewInject(R.id.publish_service_duration)
    private EditText mEditServiceDuration;
    @ViewInject(R.id.publish_service_car_var)
    private TextView mEditServiceCarVar;
    @ViewInject(R.id.publish_service_original_price)
    private EditText mEditServiceOrlPrice;
    @ViewInject(R.id.publish_service_price)
    private EditText mEditServicePrice;
    @ViewInject(R.id.service_start_date)
    private EditText mEditActStartDate;
    @ViewInject(R.id.service_end_date)
    private EditText mEditActEndDate;

    @ViewInject(R.id.publish_service_over_date)
    private TextView mEditServiceOverDate;
    @ViewInject(R.id.publish_service_invalid_date)
    private TextView mEditServiceInValidDate;
    @ViewInject(R.id.publish_service_group)
    private ViewGroup mServiceContainer;
    @ViewInject(R.id.service_act_open_layout)
    private LinearLayout mActOpenLayout;

    /**
     * Flipped by the image click listener set in initView. It drives both the image's selected
     * state and whether the activity date panel is shown; starting false, the panel begins hidden.
     */
    private boolean isChooseAct = false;
    private static final String EXTRA_TITLE="extra_title";
    private static final String EXTRA_GC_TYPE="extra_gc_type";
    private String mTitleName;
    private String mGcType;
    /**
     * Static so a launcher can hand a model to an instance that does not exist yet. onCreate reads
     * it to prefill the form and the rows, and checkPublishValid reads it for the goods id. It
     * outlives the activity, so each launch path must set or clear it before starting.
     */
    private static GoodsModel mGoodsModel;
    /**
     * Last index reported by the vehicle dialog's onItemSelected, which confirm reads to choose
     * the text. It is never reset, so it starts at 0 and otherwise carries over the previous
     * dialog's selection.
     */
    int mCarIndex =0;
    /**
     * Same role as mCarIndex, but for the unusable-date dialog.
     */
    int mInValidIndex=0;



    public static void startActivity(Context context,String title,String type){
        // a fresh publish must not reuse goods left over from a previous republish
        mGoodsModel = null;
       Intent intent = new Intent(context,PublishServiceItemUI.class);
        intent.putExtra(EXTRA_TITLE,title);
        intent.putExtra(EXTRA_GC_TYPE,type);
        context.startActivity(intent);
    }
    /**
     * The model travels through the static field, not the intent; only its category name and id go
     * in as the title and type extras.
     */
    public static void republishGoods(Context context,GoodsModel model){
        mGoodsModel = model;
        Intent intent = new Intent(context,PublishServiceItemUI.class);
        intent.putExtra(EXTRA_TITLE,model.getGc_name());
        intent.putExtra(EXTRA_GC_TYPE,model.getGc_id());
        context.startActivity(intent);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_publish_service);
        // Must run after setContentView and before initView, because initView and the prefill use
        // the @ViewInject fields, which stay null until injected.
        ViewUtils.inject(this);
        initView();
        // Runs after initView so the header and toggle are set up before the fields are filled.
        showRepublishData();
    }
    private void showRepublishData(){
        if(mGoodsModel != null){
            // Only the name has a null guard; the other fields take the model's getter results as
            // they are.
            mEditServiceName.setText(mGoodsModel.getGoods_name()==null?"":mGoodsModel.getGoods_name());
            mEditServiceDuration.setText(mGoodsModel.getGoods_jingle());
            mEditServiceCarVar.setText(mGoodsModel.getCar_type());
            mEditServiceOrlPrice.setText(mGoodsModel.getGoods_marketprice());
            mEditServicePrice.setText(mGoodsModel.getGoods_price());
            mEditServiceOverDate.setText(mGoodsModel.getValid_date());
            mEditServiceInValidDate.setText(mGoodsModel.getNcan_use_date());
        }
        // Called on both paths so the container always gets its starting rows: the model's terms
        // on a republish, one empty row on a fresh publish.
        initServiceItemUI();

    }
    private void initView(){
        mTitleName = "发布";
        // When an intent is present, its extras replace the default title, so the default stands
        // only without an intent.
        if(getIntent() != null){
            mTitleName = getIntent().getStringExtra(EXTRA_TITLE);
            mGcType = getIntent().getStringExtra(EXTRA_GC_TYPE);
        }
        initHeader(HeaderParam.ICON,HeaderParam.TEXT,HeaderParam.TEXT);
        getHeader().getRightTextButton().setText("确认发布");
        getHeader().getTextTitle().setText(mTitleName);
        mChooseActImg.setSelected(isChooseAct);
        mActOpenLayout.setVisibility(isChooseAct?View.VISIBLE:View.GONE);
        mChooseActImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the flag, then reapplies it to the image and panel so the two views
                // never disagree with isChooseAct.
                if(isChooseAct){
                    isChooseAct = false;
                }
                else{
                    isChooseAct = true;
                }
                mChooseActImg.setSelected(isChooseAct);
                mActOpenLayout.setVisibility(isChooseAct?View.VISIBLE:View.GONE);
            }
        });

    }

    @Override
    public void onHeaderRightButtonClick(View v) {
        checkPublishValid();
    }
    /**
     * With a model, adds one row per non-null term, prefilled with its name. A null or empty term
     * list adds no rows. Without a model (a fresh publish), adds one empty row.
     */
    private void initServiceItemUI(){
        if(mGoodsModel != null){
            List<GoodsTermModel> itemInfos = mGoodsModel.getGoods_term();
            if(itemInfos != null && itemInfos.size()>0){
                for (GoodsTermModel info : itemInfos){
                    if(info!=null){
                        View view = LayoutInflater.from(this).inflate(R.layout.ui_sercive_detail_item,null);
                        EditText mNameEditText = (EditText)view.findViewById(R.id.service_item_title);
                        ImageView imageView = (ImageView)view.findViewById(R.id.service_item_delete);
                        mNameEditText.setText(info.getTerm_name());
                        // Each delete button removes the very row it was inflated with, since the
                        // listener captures that row's view.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mServiceContainer.removeView(view);
                            }
                        });
                        mServiceContainer.addView(view);
                    }
                }
            }
        }
        else{
            addServiceItemUI();
        }

    }
    /**
     * Appends one empty row with its own delete handler. It is used for the starting row of a
     * fresh publish and by the add button.
     */
    private void addServiceItemUI(){
        View view = LayoutInflater.from(this).inflate(R.layout.ui_sercive_detail_item,null);
        EditText mNameEditText = (EditText)view.findViewById(R.id.service_item_title);
        ImageView imageView = (ImageView)view.findViewById(R.id.service_item_delete);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mServiceContainer.removeView(view);
            }
        });
        mServiceContainer.addView(view);
    }
    /**
     * xUtils binds this to the six listed ids. Each id opens a picker, except the add button,
     * which appends a row only while every existing row has a title.
     */
    @OnClick({R.id.publish_service_car_var_layout, R.id.publish_service_over_date_layout, R.id.publish_service_invalid_date_layout, R.id.publish_add_service_but, R.id.service_start_time_layout, R.id.service_end_time_layout})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.publish_service_car_var_layout:
                setServiceCarVar(v);
                break;
            case R.id.publish_service_over_date_layout:
                setOverYearDate();
                break;
            case R.id.publish_service_invalid_date_layout:
                setServiceInvalidDate(v);
                break;
            case R.id.publish_add_service_but:
                if(isAddItemSuccess()){
                    addServiceItemUI();
                }
                break;
            case R.id.service_start_time_layout:
                setStartActDate();
                break;
            case R.id.service_end_time_layout:
                setEndActDate();
                break;
        }
    }
    private void setServiceCarVar(View aView) {
        final List<String> items = new ArrayList<String>();
        items.add("不限");
        items.add("仅限7座及以下车型（小车）");
        items.add("仅限7座及以上车型（大车）");
        // Every confirm sets the text from the shared index, so only a confirm changes the shown
        // value; dismiss and cancel leave it untouched.
        DialogUtil.showLoopSelectDialog(PublishServiceItemUI.this, aView, "服务车型", "",
                items, false, new DialogUtil.OnConfirmAndCancelListener() {
                    @Override
                    public void onItemSelected(int curIndex) {
                       mCarIndex = curIndex;
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void confirm() {
                       mEditServiceCarVar.setText(items.get(mCarIndex));
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }
    private void setServiceInvalidDate(View v) {
        final List<String> items = new ArrayList<String>();
        items.add("节假日及周末不可用");
        items.add("通用");
        items.add("节假日不可用");
        items.add("周末不可用");
        DialogUtil.showLoopSelectDialog(PublishServiceItemUI.this, v, "不可用日期", "",
                items, false, new DialogUtil.OnConfirmAndCancelListener() {
                    @Override
                    public void onItemSelected(int curIndex) {
                        mInValidIndex = curIndex;
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void confirm() {
                        // Reads the list captured above, so the index must stay within its four
                        // entries.
                        mEditServiceInValidDate.setText(items.get(mInValidIndex));
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }
    private void setOverYearDate(){
        int [] pickDate = new int[5];
        pickDate[0] = 2016;
        pickDate[1] = 5;
        pickDate[2] = 15;
        DialogUtil.showDatePicker(this, "设置时间",
                pickDate, true, new DialogUtil.OnDatePickListener() {

                    @Override
                    public void onPicked(int year, int monthOfYear,
                                         int dayOfMonth) {
                        // Joins the picked parts with hyphens and no zero padding, so a
                        // single-digit month or day shows as one digit.
                        String desc = new StringBuilder().append(year)
                                .append("-").append(monthOfYear)
                                .append("-").append(dayOfMonth).toString();
                        mEditServiceOverDate.setText(desc);
                    }
                });
    }
    private void setStartActDate(){
        int [] pickDate = new int[3];
        pickDate[0] = 2016;
        pickDate[1] = 5;
        pickDate[2] = 15;
        DialogUtil.showDatePicker(this, "设置时间",
                pickDate, true, new DialogUtil.OnDatePickListener() {

                    @Override
                    public void onPicked(int year, int monthOfYear,
                                         int dayOfMonth) {
                        String desc = new StringBuilder().append(year)
                                .append("-").append(monthOfYear)
                                .append("-").append(dayOfMonth).toString();
                        // Fills the activity start field only; checkPublishValid neither reads nor
                        // submits it.
                        mEditActStartDate.setText(desc);
                    }
                });
    }
    private void setEndActDate(){
        int [] pickDate = new int[3];
        pickDate[0] = 2016;
        pickDate[1] = 5;
        pickDate[2] = 15;
        DialogUtil.showDatePicker(this, "设置时间",
                pickDate, true, new DialogUtil.OnDatePickListener() {

                    @Override
                    public void onPicked(int year, int monthOfYear,
                                         int dayOfMonth) {
                        String desc = new StringBuilder().append(year)
                                .append("-").append(monthOfYear)
                                .append("-").append(dayOfMonth).toString();
                        // Fills the activity end field, which, like the start field, stays out of
                        // the PublishInfo.
                        mEditActEndDate.setText(desc);
                    }
                });
    }

    /**
     * Returns true when the container has no rows, and false at the first row whose title is
     * empty. Otherwise it returns true once every row has been scanned. For example, titles "a"
     * and "" give false at index 1, while zero rows give true.
     */
    private boolean isAddItemSuccess(){
        boolean isAdd = false;
        if(mServiceContainer.getChildCount() >0){

            for (int i=0;i<mServiceContainer.getChildCount();i++){
                View view = mServiceContainer.getChildAt(i);
                EditText mNameEditText = (EditText)view.findViewById(R.id.service_item_title);
                // Logs each row index as it is checked.
                Log.i("tester","onClick:  add:i  "+(i));
                if(TextHandleUtils.isEmpty(mNameEditText.getText().toString())){
                    return false;
                }
                else
                    isAdd = true;
            }
        }
        else{
            return true;
        }
        return isAdd;
    }
    /**
     * Builds one ServiceInfo per row, in container order, with the trimmed title and an empty
     * description. Rows are not filtered, so callers must check them first, as checkPublishValid
     * does through isAddItemSuccess.
     */
    private List<ServiceInfo> getServiceItem(){
        List <ServiceInfo> list = new ArrayList<ServiceInfo>();
        for (int i=0;i<mServiceContainer.getChildCount();i++){
            View view = mServiceContainer.getChildAt(i);
            EditText mNameEditText = (EditText)view.findViewById(R.id.service_item_title);
            String name = mNameEditText.getText().toString().trim();
            ServiceInfo info = new ServiceInfo();
            info.setServiceName(name);
            info.setServiceDiscript("");
            list.add(info);
        }
        return list;
    }
    /**
     * Checks run in a fixed order and only the first failure shows a toast: text fields, then item
     * rows, then price rules. Nothing is sent unless every check passes.
     */
    private void checkPublishValid(){
        String name = mEditServiceName.getText().toString().trim();
        String duration = mEditServiceDuration.getText().toString().trim();
        String cartype = mEditServiceCarVar.getText().toString().trim();
        String orlPrice = mEditServiceOrlPrice.getText().toString().trim();
        String price = mEditServicePrice.getText().toString().trim();
        String invalid = mEditServiceInValidDate.getText().toString().trim();
        String overDate = mEditServiceOverDate.getText().toString().trim();
       if(TextHandleUtils.isEmpty(name)){
           showToast("请输入服务名称");
       }
        else if(TextHandleUtils.isEmpty(duration)){
           showToast("请输入服务时长");
       }
        else if(TextHandleUtils.isEmpty(cartype)){
           showToast("请输入服务车型");
       }
        else if(TextHandleUtils.isEmpty(orlPrice)){
           showToast("请输入原价");
       }
       else if(TextHandleUtils.isEmpty(price)){
           showToast("请输入优惠价");
       }
        else if(TextHandleUtils.isEmpty(invalid)){
           showToast("请输入不可用日期");
       }
        else if(TextHandleUtils.isEmpty(overDate)){
           showToast("请输入截止日期");
       }
        else if(!isAddItemSuccess()){
           showToast("请输入完整服务项");
       }
        else{
               // Both prices are non-empty here, so the guards below always convert. The zero
               // starting values only matter when the text does not parse.
               float orlMonkey = 0;
               float xMonkey = 0;
               // Forms such as "12.5" parse; text that does not parse, such as ".", counts as 0.
               if(!TextHandleUtils.isEmpty(orlPrice)){
                   orlMonkey = (float) ConvertUtil.toDouble(orlPrice);
               }
               if(!TextHandleUtils.isEmpty(price)){
                   xMonkey = (float) ConvertUtil.toDouble(price);
               }
               // The comparison comes before the positivity checks. For example, original 100 and
               // discounted 120 give -20, so the "greater than" toast shows. Original 0 and
               // discounted 0 give 0, which passes this check and fails at orlMonkey <= 0.
               float subMonkey = orlMonkey -xMonkey;
               if(subMonkey<0){
                   showToast("车秘价不能大于门市价");
               }
               else if(orlMonkey <=0){
                   showToast("门市价要大于0元");
               }
               else if(xMonkey <=0){
                   showToast("车秘价要大于0元");
               }
               else {
                   // Strips every occurrence of the minutes suffix and appends it once, so both
                   // "30" and "30分钟" are sent as "30分钟".
                   if(duration.contains("分钟")){
                       duration = duration.replace("分钟","");
                   }
                   PublishInfo info = new PublishInfo();
                   info.setGoodName(name);
                   info.setServiceDuration(duration+"分钟");
                   info.setServiceCarType(cartype);
                   // The raw trimmed price texts are sent, not the parsed floats; the floats serve
                   // only the checks above.
                   info.setOrlginalPrice(orlPrice);
                   info.setPrice(price);
                   info.setValidDate(overDate);
                   info.setNoUseredDate(invalid);
                   info.setmServiceList(getServiceItem());
                   info.setGcId(String.valueOf(mGcType));
                   info.setGcName(mTitleName);
                   // Only a republish carries a goods id. A fresh publish leaves it unset, though
                   // the same request action is used either way.
                   if(mGoodsModel != null){
                       info.setGoodId(mGoodsModel.getGoods_id());
                   }
                   publishService(info);
               }
        }

    }
    private void publishService(final PublishInfo info){
        // Returns before the waiting dialog is shown, so no dialog is left open when the network
        // is unavailable.
        if (showNetworkUnavailableIfNeed()) {
            return;
        }
        showWaitingDialog("正在发布中,请稍后...");
        CommonThreadPool.getThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                // Runs on the pool thread, so no view may be touched here; results go back through
                // runOnUiThread.
                final WebResultInfo resultInfo = WebRequestManager.publishGoodInfo( "store","addGoods", info);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Dismissed first on every outcome, so the dialog closes whether the
                        // result is null, a failure or a success.
                        dismissWaitingDialog();
                        if (resultInfo != null) {
                            boolean isSuccess = resultInfo.isSuccess();
                            if(isSuccess){
                                // Sent before finish so that local receivers of
                                // ACTION_GOODS_STATE_CHANGE learn of the new goods. A null result
                                // and a failed result give the same retry toast.
                                Intent intent=new Intent();
                                intent.setAction(Constants.ACTION_GOODS_STATE_CHANGE);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                showToast("发布成功");
                                finish();
                            }
                            else{
                                showToast("发布失败，请重试");
                            }
                        }
                        else{
                            showToast("发布失败，请重试");
                        }
                    }
                });
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open loop-select dialog and consumes the key. Only when none
            // was open does it reach the default handling.
            if(DialogUtil.dismissLoopSelectDialog()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
