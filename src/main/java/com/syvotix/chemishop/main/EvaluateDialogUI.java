/*
 * Collects a reply to one store comment and posts it. The comment id arrives through the launching
 * Intent, onClick checks the typed text and that id, and replyComment sends the request on a pool
 * thread, then switches back to the UI thread to close the waiting dialog. On success it
 * broadcasts SUBMIT_ECOMMENT_SUCCESS and closes itself; on failure it shows the server's message
 * or a fallback text.
 */
package com.syvotix.chemishop.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;

/**
 * 
 * @see 描述:评价回复窗口
 */
public class EvaluateDialogUI extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent key shared by startActivity and initView for the comment being answered.
	 */
	private static final String EXTRA_COMMENT_ID = "extra_comment_id";

	/**
	 * Null when the Intent carried no id; onClick then refuses to send the reply.
	 */
	private String mCommentId;

	private EditText mCommentEditText;

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	public static void startActivity(Context context, String commentId) {
		Intent intent = new Intent(context, EvaluateDialogUI.class);
		intent.putExtra(EXTRA_COMMENT_ID, commentId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_evaluate_dialog);
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			mCommentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
		}
		mCommentEditText = (EditText) findViewById(R.id.evaluate_input_content);
		findViewById(R.id.evaluate_but).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate_but:
			// Trimming means input made only of spaces counts as empty and is rejected.
			String comment = mCommentEditText.getText().toString().trim();
			if (TextHandleUtils.isEmpty(comment)) {
				showToast("请输入评论内容");
				return;
			}

			if (TextHandleUtils.isEmpty(mCommentId)) {
				showToast("该评论失效");
				return;
			}

			replyComment(mCommentId, comment);
			break;
		}
	}

	private void replyComment(final String commentId, final String answer) {
		// When this returns true, no request is made and no waiting dialog appears.
		if (!showNetworkUnavailableIfNeed()) {
			showWaitingDialog("正在提交，请稍后...");
			CommonThreadPool.getThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					final WebResultInfo info = WebRequestManager.replayCommont("store", "replyComment",
							UserSettings.getAccountKey(), commentId, answer);
					// Dialog and toast calls touch Views, so the result is handled on the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitingDialog();
							// A null result only closes the waiting dialog: no toast is shown and
							// the window stays open.
							if (info != null) {
								boolean isSuccess = info.isSuccess();
								String message = info.getMessage();
								if (TextHandleUtils.isEmpty(message)) {
									message = "提交失败，请重试";
								}
								// SUBMIT_ECOMMENT_SUCCESS is handled by EvaluateManagerUI by reloading
								// its list.
								if (isSuccess) {
									// 通知评价列表刷新
									MessageProxy.sendEmptyMessage(Constants.Message.SUBMIT_ECOMMENT_SUCCESS);
									EvaluateDialogUI.this.finish();
								} else {
									showToast(message);
								}
							}
						}
					});
				}
			});
		}
	}

}
