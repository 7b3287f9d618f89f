/*
 * Image download result: an Android Bitmap, its source URL and its local path.
 */
package com.SYRAVIA.stream.DSResultData;

import android.graphics.Bitmap;

//图片下载结果
public class ImageResult extends DSResult
{
	public Bitmap moBitmap;
	public String mstrDownUrl;
	public String mstrLocalPath;
}
