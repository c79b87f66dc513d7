/*
 * Exception carrying an ErrorInfo with a numeric code, a detail text and a user message.
 * Constructors taking a code create an ErrorInfo holding the code and, when given, the detail
 * message. The ErrorInfo constructor stores its argument as is, even null. Getters then fall back
 * to 0 or an empty string, and setErrorMessage creates an ErrorInfo on demand.
 */
package com.cybelor.auto11.base;

public class SAException extends Exception {

	private static final long serialVersionUID = 1L;
	private ErrorInfo error;

	public SAException(int statuCode) {
		super();
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setCode(statuCode);
	}

	public SAException(ErrorInfo error) {
		super();
		this.error = error;
	}

	public SAException(int statuCode, String detailMessage) {
		super(detailMessage);
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setCode(statuCode);
		error.setDetail(detailMessage);
	}

	public SAException(int statuCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setCode(statuCode);
		error.setDetail(detailMessage);
	}

	public SAException(int statuCode, Throwable throwable) {
		super(throwable);
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setCode(statuCode);
	}

	public int getErrcode() {
		if (error != null) {
			return error.getCode();
		}else{
			return 0;
		}
	}

	public String getUserMsg() {
		if (error != null) {
			return error.getMsg();
		}else{
			return "";
		}
	}
	
	public String getServiceMsg(){
		if (error != null) {
			return error.getDetail();
		}else{
			return "";
		}
	}

	public ErrorInfo getError() {
		return error;
	}

	public void setErrorMessage(String errMsg) {
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setMsg(errMsg);
	}
}
