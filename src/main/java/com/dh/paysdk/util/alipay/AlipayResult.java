package com.dh.paysdk.util.alipay;

/**
 * Alipay's answer, resultStatus={..};memo={..};result={..}: the status code of the payment
 * (9000 paid).
 */
public class AlipayResult {
	private String resultStatus;

	public AlipayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			// Only an exact resultStatus={...} part counts, and a later one wins. With none, the
			// status stays null.
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
