package com.SYRAVIA.stream.DSResultData;

/**
 * Every order field, including price and timeout, is a String, so values are kept as text. All
 * fields start null until filled.
 */
public class DSZhifubaoOrderResult extends DSResult
{
	/**
	 * 合作身份者id，以2088开头的16位纯数字
	 */
	public   String partner;
	
	/**
	 * 默认可以填写：itbpay
	 */
	public  String paymentType;

	/**
	 * 卖家支付宝帐号
	 */
	public  String seller;

	/**
	 * 商户网站唯一订单号
	 */
	public  String tradeNO;

	/**
	 * 商品名称
	 */
	public String productName;

	/**
	 * 商品详情
	 */
	public String productDescription;

	/**
	 * 商品金额
	 */
	public String price;

	/**
	 * 服务器异步通知页面路径
	 */
	public  String notifyURL;

	/**
	 * 字符编码格式 目前支持utf-8
	 */
	public  String inputCharset;

	/**
	 * 订单超时时间 ,默认为：24h
	 */
	public  String itBPay;

	/**
	 * RSA私钥
	 */
	public  String aliRsaPrivateInfo;

	/**
	 * 秘钥
	 */
	public String key;

	/**
	 * 支付平台ID
	 */
	public  String rechargePlatformId;
}
