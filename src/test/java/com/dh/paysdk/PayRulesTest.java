/*
 * Checks the plain helpers the pay flow is built on, with no Android runtime. PayUrlUtil cuts an
 * address into the part before '?' and a map of raw query pairs. AlipayResult pulls the status
 * code out of the braced result text. PayParams turns a PayInfo or CPayInfo into a form-encoded
 * query with its keys in a fixed order.
 */
package com.dh.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.network.PayParams;
import com.dh.paysdk.util.PayUrlUtil;
import com.dh.paysdk.util.alipay.AlipayResult;

import java.util.Map;

import org.junit.Test;

/** The rules the pay flow rests on: address splitting, Alipay's answer, the pay query. */
public class PayRulesTest {

	@Test
	public void urlPathIsAllBeforeTheQuery() {
		// The path is everything before '?'; with no '?' the whole string comes back unchanged.
		assertEquals("app://pay.vendor.example/", PayUrlUtil.getUrlPath("app://pay.vendor.example/?mod=alipay&val=x"));
		assertEquals("http://h/sdk/index.aspx", PayUrlUtil.getUrlPath("http://h/sdk/index.aspx"));
	}

	@Test
	public void urlParamsKeepRawValuesAndSplitAtFirstEquals() {
		// The value of val holds '%2B' and trailing '=' signs, which shows two things: values are
		// not decoded, and only the first '=' splits key from value. A bare key such as back maps
		// to an empty string.
		Map<String, String> p = PayUrlUtil.getUrlParams("app://x/?mod=alipay&val=YWJj%2B==&back");
		assertEquals("alipay", p.get("mod"));
		assertEquals("YWJj%2B==", p.get("val"));
		assertEquals("", p.get("back"));
		assertEquals(3, p.size());
		// An address with no '?' gives an empty map, not null.
		assertTrue(PayUrlUtil.getUrlParams("http://h/sdk/index.aspx").isEmpty());
	}

	@Test
	public void alipayResultReadsTheStatus() {
		// getResultStatus returns the text inside the braces after resultStatus=, and null when
		// that field is missing.
		assertEquals("9000", new AlipayResult("resultStatus={9000};memo={};result={a=\"1\";b=\"2\"}").getResultStatus());
		assertEquals("6001", new AlipayResult("resultStatus={6001};memo={user cancelled};result={}").getResultStatus());
		assertNull(new AlipayResult("memo={};result={}").getResultStatus());
	}

	@Test
	public void payQueryCarriesTheInfoEncoded() {
		PayInfo info = new PayInfo();
		info.setAppId(7);
		info.setServerId(2);
		info.setUid("a b&c");
		info.setSourcetype(4);
		// Keys come out in a fixed order and values are form-encoded: the space in the uid becomes
		// '+' and '&' becomes %26.
		assertEquals("appid=7&serverid=2&uid=a+b%26c&sourcetype=4", PayParams.buildPayQuery(info));

		// sourcetype is never set on this CPayInfo, so it is written as 0 at the end of the query.
		CPayInfo cp = new CPayInfo();
		cp.setAppId(7);
		cp.setServerId(2);
		cp.setUid("u1");
		cp.setCpOrderId("o-9");
		cp.setMoney("6.00");
		cp.setProductName("60 gems");
		assertEquals("appid=7&serverid=2&uid=u1&cporderid=o-9&money=6.00&productname=60+gems&sourcetype=0",
				PayParams.buildCpPayQuery(cp));
	}
}
