/*
 * Groups plain string holders for values that XmlConfigParser fills from server XML: payment
 * configuration, transaction parameters, response code and description, public keys, and test
 * versus production values. The holders are inner, non-static classes, so each instance has to be
 * created through an enclosing PaymentData object, as in paymentData.new PayConfig(), and it keeps
 * a reference to that object.
 */
package com.valbedor.mobilepayment.other;

import java.io.Serializable;

public class PaymentData implements Serializable {

	// 支付设置
	public class PayConfig {
		// 设置版本
		private String configVersion = "";
		// 设置更新地址
		private String updateUrl = "";
		/**
		 * Raw text of the cardTypeSupport tag, stored as given without splitting or checking.
		 */
		private String cardTypeSupport = "";
		// 商户号
		private String merchantId = "";
		// 密码键盘加密公钥
		private String pinPublicKey = "";
		// 保留字段
		private String reserved = "";
		// 设置文件
		private String configFile = "";

		/**
		 * XmlConfigParser writes this and configFile both here and into CPGlobalInfo.
		 */
		private String configFileHash = "";

		/**
		 * PayConfig fields start as empty strings, so its getters return "" rather than null until
		 * a setter runs.
		 */
		public String getConfigFileHash() {
			return configFileHash;
		}

		public void setPinPublicKey(String pinPublicKey) {
			this.pinPublicKey = pinPublicKey;
		}

		public String getConfigFile() {
			return configFile;
		}

		public void setConfigVersion(String configVersion) {
			this.configVersion = configVersion;
		}

		public void setCardTypeSupport(String cardTypeSupport) {
			this.cardTypeSupport = cardTypeSupport;
		}

		public void setConfigFileHash(String configFileHash) {
			this.configFileHash = configFileHash;
		}

		public void setUpdateUrl(String updateUrl) {
			this.updateUrl = updateUrl;
		}

		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}

		public void setConfigFile(String configFile) {
			this.configFile = configFile;
		}
	}

	// 支付流水
	public class PayParams implements Serializable {
		/**
		 * PayParams is the only holder here that implements Serializable; its fields also default
		 * to empty strings.
		 */
		private String payMode = "";
		/**
		 * XmlConfigParser copies the same value into CPGlobalInfo.TN when it reads the tn tag.
		 */
		private String tn = "";
		private String tranType = "";
		private String channelOrderInfo = "";

		public String getPayMode() {
			return payMode;
		}

		public void setPayMode(String payMode) {
			this.payMode = payMode;
		}

		public String getTn() {
			return tn;
		}

		public void setTn(String tn) {
			this.tn = tn;
		}

		public String getTranType() {
			return tranType;
		}

		public void setTranType(String tranType) {
			this.tranType = tranType;
		}

		public String getChannelOrderInfo() {
			return channelOrderInfo;
		}

		public void setChannelOrderInfo(String channelOrderInfo) {
			this.channelOrderInfo = channelOrderInfo;
		}
	}

	public class RespInfo {
		/**
		 * Unlike PayConfig and PayParams, fields here and in PubKeyInfo and TestConfig start as
		 * null, so a reply without respCode leaves getRespCode() returning null.
		 */
		private String respCode;
		private String respDesc;

		public String getRespCode() {
			return respCode;
		}

		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}

		public String getRespDesc() {
			return respDesc;
		}

		public void setRespDesc(String respDesc) {
			this.respDesc = respDesc;
		}
	}

	public class PubKeyInfo {
		private String umsPinPubKey;
		private String frontPubKey;

		public String getUmsPinPubKey() {
			return umsPinPubKey;
		}

		public void setUmsPinPubKey(String umsPinPubKey) {
			this.umsPinPubKey = umsPinPubKey;
		}

		public String getFrontPubKey() {
			return frontPubKey;
		}

		public void setFrontPubKey(String frontPubKey) {
			this.frontPubKey = frontPubKey;
		}
	}

	/**
	 * Filled only when XmlConfigParser runs with parse type 5, from tags named testValue and
	 * proValue.
	 */
	public class TestConfig {
		private String testValue;
		private String proValue;

		public String getTestValue() {
			return testValue;
		}

		public void setTestValue(String testValue) {
			this.testValue = testValue;
		}

		public String getProValue() {
			return proValue;
		}

		public void setProValue(String proValue) {
			this.proValue = proValue;
		}
	}
}
