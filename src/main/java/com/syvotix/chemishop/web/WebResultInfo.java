package com.syvotix.chemishop.web;

/**
 * Outcome of a web call: whether it succeeded (false until set) and the server's message.
 */
public class WebResultInfo {

	private boolean success = false;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
