package com.SYRAVIA.stream.DSData;

//充值信息结构
public class RechargeInfo {
	public int miPrice; // 对应的充值金额
	/**
	 * Held as a double, unlike the int miPrice beside it.
	 */
	public double  mfCNYPrice; // 充值对应的人民币费用
	public int miMinRechargePrice;//最小充值单位
}
