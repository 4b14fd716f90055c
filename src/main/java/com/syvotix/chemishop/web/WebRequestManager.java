/*
 * Wraps each merchant-side server call in one static method that builds a form parameter list,
 * posts it through WebInterfaceRequest.getWebPost and parses the JSON reply. Every parser follows
 * the same envelope: the top-level "status" must parse to 200, and then the "datas" object's
 * "error" field (and in some methods "er_status") decides success. Results come back as a
 * WebResultInfo, a boolean, a list or a model object. Several methods also write shared static
 * state: the account fields in UserSettings, the paging flags on EvaluateManagerUI,
 * MessageManager, OrderFragment and ActivityManagementUI, and the cached lists in PublishManager
 * and VersionManager. Methods that read the key from UserSettings send whatever loginAccount,
 * forgetPassword or loginOutAccount last stored there.
 */
package com.syvotix.chemishop.web;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.main.ActivityManagementUI;
import com.syvotix.chemishop.main.EvaluateManagerUI;
import com.syvotix.chemishop.main.OrderFragment;
import com.syvotix.chemishop.main.manager.PublishManager;
import com.syvotix.chemishop.main.model.ActTimeInfo;
import com.syvotix.chemishop.main.model.ActivityGoodInfo;
import com.syvotix.chemishop.main.model.BalanceInfo;
import com.syvotix.chemishop.main.model.BalanceWithdrawRecordInfo;
import com.syvotix.chemishop.main.model.EvaluateInfo;
import com.syvotix.chemishop.main.model.KindInfo;
import com.syvotix.chemishop.main.model.OrderDetailInfo;
import com.syvotix.chemishop.main.model.OrderInfo;
import com.syvotix.chemishop.main.model.PublishInfo;
import com.syvotix.chemishop.main.model.ServiceScopeInfo;
import com.syvotix.chemishop.message.manager.MessageManager;
import com.syvotix.chemishop.message.model.MessageInfo;
import com.syvotix.chemishop.setting.manager.VersionManager;
import com.syvotix.chemishop.setting.model.Version;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRequestManager {
    
    /**
     * 登陆商户
     */
    public static WebResultInfo loginAccount(String url,String method,String name,String pswd){
	// Posts the seller name and password. The returned WebResultInfo stays unsuccessful for an
	// empty reply, a JSONException, a status other than 200, or an er_status of "2001". On success
	// the reply's phone, key and store name replace the account stored in UserSettings.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("seller_name",name));
	params.add(new BasicNameValuePair("password",pswd));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	// Failure is the default, so every path that skips the inner branches returns failure with no
	// message.
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    // getString throws JSONException when "status" is absent, which lands in the catch. A
		    // non-numeric status makes Integer.valueOf throw NumberFormatException, which this
		    // catch does not handle, so it reaches the caller.
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				// optString gives "" for a missing key, so none of these locals is null.
				String errCode = datas.optString("er_status");
				String errorMsg = datas.optString("error");
				String key = datas.optString("key");
				String phone = datas.optString("phone");
				String isSetPic = datas.optString("is_pic");
				String store_name = datas.optString("store_name");
				// Only er_status "2001" counts as a rejection here. A non-empty "error" text with
				// any other er_status still takes the success branch.
				if(!"2001".equals(errCode)){
				    resultInfo.setSuccess(true);
				    // The key stored here is the one later calls read through
				    // UserSettings.getAccountKey, such as checkAccountLoginState and the publish
				    // and activity methods.
				    UserSettings.setAccountPhone(phone);
				    UserSettings.setAccountKey(key);
				    UserSettings.setShopName(store_name);
				    boolean isSet = false;
				    // is_pic "1" gives true, and any other number, for example "0", gives false.
				    // An empty value leaves false, and a non-numeric one throws
				    // NumberFormatException.
				    if(!TextHandleUtils.isEmpty(isSetPic)){
					int state =  Integer.valueOf(isSetPic);
					if(state==1){
					    isSet = true;
					}else{
					    isSet=false;
					}
				    }
				    // This is written on every success, so a reply without is_pic clears an
				    // earlier true.
				    UserSettings.setSettingShopInfo(isSet);
				}else{
				    resultInfo.setSuccess(false);
				    // The message is the server's "error" text and is "" when the reply has none.
				    resultInfo.setMessage(errorMsg);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return resultInfo;
    }
    
    /**
     * 获取主页用户的账户信息
     */
    public static boolean getAccountInfo(String url,String method,String key) {
	// Returns true only when status is 200 and datas carries an empty "error". In that case the
	// yesterday, all-time and unsettled amounts and the pay-password flag are copied into
	// UserSettings as raw strings. Every failure returns false and leaves the stored values as
	// they were.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key",key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	boolean isSuccess = false;
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errorMsg = datas.optString("error");
				if(TextHandleUtils.isEmpty(errorMsg)){
				    isSuccess = true;
				    String yesterdayAmout = datas.optString("yesterday_amount");
				    String totalAmount = datas.optString("all_amount");
				    // nosettle_amount is the value stored as the withdrawable ("can get") amount.
				    String cangetAmount = datas.optString("nosettle_amount");
				    String isSetPwd = datas.optString("is_paypwd");
				    boolean state = false;
				    // is_paypwd "1" sets the flag. Any other number clears it, and an empty value
				    // also leaves it false.
				    if(!TextHandleUtils.isEmpty(isSetPwd)){
					int setState = Integer.valueOf(isSetPwd);
					if(setState==1){
					    state = true;
					}else{
					    state = false;
					}
				    }
				    // These writes happen only inside the success branch, so a failed refresh
				    // keeps the previously shown amounts.
				    UserSettings.setTotalHisAmountKey(totalAmount);
				    UserSettings.setCanGetAmountKey(cangetAmount);
				    UserSettings.setYesterdayAmountKey(yesterdayAmout);
				    UserSettings.setPayPasswordState(state);
				}else{
				    isSuccess = false;
				}
				
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		isSuccess = false;
	    }
	}
	return isSuccess;
    }

    
    /**
     * 检测用户是否已经登陆
     */
    public static WebResultInfo checkAccountLoginState(String url,
	    String method) {
	// Sends the stored account key with no other parameters. Unlike loginAccount, success here
	// needs both er_status other than "2001" and an empty "error". If either check fails, the
	// "error" text becomes the message.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	String key = UserSettings.getAccountKey();
	params.add(new BasicNameValuePair("key",key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("er_status");
				String errorMsg = datas.optString("error");
				if(!"2001".equals(errCode)&&TextHandleUtils.isEmpty(errorMsg)){
				    resultInfo.setSuccess(true);
				}else{
				    resultInfo.setSuccess(false);
				    resultInfo.setMessage(errorMsg);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo.setSuccess(false);
	    }
	}
	return resultInfo;
    }

    /**
     * 获取注册，忘记密码验证码
     */
    public static WebResultInfo queryRegisterCode(String url, String method,
	    String phoneNumber, String actionId) {
	// Requests a code for the given phone, with the action id passed through as "action".
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("phone", phoneNumber));
	params.add(new BasicNameValuePair("action", actionId));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			   // The error is read from the root object, not from "datas" as in the other methods,
			   // so an error nested under datas would still count as success.
			   String errorMsg = json.optString("error");
			   if(TextHandleUtils.isEmpty(errorMsg)){
			       resultInfo.setSuccess(true);
			   }else{
			       resultInfo.setSuccess(false);
			       resultInfo.setMessage(errorMsg);
			   }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo.setSuccess(false);
	    }
	}
	return resultInfo;
    }

    /**
     * 忘记密码
     */
    public static boolean forgetPassword(String url,String method,String phone,String code,String pwd){
	// The phone is sent as seller_name together with the code and the new password. On success the
	// reply's key and phone replace the stored account, as loginAccount does, but without the shop
	// name or the is_pic flag.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("seller_name", phone));
	params.add(new BasicNameValuePair("code", code));
	params.add(new BasicNameValuePair("password", pwd));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	boolean isSuccess = false;
	if(TextHandleUtils.isEmpty(result)){
	    isSuccess = false;
	}else{
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("er_status");
				String key = datas.optString("key");
				String phoneNumber = datas.optString("phone");
				// Only er_status "2001" rejects. Any "error" text is not consulted here.
				if(!"2001".equals(errCode)){
				    isSuccess = true;
				    UserSettings.setAccountPhone(phoneNumber);
				    UserSettings.setAccountKey(key);
				}else{
				    isSuccess = false;
				}
			    }
			}else{
			    isSuccess = false;
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		isSuccess = false;
	    }
	}
	return isSuccess;
    }

    /**
     *  设置提现密码
     */
    public static boolean settingPayPassword(String url, String method,
	    String key, String verification, String pwd) {
	// Returns true when datas carries an empty "error". The pay-password flag in UserSettings is
	// not touched; it changes only when getAccountInfo next reads is_paypwd.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", key));
	params.add(new BasicNameValuePair("code", verification));
	params.add(new BasicNameValuePair("pay_password", pwd));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	boolean isSuccess = false;
	if(TextHandleUtils.isEmpty(result)){
	    isSuccess = false;
	}else{
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("error");
				if(TextHandleUtils.isEmpty(errCode)){
				   isSuccess = true;
				}else{
				   isSuccess = false;
				}
			    }
			}else{
			    isSuccess = false;
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		isSuccess = false;
	    }
	}
	return isSuccess;
    }

    /**
     * 获取评论列表
     */
    public static List<EvaluateInfo> getEvluateList(String url,String methed,
	    String key, String page, String datePage) {
	// The page and pagesize strings are posted unchanged. The result is always a non-null list,
	// and it is empty on any failure. As side effects, EvaluateManagerUI.hasMore and mGrade are
	// set.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", key));
	params.add(new BasicNameValuePair("page", page));
	params.add(new BasicNameValuePair("pagesize", datePage));
	String result = WebInterfaceRequest.getWebPost(url, methed, params);
	List<EvaluateInfo> evList = new ArrayList<EvaluateInfo>();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			   // hasmore is read from the root object and is set as soon as status is 200, even if
			   // datas then reports an error. optBoolean gives false when the field is missing.
			   EvaluateManagerUI.hasMore = json.optBoolean("hasmore");
			    if(datas!=null&&TextHandleUtils.isEmpty(datas.optString("error"))){
				String credit = datas.optString("store_credit");
				float mCredit = 0;
				// store_credit becomes the shop's overall grade: "4.5" gives 4.5f, an empty value
				// gives 0, and a non-numeric value throws NumberFormatException.
				if(!TextHandleUtils.isEmpty(credit)){
				    mCredit = Float.valueOf(credit);
				}
				EvaluateManagerUI.mGrade = mCredit;
				JSONArray evArray = datas.optJSONArray("comment_list");
				// The null test sits in the loop condition, so a missing comment_list gives an
				// empty list while mGrade is still updated.
				for(int i=0;evArray!=null&&i<evArray.length();i++){
				    JSONObject evObject = evArray.optJSONObject(i);
				    String commentId = evObject.optString("comment_id");
				    String orderId = evObject.optString("order_id");
				    String shopId = evObject.optString("store_id");
				    String grade = evObject.optString("score");
				    String userId = evObject.optString("member_id");
				    String userName = evObject.optString("member_name");
				    String userAvatar = evObject.optString("member_avatar");
				    String evContent = evObject.optString("comment_content");
				    String shopAnswerContent =evObject.optString("store_answer");
				    String evDate = evObject.optString("comment_time");
				    String isReply = evObject.optString("is_answer");
				    boolean isAnswer = false;
				    // is_answer "1" marks the comment as already answered, and any other number
				    // marks it unanswered.
				    if(!TextHandleUtils.isEmpty(isReply)){
					int answer = Integer.valueOf(isReply);
					if(answer==1){
					    isAnswer = true;
					}else{
					    isAnswer = false;
					}
				    }
				    float floatGrade = 0;
				    // The per-comment score is parsed the same way as store_credit: "3" gives 3.0f
				    // and an empty value gives 0.
				    if(!TextHandleUtils.isEmpty(grade)){
					floatGrade = Float.valueOf(grade);
				    }
				    EvaluateInfo evInfo = new EvaluateInfo();
				    evInfo.setCommentId(commentId);
				    evInfo.setUserName(userName);
				    evInfo.setUserEvaluateContent(evContent);
				    evInfo.setEvaluateDate(evDate);
				    evInfo.setUserAvaterUrl(userAvatar);
				    evInfo.setShopAnswer(shopAnswerContent);
				    evInfo.setAnswer(isAnswer);
				    evInfo.setGrade(floatGrade);
				    evList.add(evInfo);
				}
				// This returns the same list the final return would; it only skips the rest of the
				// nesting.
				return evList;
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return evList;
    }

    /**
     * 用户评论回复
     * @param commentId 评论id
     * @param content 评论内容
     */
    public static WebResultInfo replayCommont(String url, String method,
	    String key,String commentId, String content) {
	// Posts the reply text as store_answer for the given comment_id. The message is set only on
	// failure, so a successful result carries none.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key",key));
	params.add(new BasicNameValuePair("comment_id",commentId));
	params.add(new BasicNameValuePair("store_answer", content));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("er_status");
				String errorMsg = datas.optString("error");
				// Success needs both er_status and "error" empty; a reply that carries either
				// is a failure with the "error" text.
				if(TextHandleUtils.isEmpty(errCode)&&TextHandleUtils.isEmpty(errorMsg)){
				    resultInfo.setSuccess(true);
				}else{
				    resultInfo.setSuccess(false);
				    resultInfo.setMessage(errorMsg);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return resultInfo;
    }

    /**
     * 获取用户消息列表
     */
    public static List<MessageInfo> getMessageList(String url,
	    String method, String key, String page, String pagesize) {
	// Fetches one page of messages. The result is always a non-null list, and it is empty on
	// failure. MessageManager.hasMoreMessage is set from the root "hasmore" whenever status is
	// 200.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", key));
	params.add(new BasicNameValuePair("page", page));
	params.add(new BasicNameValuePair("pagesize", pagesize));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	List<MessageInfo> mList = new ArrayList<MessageInfo>();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    MessageManager.hasMoreMessage = json.optBoolean("hasmore");
			    if(datas!=null&&TextHandleUtils.isEmpty(datas.optString("error"))){
				JSONArray mJArray = datas.optJSONArray("msg_list");
				for(int i=0;mJArray!=null&&i<mJArray.length();i++){
				    JSONObject jOb = mJArray.optJSONObject(i);
				    String messageId = jOb.optString("sm_id");
				    String messageTitle = jOb.optString("sm_title");
				    String messageType = jOb.optString("sm_type");
				    // sm_content1 becomes the main content and sm_content2 the secondary content.
				    String msMessageContent = jOb.optString("sm_content1");
				    String msgAnothorContent = jOb.optString("sm_content2");
				    String messageDate = jOb.optString("sm_addtime");
				    // sm_type becomes the integer type, for example "3" gives 3. An empty value
				    // gives 0, and a non-numeric one throws NumberFormatException.
				    int type = 0;
				    if(!TextHandleUtils.isEmpty(messageType)){
					type = Integer.valueOf(messageType);
				    }
				    MessageInfo mInfo = new MessageInfo();
				    mInfo.setMessageId(messageId);
				    mInfo.setMessageTitle(messageTitle);
				    mInfo.setMessageContent(msMessageContent);
				    mInfo.setMsgSecondContent(msgAnothorContent);
				    mInfo.setMessageDate(messageDate);
				    mInfo.setType(type);
				    mList.add(mInfo);
				}
				return mList;
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return mList;
    }

    /**
     * 获取商户订单列表
     */
    public static List<OrderInfo> getOrderList(String url, String method,
	    String key, String mOrderState, String pageNum, String pageSize) {
	// The order-state filter string is posted as order_state unchanged. The method returns a
	// non-null list, empty on failure, and sets OrderFragment.hasMore from the root "hasmore"
	// whenever status is 200.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", key));
	params.add(new BasicNameValuePair("order_state", mOrderState));
	params.add(new BasicNameValuePair("page", pageNum));
	params.add(new BasicNameValuePair("pagesize", pageSize));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	List<OrderInfo> oList = new ArrayList<OrderInfo>();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    OrderFragment.hasMore = json.optBoolean("hasmore");
			    if(datas!=null&&TextHandleUtils.isEmpty(datas.optString("error"))){
				JSONArray orArray = datas.optJSONArray("order_list");
				for(int i=0;orArray!=null&&i<orArray.length();i++){
				    JSONObject orderOb = orArray.optJSONObject(i);
				    String orderSn = orderOb.optString("order_sn");
				    String orderId = orderOb.optString("order_id");
				    String shopId = orderOb.optString("store_id");
				    String goodId = orderOb.optString("goods_id");
				    String goodName = orderOb.optString("goods_name");
				    String shopName = orderOb.optString("store_name");
				    String goodAvatarUrl = orderOb.optString("goods_image");
				    String carNum = orderOb.optString("license_number");
				    // order_amount is stored as the goods amount and settle_amount as the consume
				    // price, so each order carries both figures as raw strings.
				    String orginalPrice = orderOb.optString("order_amount");
				    String orderStatus = orderOb.optString("order_state");
				    // The server key is spelled finnshed_time, and its value is stored as the
				    // scan-code date.
				    String scaneTime = orderOb.optString("finnshed_time");
				    String sgcName = orderOb.optString("gc_name");
				    String sGcode = orderOb.optString("gc_id");
				    String consumePrice = orderOb.optString("settle_amount");
				    // gc_id becomes the integer goods type: "12" gives 12, an empty value gives 0,
				    // and gc_name is kept alongside it.
				    int gcode = 0;
				    if(!TextHandleUtils.isEmpty(sGcode)){
					gcode = Integer.valueOf(sGcode);
				    }
				    OrderInfo orInfo = new OrderInfo();
				    orInfo.setGoodId(goodId);
				    orInfo.setOrderId(orderId);
				    orInfo.setCarNum(carNum);
				    orInfo.setOrderSn(orderSn);
				    orInfo.setShopName(shopName);
				    orInfo.setGoodAvaterUrl(goodAvatarUrl);
				    orInfo.setGoodName(goodName);
				    orInfo.setScanCodeDate(scaneTime);
				    orInfo.setGoodAmount(orginalPrice);
				    orInfo.setShopId(shopId);
				    orInfo.setOrderState(orderStatus);
				    orInfo.setGoodType(gcode);
				    orInfo.setGcName(sgcName);
				    orInfo.setConsumePrice(consumePrice);
				    oList.add(orInfo);
				    
				}
				return oList;
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return oList;
    }

    /**
     * 获取订单详情
     */
    public static OrderDetailInfo getOrderDetailInfo(String url,
	    String method, String key, String orderId) {
	// Always returns a non-null OrderDetailInfo. On any failure its fields stay as the constructor
	// left them, so the result alone does not show whether the call failed.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key",key));
	params.add(new BasicNameValuePair("order_id", orderId));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	OrderDetailInfo orderInfo = new OrderDetailInfo();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null&&TextHandleUtils.isEmpty(datas.optString("error"))){
				// Here "order_list" is a single object, unlike the array of the same name in
				// getOrderList; a missing object leaves the result unfilled.
				JSONObject orderOb = datas.optJSONObject("order_list");
				if(orderOb!=null){
				    String orderSn = orderOb.optString("order_sn");
				    String storeId = orderOb.optString("store_id");
				    String storeName = orderOb.optString("store_name");
				    String goodName = orderOb.optString("goods_name");
				    String goodAvater = orderOb.optString("goods_image");
				    String carNum = orderOb.optString("license_number");
				    String finishTime = orderOb.optString("finnshed_time");
				    String orderAmount = orderOb.optString("order_amount");
				    String verifyCode = orderOb.optString("verifycode");
				    String orderAddTime = orderOb.optString("add_time");
				    String orderState = orderOb.optString("order_state");
				    String goodProject = orderOb.optString("goods_project");
				    String goodTool = orderOb.optString("goods_tool");
				    orderInfo.setGoodName(goodName);
				    orderInfo.setCarNum(carNum);
				    orderInfo.setVerifycode(verifyCode);
				    orderInfo.setOrderAmount(orderAmount);
				    orderInfo.setOrderSn(orderSn);
				    orderInfo.setGoodAvater(goodAvater);
				    orderInfo.setAddTime(orderAddTime);
				    orderInfo.setOrderScanDate(finishTime);
				    orderInfo.setOrderState(orderState);
				    orderInfo.setGoodProject(goodProject);
				    orderInfo.setGoodTool(goodTool);
				    
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return orderInfo;
    }

    /**
     * 处理验证码
     */
    public static WebResultInfo hanldeVericationCode(String url,
	    String method, String verificationCode, String key) {
	// Posts the entered verify code with the key. On success the server's "msg" becomes the
	// message. A failure returns no message, even when "error" has text.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("verifycode", verificationCode));
	params.add(new BasicNameValuePair("key", key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("error");
				if(TextHandleUtils.isEmpty(errCode)){
				   resultInfo.setSuccess(true);
				   String msg = datas.optString("msg");
				   resultInfo.setMessage(msg);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return resultInfo;
    }

    /**
     * 发布用户建议反馈
     */
    public static boolean commitUserFeedBack(String url, String method,
	    String key, String content, String phone) {
	// Returns true when datas carries an empty "error", and logs that error value under the devlog
	// tag for every reply that reaches it.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", key));
	params.add(new BasicNameValuePair("feedback", content));
	params.add(new BasicNameValuePair("phone", phone));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	boolean isSuccess = false;
	if(TextHandleUtils.isEmpty(result)){
	    isSuccess = false;
	}else{
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("error");
				Log.i("devlog", "commitUserfEEDbACK: ERRORcODE: "+errCode);
				// The null test adds nothing to the empty test, because optString never returns
				// null.
				if(errCode==null||TextUtils.isEmpty(errCode)){
				    isSuccess = true;
				}else{
				    isSuccess = false;
				}
			    }
			}else{
			    isSuccess = false;
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		isSuccess = false;
	    }
	}
	return isSuccess;
    }

    /**
     * 获取用户使用协议
     */
    public static String getUserAgreement(String url, String method) {
	// Returns the raw reply body with no status or JSON check, and returns null when the reply
	// counts as empty.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	String key = UserSettings.getAccountKey();
	params.add(new BasicNameValuePair("key", key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	Log.i("devlog", "getUserAgreement: result "+result);
	if(TextHandleUtils.isEmpty(result)){
	   return null;
	}
	return result;
    }
    
    /**
     * 获取最新版本
     */
    public static Version getCheckUpdateVersion(String url, String method) {
	// Posts with an empty parameter list. Returns null for an empty reply, a non-empty "error" or
	// a JSONException. Any other failure returns a blank Version rather than null: for example,
	// status "500" returns the object created below with nothing set.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	Version mVersion = new Version();
	if(TextHandleUtils.isEmpty(result)){
	    mVersion = null;
	}else{
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int statusCheckUpdate = Integer.valueOf(status);
			if(statusCheckUpdate==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errorMsg = datas.optString("error");
				// TextUtils.isEmpty is used here while the other checks use
				// TextHandleUtils.isEmpty; both run on the optString result.
				if(TextUtils.isEmpty(errorMsg)){
				    String versionNum = datas.optString("version");
				    String updateUrl = datas.optString("url");
				    String apkSize = datas.optString("fsize");
				    String update_Connect = datas.optString("up_connect");
				    String forcedUpdate = datas.optString("is_update");
				    int versoCode = 0;
				    long apkSizeLong=0;
				    boolean isForceUpdateVersion = false;
                                    if(!TextHandleUtils.isEmpty(apkSize)){
                                    	// fsize is parsed as a long byte-size value: "2048" gives
                                    	// 2048L, and an empty value gives 0. A non-numeric value
                                    	// throws NumberFormatException, which the catch below does
                                    	// not handle.
                                    	apkSizeLong = Long.valueOf(apkSize);
                                    }
                                    if(!TextHandleUtils.isEmpty(versionNum)){
                            	       // The version field must hold an integer version code, for
                            	       // example "12" gives 12; the version name is derived from
                            	       // it below.
                            	       versoCode = Integer.valueOf(versionNum);
                                    }
                                    if(!TextHandleUtils.isEmpty(forcedUpdate)){
                                	  // Only the exact string "1" forces the update, and any other
                                	  // value, such as "0" or "true", leaves it optional.
                                	  if("1".equals(forcedUpdate)){
                                	    //强制更新
                                	    isForceUpdateVersion = true;
                                	   }else{
                                	   //可选择更新
                                	    isForceUpdateVersion = false;
                                	   }
                                    }
                                   mVersion.setApkUrl(updateUrl);
                                   mVersion.setVersionApkSize(apkSizeLong);
                                   mVersion.setVersionCode(versoCode);
                                   mVersion.setVersionFeature(update_Connect);
                                   mVersion.setForceUpdate(isForceUpdateVersion);
                                   // The display name is computed from the integer code through
                                   // VersionManager, not read from the reply.
                                   String versionName = VersionManager.convertVersionToVersionName("", versoCode);
                                   mVersion.setVersionName(versionName);
                                   // The new version code and the whole Version are pushed into
                                   // VersionManager's shared state before the method returns.
                                   VersionManager.setNewVersion(versoCode);
                                   VersionManager.setUpdateVersion(mVersion);
				    
				}else{
				    mVersion = null;
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		mVersion=null;
		// The log text names a different operation but still records this exception.
		Log.i("devlog", "loadWashList--> e: " + e);
	    }
	}
	return mVersion;
    }

    /**
     * 商户退出登陆
     */
    public static boolean loginOutAccount(String url, String method,
	    String phone,String key) {
	// Posts the phone as seller_name together with the key. On success the stored key and phone
	// are reset to "", while the shop name and the amounts stay. Calls that read the key
	// afterwards send "".
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("seller_name", phone));
	params.add(new BasicNameValuePair("key", key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	boolean isSuccess = false;
	if(TextHandleUtils.isEmpty(result)){
	    isSuccess = false;
	}else{
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("error");
				if(TextHandleUtils.isEmpty(errCode)){
				    //如果为空
				    isSuccess = true;
				    UserSettings.setAccountKey("");
				    UserSettings.setAccountPhone("");
				}else{
				    isSuccess = false;
				}
			    }
			}else{
			    isSuccess = false;
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		isSuccess = false;
	    }
	}
	return isSuccess;
    }

    /**
     * 获取商家施工项目
     */
    public static boolean getShopServiceItem(String url, String method) {
	// Loads the shop's service categories into PublishManager's cache and reports whether that
	// worked.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	String key = UserSettings.getAccountKey();
	params.add(new BasicNameValuePair("key",key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	boolean isSuccess = false;
	if(TextHandleUtils.isEmpty(result)){
	    isSuccess = false;
	}else{
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errCode = datas.optString("error");
				if(TextUtils.isEmpty(errCode)){
				   // getJSONArray throws when gc_list is missing. Because isSuccess is set only
				   // after this line, a reply with an empty "error" but no gc_list still returns
				   // false.
				   JSONArray jsonServiceArray = datas.getJSONArray("gc_list");
				   isSuccess = true;
				   if(jsonServiceArray!=null){
				       List<KindInfo> kList = new ArrayList<KindInfo>();
				       for(int i=0; i<jsonServiceArray.length();i++){
					   // getJSONObject throws for a non-object entry, which aborts the loop so the
					   // cache keeps its previous list.
					   JSONObject jServiceOb = jsonServiceArray.getJSONObject(i);
					   String serviceId = jServiceOb.optString("gc_id");
					   String servicePaternId = jServiceOb.optString("gc_parent_id");
					   String serviceName = jServiceOb.optString("gc_name");
					   KindInfo kInfo = new KindInfo();
					   // gc_parent_id is stored as the kind id and gc_id as the child kind id, so
					   // each entry links a sub-category to its parent.
					   kInfo.setKindId(servicePaternId);
					   kInfo.setChildKindId(serviceId);
					   kInfo.setKindName(serviceName);
					   kList.add(kInfo);
				       }
				       //缓存到静态全局里
				       PublishManager.setShopServiceItemList(kList);
				   }
				}else{
				   isSuccess = false;
				}
			    }
			}else{
			    isSuccess = false;
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		isSuccess = false;
	    }
	}
	return isSuccess;
    }

    /**
     * 发布商品信息
     */
    public static WebResultInfo publishGoodInfo(String url, String method,
	    PublishInfo pinfo) {
	// The name, category, price and description fields are always added. The duration, car type,
	// validity dates, service list and goods_id are added only when present, so the server sees
	// them missing rather than blank.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("goods_name", pinfo.getGoodName()));
	params.add(new BasicNameValuePair("gc_id", pinfo.getGcId()));
	params.add(new BasicNameValuePair("gc_name", pinfo.getGcName()));
	params.add(new BasicNameValuePair("gc_parent_id", pinfo.getGcParentId()));
	params.add(new BasicNameValuePair("gc_parent_name", pinfo.getGcParentName()));
	params.add(new BasicNameValuePair("goods_price", pinfo.getPrice()));
	params.add(new BasicNameValuePair("goods_marketprice", pinfo.getOrlginalPrice()));
	params.add(new BasicNameValuePair("goods_project", pinfo.getServiceProject()));
	params.add(new BasicNameValuePair("goods_tool", pinfo.getServiceTool()));
	if(!TextHandleUtils.isEmpty(pinfo.getServiceDuration())){
	    params.add(new BasicNameValuePair("goods_jingle", pinfo.getServiceDuration()));
	}
	if(!TextHandleUtils.isEmpty(pinfo.getServiceCarType())){
	    params.add(new BasicNameValuePair("car_type", pinfo.getServiceCarType()));
	}
	if(!TextHandleUtils.isEmpty(pinfo.getValidDate())){
	    params.add(new BasicNameValuePair("valid_date", pinfo.getValidDate()));
	}
	if(!TextHandleUtils.isEmpty(pinfo.getNoUseredDate())){
	    params.add(new BasicNameValuePair("ncan_use_date", pinfo.getNoUseredDate()));
	}
	if(pinfo.getmServiceList() != null){
	    // goods_term carries the service list as Gson JSON; an empty list is sent as "[]" and a
	    // null list is left out.
	    params.add(new BasicNameValuePair("goods_term", new Gson().toJson(pinfo.getmServiceList())));
	}
	if(!TextHandleUtils.isEmpty(pinfo.getGoodId())){
	    params.add(new BasicNameValuePair("goods_id", pinfo.getGoodId()));
	}
	// The account key is taken from UserSettings at call time and added last.
	params.add(new BasicNameValuePair("key", UserSettings.getAccountKey()));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			   JSONObject datas = json.getJSONObject("datas");
			   if(datas!=null){
			       String errCode = datas.optString("error");
			       if(TextHandleUtils.isEmpty(errCode)){
				   // On success the server's "msg" becomes the message. A non-empty "error" leaves
				   // the result unsuccessful with no message.
				   String msg = datas.optString("msg");
				   resultInfo.setMessage(msg);
				   resultInfo.setSuccess(true);
			       }
			   }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo.setSuccess(false);
	    }
	}
	return resultInfo;
    }
    
    /**
     * 发布订点救援商品信息
     */
    public static WebResultInfo publishRescueGoodInfo(String url, String method,
	    PublishInfo pinfo) {
	// Unlike publishGoodInfo, every field here is added unconditionally. Here gc_id and gc_name
	// come from getGoodType and getTypeName, and the extra km_price field is included. Only
	// goods_id stays optional.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("goods_name", pinfo.getGoodName()));
	params.add(new BasicNameValuePair("goods_jingle", pinfo.getServiceDuration()));
	params.add(new BasicNameValuePair("gc_id", pinfo.getGoodType()));
	params.add(new BasicNameValuePair("gc_name", pinfo.getTypeName()));
	params.add(new BasicNameValuePair("car_type", pinfo.getServiceCarType()));
	params.add(new BasicNameValuePair("goods_price", pinfo.getPrice()));
	params.add(new BasicNameValuePair("goods_marketprice", pinfo.getOrlginalPrice()));
	params.add(new BasicNameValuePair("valid_date", pinfo.getValidDate()));
	params.add(new BasicNameValuePair("ncan_use_date", pinfo.getNoUseredDate()));
	params.add(new BasicNameValuePair("km_price", pinfo.getKmPrice()));
	if(!TextHandleUtils.isEmpty(pinfo.getGoodId())){
	    params.add(new BasicNameValuePair("goods_id", pinfo.getGoodId()));
	}
	params.add(new BasicNameValuePair("key", UserSettings.getAccountKey()));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			   JSONObject datas = json.getJSONObject("datas");
			   if(datas!=null){
			       String errCode = datas.optString("error");
			       if(TextHandleUtils.isEmpty(errCode)){
			           String msg = datas.optString("msg");
				   resultInfo.setMessage(msg);
				   resultInfo.setSuccess(true);
			       }
			   }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo.setSuccess(false);
	    }
	}
	return resultInfo;
    }

    /**
     * 获取发布服务项目
     */
    public static List<ServiceScopeInfo> getPublishItemList(String url,
	    String method, String key) {
	// The result is a non-null list, and it is empty on any failure.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key",key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	List<ServiceScopeInfo> sList = new ArrayList<ServiceScopeInfo>();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null&&TextHandleUtils.isEmpty(datas.optString("error"))){
				JSONArray sArray = datas.optJSONArray("class_list");
				for(int i=0;sArray!=null&&i<sArray.length();i++){
				    JSONObject sOb = sArray.optJSONObject(i);
				    String sType = sOb.optString("gc_id");
				    String sName = sOb.optString("gc_name");
				    ServiceScopeInfo sInfo = new ServiceScopeInfo();
				    sInfo.setServiceName(sName);
				    sInfo.setServiceType(sType);
				    sList.add(sInfo);
				    // Runs on every pass with the same list object, so after the loop
				    // PublishManager holds the full list. An empty or missing class_list never
				    // reaches this call, and the cache stays unchanged.
				    PublishManager.setPublishTypeList(sList);
				}
				return sList;
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return sList;
    }

    /**
     * 获取活动列表
     */
    public static List<ActivityGoodInfo> getActivityList(String url,
	    String method, String key) {
	// Fetches the shop's activities, sets ActivityManagementUI.hasMore from the root "hasmore"
	// whenever status is 200, and returns a non-null list that is empty on failure.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", key));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	List<ActivityGoodInfo> actList = new ArrayList<ActivityGoodInfo>();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    ActivityManagementUI.hasMore = json.optBoolean("hasmore");
			    if(datas!=null&&TextHandleUtils.isEmpty(datas.optString("error"))){
				JSONArray actArray = datas.optJSONArray("activity_list");
				for(int i=0;actArray!=null&&i<actArray.length();i++){
				    JSONObject actOb = actArray.optJSONObject(i);
				    String actId = actOb.optString("id");
				    String goodId = actOb.optString("goods_id");
				    String goodName = actOb.optString("goods_name");
				    String addTime = actOb.optString("add_time");
				    String actNum = actOb.optString("activity_num");
				    String startTime = actOb.optString("start_time");
				    String overTime = actOb.optString("end_time");
				    String action = actOb.optString("handle");
				    // The remaining count and the goods price are kept as raw strings alongside
				    // the activity total.
				    String residueNum = actOb.optString("residue_num");
				    String goodPrice = actOb.optString("goods_price");
				    ActivityGoodInfo actInfo = new ActivityGoodInfo();
				    actInfo.setActId(actId);
				    actInfo.setGoodId(goodId);
				    actInfo.setGoodName(goodName);
				    actInfo.setActNum(actNum);
				    actInfo.setStartDate(startTime);
				    actInfo.setOverDate(overTime);
				    actInfo.setPublishDate(addTime);
				    actInfo.setResidueNum(residueNum);
				    actInfo.setGoodPrice(goodPrice);
				    int act = 0;
				    // The handle field picks the action state: "cancel" gives 1 and "del" gives 2.
				    // Anything else, including a missing field that reads as "", gives 0.
				    if("cancel".equals(action)){
					act = 1;
				    }else if("del".equals(action)){
					act = 2;
				    }else{
					act = 0;
				    }
				    actInfo.setActState(act);
				    actList.add(actInfo);
				}
				return actList;
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return actList;
    }

    /**
     * 设置活动
     */
    public static WebResultInfo settingActivityGoods(String url,
	    String method, String goodId, String startTime, String endTime,String actTime,
	    String actNum) {
	// actTime is posted as rob_hour after activity_num, while the signature lists actTime before
	// actNum, so callers must pass them in the declared order. The key comes from UserSettings.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("goods_id", goodId));
	params.add(new BasicNameValuePair("start_time", startTime));
	params.add(new BasicNameValuePair("end_time", endTime));
	params.add(new BasicNameValuePair("activity_num",actNum));
	params.add(new BasicNameValuePair("rob_hour", actTime));
	params.add(new BasicNameValuePair("key",UserSettings.getAccountKey()));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errorCode = datas.optString("error");
				if(TextHandleUtils.isEmpty(errorCode)){
				    String msg = datas.optString("msg");
				    // A non-empty "error" leaves the result unsuccessful with no message; only
				    // success carries the server's "msg".
				    resultInfo.setSuccess(true);
				    resultInfo.setMessage(msg);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo.setSuccess(false);
	    }
	}
	return resultInfo;
    }

    /**
     * 删除活动
     */
    public static WebResultInfo deleteActivity(String url, String method,
	    String actId) {
	// Sends the activity id with the stored key. The result follows the same success and message
	// rules as settingActivityGoods.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("activity_id", actId));
	params.add(new BasicNameValuePair("key",  UserSettings.getAccountKey()));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	resultInfo.setSuccess(false);
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String errorCode = datas.optString("error");
				if(TextHandleUtils.isEmpty(errorCode)){
				    String msg = datas.optString("msg");
				    resultInfo.setSuccess(true);
				    resultInfo.setMessage(msg);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo.setSuccess(false);
	    }
	}
	return resultInfo;
    }

    /**
     * 获取用户财务信息
     */
    public static BalanceInfo getBanlanceWithDrawInfo(String url,
	    String method) {
	// Returns null only on a JSONException. For an empty reply, a status other than 200 or a
	// non-empty "error", it returns a BalanceInfo with nothing set, including no record list.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", UserSettings.getAccountKey()));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	BalanceInfo bInfo = new BalanceInfo();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null&&TextHandleUtils.isEmpty(datas.optString("error"))){
				// can_settle_amount becomes the withdrawable amount, history_all_settle the total,
				// balance the residual amount and is_settle the raw settlement state string.
				String cangetAmount = datas.optString("can_settle_amount");
				String totalAmount = datas.optString("history_all_settle");
				String balance = datas.optString("balance");
				String setState = datas.optString("is_settle");
				bInfo.setTotalAmount(totalAmount);
				bInfo.setCanGetAmount(cangetAmount);
				bInfo.setResidualAmount(balance);
				bInfo.setSetState(setState);
				List<BalanceWithdrawRecordInfo> bList = new ArrayList<BalanceWithdrawRecordInfo>();
				JSONArray settleArray = datas.optJSONArray("settle_log");
				// A missing settle_log still sets an empty record list, so callers get a list
				// whenever the success branch ran.
				if(settleArray!=null){
				    for(int i=0; i<settleArray.length();i++){
					JSONObject recordOb = settleArray.optJSONObject(i);
					// Each log entry maps its settled amount, settlement cycle start and end,
					// application time, payment time and state onto one record.
					String getAmount = recordOb.optString("settle_amount");
					String startCircleDate = recordOb.optString("settle_start_time");
					String endCircleDate = recordOb.optString("settle_end_time");
					String applyDate = recordOb.optString("add_time");
					String getDate = recordOb.optString("pay_time");
					String applyState = recordOb.optString("settle_state");
					BalanceWithdrawRecordInfo recordInfo = new BalanceWithdrawRecordInfo();
					recordInfo.setTotalAmount(getAmount);
					recordInfo.setApplyDate(applyDate);
					recordInfo.setBalanceDate(getDate);
					recordInfo.setStartCycleDate(startCircleDate);
					recordInfo.setEndCycleDate(endCircleDate);
					recordInfo.setApplyState(applyState);
					bList.add(recordInfo);
				    }
				}
				bInfo.setRecordList(bList);
			    }
			}
		    }
		}
	    } catch (JSONException e) {
		e.printStackTrace();
		bInfo = null;
	    }
	}
	return bInfo;
    }

    /**
     * 提现申请
     */
    public static WebResultInfo applyBanlanceWithDrawInfo(String url,
	    String method) {
	// Posts only the stored key. Returns null on a JSONException. Otherwise the server's "msg" is
	// set as the message whether or not "error" is empty, and only an empty "error" marks success.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", UserSettings.getAccountKey()));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String error = datas.optString("error");
				String message = datas.optString("msg");
				if(TextHandleUtils.isEmpty(error)){
				    resultInfo.setSuccess(true);
				    resultInfo.setMessage(message);
				}else{
				    resultInfo.setMessage(message);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo = null;
	    }
	}
	return resultInfo;
    }

    /**
     * 修改订单价格
     */
    public static WebResultInfo modifyOrderPrice(String modifyOrderPriceUrl,
	    String method, String orderId, String amout) {
	// The order id and the new amount string are posted unchanged. The result follows the same
	// rules as applyBanlanceWithDrawInfo, including null on a JSONException.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", UserSettings.getAccountKey()));
	params.add(new BasicNameValuePair("order_id", orderId));
	params.add(new BasicNameValuePair("amount", amout));
	String result = WebInterfaceRequest.getWebPost(modifyOrderPriceUrl, method, params);
	WebResultInfo resultInfo = new WebResultInfo();
	if(!TextHandleUtils.isEmpty(result)){
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String error = datas.optString("error");
				String message = datas.optString("msg");
				if(TextHandleUtils.isEmpty(error)){
				    resultInfo.setSuccess(true);
				    resultInfo.setMessage(message);
				}else{
				    resultInfo.setMessage(message);
				}
			    }
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		resultInfo = null;
	    }
	}
	return resultInfo;
    }

    /**
     * 获取活动时间信息
     */
    public static boolean getActivityTimeInfo(String url, String method) {
	// Success needs status 200 and an empty "error". The "info" array of name/value pairs is then
	// cached in PublishManager. A missing array still returns true but leaves the cache unchanged.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("key", UserSettings.getAccountKey()));
	String result = WebInterfaceRequest.getWebPost(url, method, params);
	boolean isSuccess = false;
	if(TextHandleUtils.isEmpty(result)){
	    isSuccess = false;
	}else{
	    try {
		JSONObject json = new JSONObject(result);
		if(json!=null){
		    String status = json.getString("status");
		    if(status!=null&&!TextUtils.isEmpty(status)){
			int markCode = Integer.valueOf(status);
			if(markCode==200){
			    JSONObject datas = json.getJSONObject("datas");
			    if(datas!=null){
				String error = datas.optString("error");
				if(TextHandleUtils.isEmpty(error)){
				    //如果为空时
				    isSuccess = true;
				    JSONArray timeArray = datas.optJSONArray("info");
				    List<ActTimeInfo> actTimeList = new ArrayList<ActTimeInfo>();
				    if(timeArray!=null){
					for(int i=0;i<timeArray.length();i++){
					    JSONObject timeOb = timeArray.optJSONObject(i);
					    String name = timeOb.optString("name");
					    String value = timeOb.optString("value");
					    ActTimeInfo ainfo = new ActTimeInfo();
					    ainfo.setName(name);
					    ainfo.setValue(value);
					    actTimeList.add(ainfo);
					}
					// The cached list is replaced only when the array exists; an empty array
					// replaces it with an empty list.
					PublishManager.setActTimeList(actTimeList);
				    }
				}else{
				    isSuccess = false;
				}
			    }
			}else{
			    isSuccess = false;
			}
		    }
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
		isSuccess = false;
	    }
	}
	
	return isSuccess;
    }

}
