package com.SYRAVIA.stream.DSData;

//限时折扣
public class DiscountInfo {
	public String mstrID;//自增ID
	/**
	 * Stored as ten times the discount value, so 8.5 arrives as "85".
	 */
	public String mstrGoodsDiscount;//商品的折扣值,*10后的值
	public int miDiscountNum; //限制的数量
	public String mstrDiscountBeginTime;//折扣开始时间，UTC时间
	public String mstrDisCountEndTime;//折扣结束时间
	public String mstrInsertTime;//折扣插入时间
	public String mstrGoodsID;//对应一条商品记录的ID
}
