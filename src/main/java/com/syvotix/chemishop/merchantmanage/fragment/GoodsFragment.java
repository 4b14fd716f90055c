/*
 * Shows one tab of the merchant's goods list, loaded by a form POST that carries the account key
 * and, for some tabs, a goods_state filter. onCreateView reads the tab index from the arguments
 * and starts the first load through initData. GetGoodsListener then parses datas.goods_list with
 * Gson and shows either the empty-state view or the list, creating the adapter once and updating
 * it afterwards. A local broadcast with the goods-state-change action reloads the same tab; its
 * receiver is registered in onActivityCreated and unregistered in onDestroy. Each load raises a
 * waiting dialog on the host BaseActivity, which the listener dismisses.
 */
package com.syvotix.chemishop.merchantmanage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.BaseAppFragment;
import com.syvotix.chemishop.common.ui.PullToRefreshHelper;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.merchantmanage.adapter.GoodsListAdapter;
import com.syvotix.chemishop.merchantmanage.model.GoodsModel;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshBase;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;
import com.syvotix.chemishop.pulltorefresh.ViewCompat;
import com.syvotix.chemishop.utils.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class GoodsFragment extends BaseAppFragment {

    private PullToRefreshListView mRefreshView;
    /**
     * Replaced by a freshly parsed list on every non-empty successful load.
     */
    private List<GoodsModel> mGoods;
    /**
     * Created on the first non-empty load and reused after that; onDestroy clears it so that a
     * re-created view gets a new adapter.
     */
    private GoodsListAdapter adapter;
    /**
     * Rebuilt by each initData call; GetGoodsListener uses it to parse the response.
     */
    private Gson mGosn;
    /**
     * Stays null until onActivityCreated, which is why onDestroy checks it before unregistering.
     */
    private OnGoodsStateChangeBroadCastReceiver onGoodsStateChangeBroadCastReceiver;
    private int tabIndex;
    /**
     * Shown instead of the list when goods_list is missing or empty.
     */
    private View mNoGoodsContainerView;

    /**
     * The tab index picks the goods_state filter that initData sends. Tabs other than 2, 3 and 4
     * request the unfiltered list. It travels in the arguments, so a fragment the system re-creates
     * through the empty constructor keeps it.
     */
    public GoodsFragment() {
    }

    /**
     * Stores the index both in the field and in the arguments; onCreateView reads it back from the
     * arguments.
     */
    public GoodsFragment(int type) {
        super();
        tabIndex = type;
        Bundle args = new Bundle();
        args.putInt("tab_index", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_manage, container, false);

        mRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.goods_list_refresh_view);
        PullToRefreshHelper.initHeader(mRefreshView);
        PullToRefreshHelper.initFooter(mRefreshView);
        ViewCompat.disableOverScrollMode(mRefreshView);

        // Pull gestures are off, so the list reloads only on a goods-state broadcast.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mNoGoodsContainerView = rootView.findViewById(R.id.no_goods_container);

        // Needs arguments holding tab_index, which the int constructor sets; a missing key reads
        // as 0, which sends no filter.
        tabIndex = getArguments().getInt("tab_index");
        initData(tabIndex);

        return rootView;
    }

    @Override
    protected boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Sends one goods_list request for the given tab. For example, tab 3 adds goods_state 40,
     * while tab 0 or 1 sends only act, op and key.
     */
    private void initData(int type) {
        mGosn = new Gson();
        String url = "https://api.example/mobile/stoping/index.php/";
        FormEncodingBuilder mBuilder = new FormEncodingBuilder()
                .add("act", "store")
                .add("op", "goods_list")
                .add("key", UserSettings.getAccountKey());
        // the tab index selects the goods_state filter; other tabs list all goods
        switch (type) {
            case 2:
                mBuilder.add("goods_state", "1");
                break;

            case 3:
                mBuilder.add("goods_state", "40");
                break;

            case 4:
                mBuilder.add("goods_state", "20");
                break;
        }
        RequestBody mRequestBody = mBuilder.build();
        ((BaseActivity) getActivity()).showWaitingDialog("请稍等...");
        OkHttpUtil.post(getActivity(), url, mRequestBody, new GetGoodsListener());
    }

    /**
     * Every path through onSuccess ends by dismissing the waiting dialog, as does onFailure unless
     * the fragment is detached.
     */
    private class GetGoodsListener implements OkHttpUtil.GetJsonListener {

        @Override
        public void onSuccess(JSONObject json) {
            Log.i("GoodsFragment", "GetGoodListener:  json: " + json);
            // A null, empty or bare {} reply is reported the same way as a network failure.
            if (json == null || "".equals(json.toString()) || "{}".equals(json.toString())) {
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                ((BaseActivity) getActivity()).dismissWaitingDialog();
                return;
            }
            String status = json.optString("status");
            // Only status 200 changes the views; any other status just closes the dialog.
            if ("200".equals(status)) {
                JSONArray goodsList = json.optJSONObject("datas").optJSONArray("goods_list");
                // A missing or zero-length array swaps the list out for the empty-state view.
                if (goodsList == null || goodsList.length() == 0) {
                    mNoGoodsContainerView.setVisibility(View.VISIBLE);
                    mRefreshView.setVisibility(View.GONE);
                } else {
                    mNoGoodsContainerView.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    mGoods = mGosn.fromJson(goodsList.toString(), new TypeToken<List<GoodsModel>>() {
                    }.getType());
                    // The first non-empty reply builds and attaches the adapter; later ones, such
                    // as a broadcast reload, pass the new list to updateData.
                    if (adapter == null) {
                        adapter = new GoodsListAdapter(getActivity(), mGoods);
                        mRefreshView.setAdapter(adapter);
                    } else {
                        adapter.updateData(mGoods);
                    }
                }
            }
            ((BaseActivity) getActivity()).dismissWaitingDialog();
        }

        @Override
        public void onFailure() {
            // A failure that reaches a fragment no longer attached (its screen re-created) is dropped.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            ((BaseActivity) getActivity()).dismissWaitingDialog();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered through LocalBroadcastManager, so it hears only broadcasts sent inside this
        // app process.
        onGoodsStateChangeBroadCastReceiver = new OnGoodsStateChangeBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_GOODS_STATE_CHANGE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onGoodsStateChangeBroadCastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onGoodsStateChangeBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onGoodsStateChangeBroadCastReceiver);
        }
        // Dropping the adapter makes the next successful load build one for whichever list view
        // exists then.
        adapter = null;
    }

    private class OnGoodsStateChangeBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ACTION_GOODS_STATE_CHANGE)) {
                // Reloads the tab this fragment was built for, which raises the waiting dialog
                // again.
                initData(tabIndex);
            }
        }
    }
}
