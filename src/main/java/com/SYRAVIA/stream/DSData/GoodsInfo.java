/*
 * Describes one product with an optional discount; equalWith compares five identifying string
 * fields loosely, so partly filled records can still match.
 */
package com.SYRAVIA.stream.DSData;

//商品结构
public class GoodsInfo {
	public String mstrGoodsID; // 商品ID
	public String mstrGoodsCategory;// 商品类别名称
	public String mstrGoodsName; // 商品名称
	public String mstrGoodsPrice;// 商品现在价格
	public String mstrGoodsShowPic;// 商品显示图片
	public String mstrGoodsDescription;// 商品描述
	public String mstrInsertTime;//商品更新时间
	public String mstrMD5;// 商品MD5值
	public int miOderNum; //商品排序号
	public DiscountInfo moDiscountInfo =null; //限时折扣
	/**
	 * Description, insert time, MD5, order number and discount are not compared; for example, two
	 * records with the same ID, where one has a null price, are equal if the other three fields
	 * agree.
	 */
	public boolean equalWith(GoodsInfo aoInfo) {
		if (aoInfo != null) {
			// 任一方字段为空时视为该字段相同
			if ((this.mstrGoodsCategory == null || aoInfo.mstrGoodsCategory == null
					|| this.mstrGoodsCategory.equals(aoInfo.mstrGoodsCategory))
					&& (this.mstrGoodsID == null || aoInfo.mstrGoodsID == null
					|| this.mstrGoodsID.equals(aoInfo.mstrGoodsID))
					&& (this.mstrGoodsName == null || aoInfo.mstrGoodsName == null
					|| this.mstrGoodsName.equals(aoInfo.mstrGoodsName))
					&& (this.mstrGoodsPrice == null || aoInfo.mstrGoodsPrice == null
					|| this.mstrGoodsPrice.equals(aoInfo.mstrGoodsPrice))
					&& (this.mstrGoodsShowPic == null || aoInfo.mstrGoodsShowPic == null
					|| this.mstrGoodsShowPic.equals(aoInfo.mstrGoodsShowPic))) {
				return true;
			}
		}
		// Reached for a null argument, or when any pair of non-null fields differs.
		return false;
	}
}
