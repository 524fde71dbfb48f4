/*
 * Parses a string of key={value} pairs and keeps only resultStatus and result. Other keys are
 * skipped, a repeated key keeps its last value, and null input leaves both fields null.
 */
package com.bm.qimilife.utils.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝的支付结果：resultStatus={…};memo={…};result={…}
 */
public class PayResult {

	/**
	 * The lazy value ends at the first } that is followed by ;word={ or by the end of the input.
	 * So result={a}b} yields a}b.
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		Matcher m = FIELD.matcher(rawResult == null ? "" : rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
