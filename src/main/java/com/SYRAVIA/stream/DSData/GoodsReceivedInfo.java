/*
 * Record of a received gift; equalWith matches sender ID, present time, gift ID and count, and
 * treats a null on either side as a match.
 */
package com.SYRAVIA.stream.DSData;

//收礼记录
public class GoodsReceivedInfo {
	public String mstrUserCikeID;// 送礼CiscikID
	public String mstrUserCikeNickName;// 送礼CiscikNickName
	public String mstrPresentTime;// 送礼时刻，用于界面显示
	public String mstrGoodsID;// 礼物ID
	public String mstrGoodsNum;// 礼物数量
	public String mstrTime;// 本地转发的当前时间，yyyy-MM-dd hh:mm:ss格式

	/**
	 * The nickname and mstrTime are not compared, so the same gift forwarded at a different local
	 * time still matches; a null argument returns false.
	 */
	public boolean equalWith(GoodsReceivedInfo aoInfo) {
		if (aoInfo != null) {
			// 任一方字段为空时视为该字段相同
			if ((this.mstrUserCikeID == null || aoInfo.mstrUserCikeID == null
					|| this.mstrUserCikeID.equals(aoInfo.mstrUserCikeID))
					&& (this.mstrPresentTime == null || aoInfo.mstrPresentTime == null
					|| this.mstrPresentTime.equals(aoInfo.mstrPresentTime))
					&& (this.mstrGoodsID == null || aoInfo.mstrGoodsID == null
					|| this.mstrGoodsID.equals(aoInfo.mstrGoodsID))
					&& (this.mstrGoodsNum == null || aoInfo.mstrGoodsNum == null
					|| this.mstrGoodsNum.equals(aoInfo.mstrGoodsNum))) {
				return true;
			}
		}
		return false;
	}
}
