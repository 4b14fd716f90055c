/*
 * Callbacks CommonTipDialogUI invokes for its OK and cancel buttons.
 */
package com.syvotix.chemishop.common.ui;

public interface CommonTipLinstener {

	public void onComplete();
	
	public void onCancel();
}
