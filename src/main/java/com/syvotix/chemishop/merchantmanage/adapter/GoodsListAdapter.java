/*
 * Binds a merchant's goods records to list rows and wires each row's buttons to store actions.
 * getView reuses a ViewHolder per row, resets the state a recycled row could carry, then picks the
 * status label, colour and visible buttons from goods_state and the category badge from gc_id.
 * Taking a listing off sale and deleting an off-sale listing each post a form request, show a
 * toast with the result and send the ACTION_GOODS_STATE_CHANGE local broadcast; the adapter never
 * edits its own list after these calls. updateData swaps in a new list and redraws it.
 */
package com.syvotix.chemishop.merchantmanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.ui.OnSingleClickListener;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.main.PublishActivityUI;
import com.syvotix.chemishop.main.PublishGoodServiceUI;
import com.syvotix.chemishop.merchantmanage.model.GoodsModel;
import com.syvotix.chemishop.merchantmanage.ui.CheckGoodStateUI;
import com.syvotix.chemishop.merchantmanage.ui.GoodDetailsUI;
import com.syvotix.chemishop.utils.ConvertUtil;
import com.syvotix.chemishop.utils.DialogUtil;
import com.syvotix.chemishop.utils.OkHttpUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.List;

import org.json.JSONObject;

/**
 * List adapter over GoodsModel records; mContext and mDatas come from BaseAdapter, and mContext
 * must be an Activity because both network calls cast it to one.
 */
public class GoodsListAdapter extends BaseAdapter<GoodsModel>
{

    public GoodsListAdapter(Context context, List<GoodsModel> datas)
    {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // Inflates and caches the child views only for a new row; a recycled row reuses the holder
        // stored in its tag, so every setting below must be written on each bind or the row keeps
        // the previous item's state.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_goods_detail, null);
            holder.goodsPublishTime = (TextView) convertView.findViewById(R.id.goods_publish_time);
            holder.payState = (TextView) convertView.findViewById(R.id.item_state);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.finalTime = (TextView) convertView.findViewById(R.id.id_final_time);// 截止时间
            holder.orderMoney = (TextView) convertView.findViewById(R.id.id_order_money);// 金额
            holder.itemName = (TextView) convertView.findViewById(R.id.item_gc_id);

            holder.goodsSetActBut = (TextView) convertView.findViewById(R.id.good_set_activity_but);
            holder.soldOut = (TextView) convertView.findViewById(R.id.sold_out);
            holder.watchDetail = (TextView) convertView.findViewById(R.id.watch_goods_detail);
            holder.rePublish = (TextView) convertView.findViewById(R.id.again_publish);

            holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.item_good_layout);
            holder.mItemBottomLayout = (RelativeLayout) convertView.findViewById(R.id.good_item_bottom_layout);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured per bind, so the detail, activity, review and long-press handlers act on the
        // item shown when the row was bound, not on a later list.
        final GoodsModel model = mDatas.get(position);

        holder.goodsName.setText(model.getGoods_name());
        holder.orderMoney.setText("￥" + model.getGoods_price());

        // Hidden by default on every bind and shown again only for an on-sale, non-activity,
        // non-rescue item, so a recycled row never shows this button for the wrong item.
        holder.goodsSetActBut.setVisibility(View.INVISIBLE);

        // The add time is converted to a long and then formatted as a date; the same field is
        // parsed again with Long.valueOf when the activity button is clicked.
        String publishTime = ConvertUtil.getDateToString(ConvertUtil.toLong(model.getGoods_addtime()));
        holder.goodsPublishTime.setText("发布时间：" + publishTime);
        holder.finalTime.setText("截止时间：" + model.getValid_date());

        // Cleared before the state checks because only state "40" sets a long-press handler;
        // without this, a recycled row could offer delete on an item in another state.
        holder.mItemLayout.setOnLongClickListener(null);
        // Reset to visible because the review branch hides it.
        holder.mItemBottomLayout.setVisibility(View.VISIBLE);
        //1正常 0、40下架 20待审核
        if ("1".equals(model.getGoods_state()))
        {
            //出售中，可下架；非活动且非救援类商品显示“设为活动”
            if ("0".equals(model.getIs_activity()) && !"14".equals(model.getGc_id()))
            {
                holder.goodsSetActBut.setVisibility(View.VISIBLE);
            }
            holder.payState.setText("出售中");
            holder.payState.setTextColor(mContext.getResources().getColor(R.color.common_app_green_color));

            holder.soldOut.setVisibility(View.VISIBLE);
            holder.watchDetail.setVisibility(View.GONE);
            holder.rePublish.setVisibility(View.GONE);
        } else if ("40".equals(model.getGoods_state()) || "0".equals(model.getGoods_state()))
        {
            holder.payState.setText("已下架");
            holder.payState.setTextColor(mContext.getResources().getColor(R.color.gray_999));
            holder.soldOut.setVisibility(View.GONE);
            holder.watchDetail.setVisibility(View.GONE);
            holder.rePublish.setVisibility(View.VISIBLE);

            // Both "0" and "40" count as off sale, but only "40" gets long-press delete.
            if ("40".equals(model.getGoods_state()))
            {
                Log.i("tester", "getView: position: " + position + "  state: " + model.getGoods_state() + "  name: " + model.getGoods_name());
                holder.mItemLayout.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        // Deletion runs only after the user confirms; cancelling only logs and
                        // leaves the item unchanged.
                        DialogUtil.showConfirmDialog(mContext, "是否删除该商品", new DialogUtil.OnConfirmDialogClickListener()
                        {
                            @Override
                            public void onConfirm()
                            {
                                deleteSaleOutGoods(model);
                            }

                            @Override
                            public void onCancel()
                            {
                                Log.i("tester", "onCancel:  state: " + model.getGoods_state() + "  name: " + model.getGoods_name());
                            }
                        });
                        // Returning true consumes the long press, so the click listener on the
                        // same layout does not also open the detail screen.
                        return true;
                    }
                });
            }

        } else if ("20".equals(model.getGoods_state()))
        {
            holder.payState.setText("审核中");
            holder.payState.setTextColor(mContext.getResources().getColor(R.color.squash));
            holder.soldOut.setVisibility(View.GONE);
            holder.watchDetail.setVisibility(View.VISIBLE);
            holder.rePublish.setVisibility(View.GONE);
            // Items under review hide the whole bottom bar, so they get neither off-sale nor
            // republish actions.
            holder.mItemBottomLayout.setVisibility(View.GONE);

            // Opens the review-status screen for this item.
            holder.watchDetail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CheckGoodStateUI.startActivity(mContext, model);
                }
            });
        }
        //11 洗
        //12 修
        //14 救
        //16 险
        if ("11".equals(model.getGc_id()))
        {
            holder.itemName.setText("洗");
            holder.itemName.setBackgroundColor(0xFFFB6633);
        } else if ("12".equals(model.getGc_id()))
        {
            holder.itemName.setText("修");
            holder.itemName.setBackgroundColor(0xFFFFB957);
        } else if ("14".equals(model.getGc_id()))
        {
            holder.itemName.setText("救");
            holder.itemName.setBackgroundColor(0xFF71D5D9);
        } else if ("16".equals(model.getGc_id()))
        {
            holder.itemName.setText("险");
            holder.itemName.setBackgroundColor(0xFF1EB14A);
        }

        // One listener per bind serves both buttons and branches on the clicked view's id; it
        // keeps only the position and reads mDatas when clicked.
        OnGoodsItemClickListener onGoodsItemClickListener = new OnGoodsItemClickListener(position);
        holder.soldOut.setOnClickListener(onGoodsItemClickListener);
        holder.rePublish.setOnClickListener(onGoodsItemClickListener);

        holder.goodsSetActBut.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                if (model != null)
                {
                    // With an empty add time, overTime stays 0 and that is passed on; a
                    // non-numeric value makes Long.valueOf throw NumberFormatException.
                    String pubtime = model.getGoods_addtime();
                    long overTime = 0;
                    if (!TextHandleUtils.isEmpty(pubtime))
                    {
                        overTime = Long.valueOf(pubtime);
                    }
                    PublishActivityUI.startActivity(mContext, model.getGoods_id(),model.getGoods_name(), overTime);
                }
            }
        });

        // The whole row opens the detail screen for every state.
        holder.mItemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoodDetailsUI.startActivity(mContext, model);
            }
        });

        return convertView;
    }

    /**
     * Sends updateState with state "0" for the item's goods_id, authenticated by the account key
     * from UserSettings.
     */
    private void soldOutGoods(GoodsModel goodsModel)
    {
        String url = "https://shop.example/mobile/stoping/index.php/";
        RequestBody requestBody = new FormEncodingBuilder()
                .add("act", "store")
                .add("op", "updateState")
                .add("key", UserSettings.getAccountKey())
                .add("state", "0")
                .add("goods_id", goodsModel.getGoods_id())
                .build();

        OkHttpUtil.post((Activity) mContext, url, requestBody, new OkHttpUtil.GetJsonListener()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                // A toast shows the server's datas.msg only when status is "200" and datas is
                // present; every other parsed response shows the fixed off-sale failure text.
                if (TextUtils.isEmpty(json.toString()))
                {
                    Toast.makeText(mContext, "下架失败", Toast.LENGTH_SHORT).show();
                } else
                {
                    String status = json.optString("status");
                    if ("200".equals(status))
                    {
                        if (json.isNull("datas"))
                        {
                            Toast.makeText(mContext, "下架失败", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            JSONObject object = json.optJSONObject("datas");
                            String msg = object.optString("msg");
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else
                    {
                        Toast.makeText(mContext, "下架失败", Toast.LENGTH_SHORT).show();
                    }
                }

                // Broadcast after every parsed response, success or not, so receivers reload the
                // list; on a network failure only the toast appears.
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_GOODS_STATE_CHANGE);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onFailure()
            {
                Toast.makeText(mContext, "网络不稳定，请稍后重试。", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends delGoods for the item's goods_id; unlike the off-sale request it carries no state
     * field.
     */
    private void deleteSaleOutGoods(GoodsModel goodsModel)
    {
        String url = "https://shop.example/mobile/stoping/index.php/";
        RequestBody requestBody = new FormEncodingBuilder()
                .add("act", "store")
                .add("op", "delGoods")
                .add("key", UserSettings.getAccountKey())
                .add("goods_id", goodsModel.getGoods_id())
                .build();

        OkHttpUtil.post((Activity) mContext, url, requestBody, new OkHttpUtil.GetJsonListener()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                if (TextUtils.isEmpty(json.toString()))
                {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                } else
                {
                    String status = json.optString("status");
                    if ("200".equals(status))
                    {
                        if (json.isNull("datas"))
                        {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        } else
                        {
                            JSONObject object = json.optJSONObject("datas");
                            String msg = object.optString("msg");
                            // An empty server message falls back to a default success text,
                            // because this branch is reached only with status "200" and a non-null
                            // datas.
                            if (TextHandleUtils.isEmpty(msg))
                            {
                                msg = "删除成功";
                            }
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else
                    {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }

                // Sent after both success and error responses, as in soldOutGoods, so the list is
                // refreshed by whoever receives it.
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_GOODS_STATE_CHANGE);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onFailure()
            {
                Toast.makeText(mContext, "网络不稳定，请稍后重试。", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder
    {
        private TextView goodsPublishTime;//发布时间

        //状态标签，显示出售中、已下架等
        private TextView payState;

        //商品名称
        private TextView goodsName;

        //截止时间
        private TextView finalTime;

        //金额
        private TextView orderMoney;

        //分类标签
        private TextView itemName;

        /**
         * The "set as activity" button; hidden on each bind unless the item qualifies.
         */
        private TextView goodsSetActBut;

        //下架商品
        private TextView soldOut;
        //查看详情
        private TextView watchDetail;
        //重新发布
        private TextView rePublish;
        /**
         * Whole-row container; it takes the detail click and, for state "40" only, the delete long
         * press.
         */
        private LinearLayout mItemLayout;
        /**
         * Action bar holding the item's buttons; hidden while the item is under review.
         */
        private RelativeLayout mItemBottomLayout;
    }

    /**
     * The new list replaces mDatas before the redraw. Positions held by existing click listeners
     * then index into the new list.
     */
    public void updateData(List<GoodsModel> datas)
    {
        this.mDatas = datas;
        super.initData(datas);
        // Triggers getView again for the visible rows, which rebinds every handler from the new
        // list.
        notifyDataSetChanged();
    }

    /**
     * Click handler for the off-sale and republish buttons; it looks up its item by index rather
     * than holding the record.
     */
    private class OnGoodsItemClickListener implements View.OnClickListener
    {
        /**
         * Index into mDatas, fixed when the row was bound.
         */
        private int position;

        public OnGoodsItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Asks for confirmation first; the record is fetched from mDatas only when the
                // user confirms.
                case R.id.sold_out:

                    DialogUtil.showConfirmDialog(mContext, "确定下架该商品", new DialogUtil.OnConfirmDialogClickListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            soldOutGoods(mDatas.get(position));
                        }

                        // Cancelling does nothing, so the item stays on sale.
                        @Override
                        public void onCancel()
                        {

                        }
                    });

                    break;
                // Republish opens the publish screen with the item at this index; no request is
                // sent from here.
                case R.id.again_publish:
                    GoodsModel info = mDatas.get(position);
                    PublishGoodServiceUI.republishGoods(mContext, info);
                    break;
            }
        }
    }

}
