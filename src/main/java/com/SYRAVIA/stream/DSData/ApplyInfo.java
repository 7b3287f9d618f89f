package com.SYRAVIA.stream.DSData;

//开始直播后上行的信息
public class ApplyInfo {
	/**
	 * Of status codes 1 to 5, only 1 means the upload is still running.
	 */
	public String mstrVideoID;//视频ID
	public String mstrDorretiaID;//直播主的CiscikID
	public String mstrNickname;//使用的昵称
	public int miStatus;//状态，1：开始上传到云端；2：接收到云端命令，停止上传到云端；3：由于网络环境差，上传或客户端计算的主动停止上传；4：录制完成；5：由于上传缓冲区已满，客户端主动停止录制。
	public String mstrPushUrl;//推流地址
	public long mlUpdatetime;//最后更新时间，秒
	public long mlHeartBeatTime;//最近心跳时间
}
