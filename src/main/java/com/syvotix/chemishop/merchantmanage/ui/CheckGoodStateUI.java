/*
 * Shows the review details of one goods item, passed in as a serialized GoodsModel. startActivity
 * packs the model into the intent. onCreate inflates the layout, injects the views with xUtils,
 * reads the model and sets the header in initView, and then fills the name, reason and times in
 * initData. The goods_verify values 0, 1 and 10 each choose which text views are visible and how
 * the StepsView is labelled and positioned. Any other value, or a missing model, leaves those
 * views as the layout defines them.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.merchantmanage.model.GoodsModel;
import com.syvotix.chemishop.ui.StepsView;
import com.syvotix.chemishop.utils.ConvertUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 商品审核详情
 */
public class CheckGoodStateUI extends BaseActivity{

    /**
     * These views are filled by ViewUtils.inject in onCreate and are null before it runs.
     */
    @ViewInject(R.id.check_good_name)
    private TextView mTextCheckGoodName;
    @ViewInject(R.id.check_add_time)
    private TextView mTextAddTime;
    @ViewInject(R.id.check_verify_time)
    private TextView mTextVerifyTime;
    @ViewInject(R.id.check_failed_reason)
    private TextView mTextCheckReason;
    @ViewInject(R.id.check_failed_reason_layout)
    private LinearLayout mCheckReasonLayout;
    @ViewInject(R.id.check_steps_view)
    private StepsView mStepsView;

    /**
     * Null when the screen was started without a model; initData then changes no view.
     */
    private GoodsModel mGoodsModel;
    /**
     * Extra key shared by startActivity, which writes the model, and initView, which reads it.
     */
    private static final String GOODS_INFO_KEY = "good_info_ser";

    /**
     * Rebuilt with three labels by each matching branch of transOrderState.
     */
    private String[] mStepsViewData;

    @Override
    protected boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * A null model starts the screen with no extras, so initView reads null.
     */
    public static void startActivity(Context context, GoodsModel goodsModel) {
        Intent intent = new Intent(context, CheckGoodStateUI.class);
        if (null != goodsModel) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(GOODS_INFO_KEY, goodsModel);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_check_good_state);
        // Must follow setContentView so that the injected ids resolve, and must come before
        // initView and initData, which use those fields.
        ViewUtils.inject(this);
        initView();
        initData();
        transOrderState("30");
    }

    private void initView() {
        if (null != getIntent()) {
            mGoodsModel = (GoodsModel) getIntent().getSerializableExtra(GOODS_INFO_KEY);
        }
        initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
        getHeader().getTextTitle().setText("审核详情");

    }

    private void initData() {
        //未提交(审核中)，通过，失败
        if (null != mGoodsModel) {
            mTextCheckGoodName.setText(mGoodsModel.getGoods_name());
            // The reason text is set for every state, but its layout is shown only for the failed
            // value 0.
            mTextCheckReason.setText(mGoodsModel.getVerify_reason());

            String verifyState = mGoodsModel.getGoods_verify();
            // Each known value sets the reason visibility, the verify-time visibility and the add
            // time. For example, 10 hides the reason, makes the verify time INVISIBLE so it keeps
            // its space, and never sets its text.
            if ("0".equals(verifyState)) {
                //审核失败
                mCheckReasonLayout.setVisibility(View.VISIBLE);
                mTextVerifyTime.setVisibility(View.VISIBLE);
                // goods_addtime goes through ConvertUtil.toLong and getDateToString before
                // display, while verify_time is shown as received.
                mTextAddTime.setText(ConvertUtil.getDateToString(ConvertUtil.toLong(mGoodsModel.getGoods_addtime())));
                mTextVerifyTime.setText(mGoodsModel.getVerify_time());
            } else if ("1".equals(verifyState)) {
                //审核成功
                mCheckReasonLayout.setVisibility(View.GONE);
                mTextVerifyTime.setVisibility(View.VISIBLE);
                mTextAddTime.setText(ConvertUtil.getDateToString(ConvertUtil.toLong(mGoodsModel.getGoods_addtime())));
                mTextVerifyTime.setText(mGoodsModel.getVerify_time());
            }  else if ("10".equals(verifyState)) {
                // 未提交（待审核）
                mCheckReasonLayout.setVisibility(View.GONE);
                mTextVerifyTime.setVisibility(View.INVISIBLE);
                mTextAddTime.setText(ConvertUtil.getDateToString(ConvertUtil.toLong(mGoodsModel.getGoods_addtime())));
            }

            // Drives the steps view from the same value; values other than 0, 1 and 10 set no
            // labels.
            transOrderState(mGoodsModel.getGoods_verify());
        }
    }

    /**
     * 订单流转状态
     */
    private void transOrderState(String state) {
        // Each branch sets three labels, a green label colour, the bar colour and the step
        // positions, then a 20dp label margin. Value 0 completes step 1 and marks step 2 as the
        // error position. Value 10 completes step 1 with error position 0. Value 1 completes step
        // 2 and sets no error position.
        if ("0".equals(state)) {
            // 审核未通过
            mStepsViewData = new String[]{"提交发布", "平台审核中", "审核失败"};
            mStepsView.setLabels(mStepsViewData)
                    .setLabelColorIndicator(Color.GREEN)
                    .setBarColorIndicator(0xFFC5C5C5)
                    .setCompletedPosition(1)
                    .setErrorPosition(2);
            // dp2px scales the 20dp margin to pixels for this screen's density.
            int margin = ConvertUtil.dp2px(this, 20);
            mStepsView.setLabelsLayoutMargin(margin);

        } else if ("10".equals(state)) {
            // 未提交（待审核）
            mStepsViewData = new String[]{"提交发布", "平台审核中", "等待结果"};
            mStepsView.setLabels(mStepsViewData)
                    .setLabelColorIndicator(Color.GREEN)
                    .setBarColorIndicator(0xFFC5C5C5)
                    .setCompletedPosition(1)
                    .setErrorPosition(0);
            int margin = ConvertUtil.dp2px(this, 20);
            mStepsView.setLabelsLayoutMargin(margin);

        }  else if ("1".equals(state)) {
            //已审核成功
            mStepsViewData = new String[]{"提交发布", "平台审核中", "审核成功"};
            mStepsView.setLabels(mStepsViewData)
                    .setLabelColorIndicator(Color.GREEN)
                    .setBarColorIndicator(0xFFC5C5C5)
                    .setCompletedPosition(2);
            int margin = ConvertUtil.dp2px(this, 20);
            mStepsView.setLabelsLayoutMargin(margin);

        }
    }
}
