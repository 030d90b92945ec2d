/*
 * Goes with the AliPayAgent stand-in: the app's parser of the Alipay SDK's raw result, written
 * "resultStatus={9000};result={...};memo={...}". 9000 means paid.
 */
package com.rndchina.duomeitaouser.pay;

public class Result {
	private final String raw;
	/** Set by parseResult(); "" when the raw result has none. */
	public String resultStatus;

	public Result(String raw) {
		this.raw = raw;
	}

	/** The result={...} part (the signed order info); needs no parseResult(). */
	public String getResult() {
		return valueOf("result");
	}

	public void parseResult() {
		resultStatus = valueOf("resultStatus");
	}

	private String valueOf(String key) {
		if (raw != null) {
			for (String part : raw.split(";")) {
				if (part.startsWith(key + "={") && part.endsWith("}")) {
					return part.substring(key.length() + 2, part.length() - 1);
				}
			}
		}
		return "";
	}
}
