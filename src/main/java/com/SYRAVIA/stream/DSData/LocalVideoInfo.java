/*
 * Record of a local video kept for resumable upload, holding file locations, sizes, progress,
 * capture settings and the uploader's credentials. The instance initializer sets every string to
 * empty and every number to zero, with the upload state at UPLOAD_NORMAL. Copy then overwrites
 * every field from another record.
 */
package com.SYRAVIA.stream.DSData;

/**
 * 记录断点续传存储到本地文件的视频信息
 * 
 * 
 */
public class LocalVideoInfo {

	/**
	 * These seven upload states are stored in miUploadType. The values 0 to 6 are not ordered by
	 * progress; for example, UPLOAD_START is 5 while UPLOAD_PROGRESS is 1.
	 */
	public final static int UPLOAD_NORMAL = 0;// 未上传
	public final static int UPLOAD_PROGRESS = 1;// 上传中
	public final static int UPLOAD_SUCCESS = 2;// 上传成功
	public final static int UPLOAD_STOP = 3;// 主动结束上传完毕
	public final static int UPLOAD_ERROR = 4;// 上传出错
	public final static int UPLOAD_START = 5;// 开启上传
	public final static int UPLOAD_WAIT = 6;//等待上传

	
	public String mstrVideoID;// 视频id
	public String mstrVideoUrl;// 视频路径
	public String mstrImageUrl;// 图片路径
	public long mlTotalTime;// 视频总时长
	/**
	 * Holds one of the upload constants above, and starts as UPLOAD_NORMAL.
	 */
	public int miUploadType;// 断点续传结束后的状态
	public long mlTotalSize;// 文件总大小
	public long mlUploadSize;// 文件已经上传到云的大小
	public int miProgress;// 文件上传进度

	public String mstrDorretiaID;// 用户id
	public String mstrLocation;// 经纬度
	public String mstrVideoAddress;// 视频发布地址
	public int miVideoWidth;// 视频宽度
	public int miVideoHeight;// 视频高度
	public int miVideoFps;// 视频帧率
	public String mstrUserBase64;// 用户账号
	public int miOrientation;// 手机摄像头方向 0:正,1:倒
	// 0向前正摄像头，1向前反摄像头，2向后正摄像头，3向后反摄像头
	public String mstrNetID;// 用户第三方登陆ID
	public String mstrToken;// 用户第三方登陆token

	{
		// Runs before any constructor body, so no string field is null after construction, even if
		// Copy is never called.
		mstrVideoID = "";
		mstrVideoUrl = "";
		mstrImageUrl = "";
		mlTotalTime = 0;
		miUploadType =  UPLOAD_NORMAL;// 默认是未上传
		mlTotalSize = 0;
		mlUploadSize = 0;
		miProgress = 0;
		mstrDorretiaID = "";
		mstrLocation = "";
		mstrVideoAddress = "";
		miVideoWidth = 0;
		miVideoHeight = 0;
		miVideoFps = 0;
		mstrUserBase64 = "";
		miOrientation = 0;
		mstrNetID = "";
		mstrToken = "";
	};

	/**
	 * The argument must be non-null, because a null reference throws NullPointerException at the
	 * first field read. Strings are shared by reference and numbers are copied.
	 */
	public void Copy(LocalVideoInfo aoInfo) {
		this.mstrVideoID = aoInfo.mstrVideoID;
		this.mstrVideoUrl = aoInfo.mstrVideoUrl;
		this.mstrImageUrl = aoInfo.mstrImageUrl;
		this.mlTotalTime = aoInfo.mlTotalTime;
		this.miUploadType = aoInfo.miUploadType;
		this.mlTotalSize = aoInfo.mlTotalSize;
		this.mlUploadSize = aoInfo.mlUploadSize;
		this.miProgress = aoInfo.miProgress;

		this.mstrDorretiaID = aoInfo.mstrDorretiaID;
		this.mstrLocation = aoInfo.mstrLocation;
		this.mstrVideoAddress = aoInfo.mstrVideoAddress;
		this.miVideoWidth = aoInfo.miVideoWidth;
		this.miVideoHeight = aoInfo.miVideoHeight;
		this.miVideoFps = aoInfo.miVideoFps;
		this.mstrUserBase64 = aoInfo.mstrUserBase64;
		this.miOrientation = aoInfo.miOrientation;
		this.mstrNetID = aoInfo.mstrNetID;
		this.mstrToken = aoInfo.mstrToken;
	}
}
