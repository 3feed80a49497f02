package mivavo.lib.common;

/**
 * A request or its reply: the message id picks the job, data carries its input or result, and
 * errorCode holds a Def result code.
 */
public class WebserviceMess {
	private int messId;
	private Object data;
	private int errorCode;

	public int getMessId() {
		return messId;
	}

	public void setMessId(int messId) {
		this.messId = messId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
