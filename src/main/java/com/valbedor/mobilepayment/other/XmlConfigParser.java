/*
 * Reads one server XML reply with a pull parser and, depending on the parse type chosen
 * beforehand, copies known tag texts into PaymentData holders and some of them into static
 * CPGlobalInfo fields. setParseType has to be called before parse, and the getters then return the
 * holders filled so far. respCode and respDesc are read under every parse type. The holders live
 * as long as the parser object, so reusing it for another document keeps earlier values for any
 * tags the new document lacks.
 */
package com.valbedor.mobilepayment.other;

import android.util.Xml;

import com.valbedor.mobilepayment.global.CPGlobalInfo;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlConfigParser {

	/**
	 * This one PaymentData is the enclosing instance for all five inner holders.
	 */
	private PaymentData paymentData = new PaymentData();
	private PaymentData.PubKeyInfo pubKeys = paymentData.new PubKeyInfo();
	private PaymentData.RespInfo respInfo = paymentData.new RespInfo();
	private PaymentData.PayConfig payConfig = paymentData.new PayConfig();
	private PaymentData.PayParams payParams = paymentData.new PayParams();
	private PaymentData.TestConfig testConfig = paymentData.new TestConfig();
	private String orderInfo;

	/**
	 * setInput in parse resets this parser for each new reader.
	 */
	private XmlPullParser parser = Xml.newPullParser();

	/**
	 * Chooses the tags parse handles: 1 fills PayConfig, 2 PayParams, 4 PubKeyInfo and the config
	 * version, 5 TestConfig, and 6 reads orderInfo plus everything type 4 reads. The default 0 and
	 * any other value read only respCode and respDesc.
	 */
	private int parseType = 0;

	/**
	 * @return RespInfo实体对象
	 */
	public PaymentData.RespInfo getRespInfo() {
		return respInfo;
	}

	/**
	 * @return 密码键盘配置公钥对象
	 */
	public PaymentData.PubKeyInfo getPubKeys() {
		return pubKeys;
	}

	/**
	 * @return 测试配置对象
	 */
	public PaymentData.TestConfig getTestConfig() {
		return testConfig;
	}

	/**
	 * @return 支付配置对象
	 */
	public PaymentData.PayConfig getConfig() {
		return payConfig;
	}

	/**
	 * @return 支付流水对象
	 */
	public PaymentData.PayParams getPayParams() {
		return payParams;
	}

	/**
	 * @return 查询订单的信息
	 */
	public String getOrderInfo() {
		return orderInfo;
	}

	/**
	 * 设置解析类型
	 *
	 * @param parseType 解析类型
	 */
	public void setParseType(int parseType) {
		this.parseType = parseType;
	}

	/**
	 * 解析一份xml
	 *
	 * @param reader 输入流
	 * @throws XmlPullParserException   xml解析异常
	 * @throws java.lang.NullPointerException 所传入的reader为空
	 * @throws java.io.IOException    IO异常
	 */
	public void parse(Reader reader) throws XmlPullParserException,
			NullPointerException, IOException {
		// 判空
		if (reader == null) {
			// Thrown explicitly so that a null reader fails with this message before the parser is
			// used.
			throw new NullPointerException("InputStream不能为空");
		}

		// 设置输入流
		parser.setInput(reader);

		// 开始根据xml标签解析
		for (int eventType = parser.getEventType(); !(eventType == XmlPullParser.END_DOCUMENT); eventType = parser
				.next()) {
			// getName() is null for text and document events; it is only dereferenced under
			// START_TAG, where it is set.
			String tagName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					switch (parseType) {
						case 6:
							if (tagName.equals("orderInfo")) {
								// nextText moves the parser to the matching END_TAG, so the loop's
								// next() continues after this element.
								orderInfo = parser.nextText();
							}
							// 继续按下一类型解析
						case 4:
							if (tagName.equals("config")) {
								// getAttributeValue(0) takes the first attribute of config
								// whatever its name, and throws IndexOutOfBoundsException if the
								// tag has no attributes.
								CPGlobalInfo.configVersion = parser
										.getAttributeValue(0);
							} else if (tagName.equals("umsPinPubKey")) {
								pubKeys.setUmsPinPubKey(parser.nextText());
							} else if (tagName.equals("frontPubKey")) {
								pubKeys.setFrontPubKey(parser.nextText());
							}
							break;
						case 1:
							if (tagName.equals("CpPay")) {
								// Looked up by name, so a CpPay tag without pluginSerialNo sets
								// the global to null.
								CPGlobalInfo.pluginSerialNo = parser.getAttributeValue(null, "pluginSerialNo");
							} else if (tagName.equals("cardTypeSupport")) {
								payConfig.setCardTypeSupport(parser.nextText());
							} else if (tagName.equals("configFile")) {
								CPGlobalInfo.configFile = parser.nextText();
								payConfig.setConfigFile(CPGlobalInfo.configFile);
							} else if (tagName.equals("configFileHash")) {
								CPGlobalInfo.configFileHash = parser.nextText();
								payConfig.setConfigFileHash(CPGlobalInfo.configFileHash);
							} else if (tagName.equals("configVersion")) {
								payConfig.setConfigVersion(parser.nextText());
							} else if (tagName.equals("merchantId")) {
								String value = parser.nextText();
								payConfig.setMerchantId(value);
								CPGlobalInfo.merchantId = value;
							} else if (tagName.equals("pinPublicKey")) {
								payConfig.setPinPublicKey(parser.nextText());
							} else if (tagName.equals("updateUrl")) {
								payConfig.setUpdateUrl(parser.nextText());
							}
							break;
						case 2:
							if (tagName.equals("payMode")) {
								payParams.setPayMode(parser.nextText());
							} else if (tagName.equals("tn")) {
								String value = parser.nextText();
								payParams.setTn(value);
								CPGlobalInfo.TN = value;
							} else if (tagName.equals("tranType")) {
								payParams.setTranType(parser.nextText());
							} else if (tagName.equals("channelOrderInfo")) {
								payParams.setChannelOrderInfo(parser.nextText());
							}
							break;
						case 5:
							if (tagName.equals("testValue")) {
								testConfig.setTestValue(parser.nextText());
							} else if (tagName.equals("proValue")) {
								testConfig.setProValue(parser.nextText());
							}
						// Case 5 falls through only into default, which adds nothing.
						default:
							break;
					}
					// 这几个全局都解析
					if (tagName.equals("respCode")) {
						// tagName still names the start tag, and no type-specific tag shares these
						// names, so nextText is never called twice for one element.
						respInfo.setRespCode(parser.nextText());
					} else if (tagName.equals("respDesc")) {
						respInfo.setRespDesc(parser.nextText());
					}
					break;
				// End tags need no work, because each value is read whole with nextText at its
				// start tag.
				case XmlPullParser.END_TAG:
					break;
			}

		}

	}
}
