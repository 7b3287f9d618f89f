/*
 * Owns one SQLiteDatabase handle, which the constructor opens along with four tables, and maps
 * rows to and from the app's data objects with ContentValues and cursor helpers. The goods list
 * and the user row are replaced as a whole inside transactions, while videos and device parameters
 * are upserted by primary key. Every read closes its cursor before returning. Close ends the
 * handle, and nothing may be called after it.
 */
package com.SYRAVIA.stream.DBManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.GoodsInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * SQLite store opened by path (directory + file name). It creates its own tables: goods list,
 * local videos, the current user and the camera parameters per device type. Used only through
 * DBController.
 */
public class DBManager {

    /**
     * These names are used both in the CREATE statements and in every query, so renaming one
     * starts a new empty table and leaves the old data behind.
     */
    private static final String TABLE_GOODS = "goods_info";
    private static final String TABLE_LOCALVIDEO = "local_video";
    private static final String TABLE_USER = "user_info";
    private static final String TABLE_DEVICE = "device_info";

    /**
     * Opened in the constructor and never reassigned.
     */
    private SQLiteDatabase moDB = null;

    public DBManager(String astrPath, String astrName, SQLiteDatabase.CursorFactory aoFactory, int aiVersion) {
        // The folder is created first because openOrCreateDatabase cannot create missing parent
        // directories.
        new File(astrPath).mkdirs();
        moDB = SQLiteDatabase.openOrCreateDatabase(astrPath + "/" + astrName, aoFactory);
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a column added to one
        // of these statements is not added to a database that already holds the table. goods_info
        // has no key; AddGoodsList avoids duplicates by clearing the table first.
        moDB.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GOODS + " (goods_id TEXT, goods_category TEXT, goods_name TEXT,"
                + " goods_price TEXT, goods_show_pic TEXT, goods_discription TEXT, insert_time TEXT, md5 TEXT, order_num INTEGER)");
        // video_id is the primary key, which is what lets AddLocalVideoInfo replace a record with
        // the same ID.
        moDB.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOCALVIDEO + " (video_id TEXT PRIMARY KEY, video_url TEXT, image_url TEXT,"
                + " total_time INTEGER, upload_type INTEGER, total_size INTEGER, upload_size INTEGER, progress INTEGER,"
                + " dorretia_id TEXT, location TEXT, video_address TEXT, video_width INTEGER, video_height INTEGER, video_fps INTEGER,"
                + " user_base64 TEXT, orientation INTEGER, net_id TEXT, token TEXT)");
        // user_info has no key; AddUserInfo keeps it to one row by deleting before inserting.
        moDB.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER + " (cike_id TEXT, nick_name TEXT, client_id TEXT, image_url TEXT,"
                + " open_id TEXT, token TEXT, thrid_from TEXT, refresh_token TEXT, is_third INTEGER, price INTEGER)");
        // device_type is the key, so each device type holds exactly one parameter string.
        moDB.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE + " (device_type TEXT PRIMARY KEY, camara_param TEXT)");
        // setVersion only records the number; nothing here reads it back or migrates data.
        moDB.setVersion(aiVersion);
    }

    /**
     * SQLiteDatabase throws IllegalStateException when used after close, so this object cannot be
     * reused.
     */
    public void Close() {
        moDB.close();
    }

    /******************************商品列表*********************************/

    //用新的商品列表替换数据库中的列表
    public void AddGoodsList(ArrayList<GoodsInfo> aList) {
        // The delete and the inserts share one transaction, so an exception partway rolls back and
        // leaves the old list in place.
        moDB.beginTransaction();
        try {
            // A null where clause deletes every row.
            moDB.delete(TABLE_GOODS, null, null);
            for (GoodsInfo loInfo : aList) {
                ContentValues loValues = new ContentValues();
                loValues.put("goods_id", loInfo.mstrGoodsID);
                loValues.put("goods_category", loInfo.mstrGoodsCategory);
                loValues.put("goods_name", loInfo.mstrGoodsName);
                loValues.put("goods_price", loInfo.mstrGoodsPrice);
                loValues.put("goods_show_pic", loInfo.mstrGoodsShowPic);
                loValues.put("goods_discription", loInfo.mstrGoodsDescription);
                loValues.put("insert_time", loInfo.mstrInsertTime);
                loValues.put("md5", loInfo.mstrMD5);
                loValues.put("order_num", loInfo.miOderNum);
                // insert reports a failed row by returning -1, not by throwing, so that row is
                // left out and the transaction still commits.
                moDB.insert(TABLE_GOODS, null, loValues);
            }
            moDB.setTransactionSuccessful();
        } finally {
            moDB.endTransaction();
        }
    }

    public ArrayList<GoodsInfo> GetGoodsList() {
        ArrayList<GoodsInfo> lList = new ArrayList<GoodsInfo>();
        // Sorted by ascending order_num; rows with equal values come back in no fixed order.
        Cursor loCursor = moDB.query(TABLE_GOODS, null, null, null, null, null, "order_num");
        // moveToNext on a new cursor moves to the first row and returns false past the end, so an
        // empty table gives an empty list.
        while (loCursor.moveToNext()) {
            GoodsInfo loInfo = new GoodsInfo();
            loInfo.mstrGoodsID = GetString(loCursor, "goods_id");
            loInfo.mstrGoodsCategory = GetString(loCursor, "goods_category");
            loInfo.mstrGoodsName = GetString(loCursor, "goods_name");
            loInfo.mstrGoodsPrice = GetString(loCursor, "goods_price");
            loInfo.mstrGoodsShowPic = GetString(loCursor, "goods_show_pic");
            loInfo.mstrGoodsDescription = GetString(loCursor, "goods_discription");
            loInfo.mstrInsertTime = GetString(loCursor, "insert_time");
            loInfo.mstrMD5 = GetString(loCursor, "md5");
            loInfo.miOderNum = GetInt(loCursor, "order_num");
            lList.add(loInfo);
        }
        loCursor.close();
        return lList;
    }

    /******************************本地视频*********************************/

    //添加一条本地视频记录, 同一视频ID的记录被替换
    public void AddLocalVideoInfo(LocalVideoInfo aoInfo) {
        // Every column is written, so a replaced record keeps nothing from the old row.
        ContentValues loValues = new ContentValues();
        loValues.put("video_id", aoInfo.mstrVideoID);
        loValues.put("video_url", aoInfo.mstrVideoUrl);
        loValues.put("image_url", aoInfo.mstrImageUrl);
        loValues.put("total_time", aoInfo.mlTotalTime);
        loValues.put("upload_type", aoInfo.miUploadType);
        loValues.put("total_size", aoInfo.mlTotalSize);
        loValues.put("upload_size", aoInfo.mlUploadSize);
        loValues.put("progress", aoInfo.miProgress);
        loValues.put("dorretia_id", aoInfo.mstrDorretiaID);
        loValues.put("location", aoInfo.mstrLocation);
        loValues.put("video_address", aoInfo.mstrVideoAddress);
        loValues.put("video_width", aoInfo.miVideoWidth);
        loValues.put("video_height", aoInfo.miVideoHeight);
        loValues.put("video_fps", aoInfo.miVideoFps);
        loValues.put("user_base64", aoInfo.mstrUserBase64);
        loValues.put("orientation", aoInfo.miOrientation);
        loValues.put("net_id", aoInfo.mstrNetID);
        loValues.put("token", aoInfo.mstrToken);
        // CONFLICT_REPLACE deletes the row with the same video_id and inserts this one under a new
        // rowid, which normally puts it last in GetAllLocalVideoInfo's order.
        moDB.insertWithOnConflict(TABLE_LOCALVIDEO, null, loValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void DeleteLocalVideoInfo(String astrVideoID) {
        // An unknown ID deletes nothing and raises no error.
        moDB.delete(TABLE_LOCALVIDEO, "video_id = ?", new String[]{astrVideoID});
    }

    /**
     * Only these seven columns change; dorretia_id, location, size, fps, token and the other
     * columns keep their stored values. An unknown ID updates no row.
     */
    public void UpdateLocalVideoInfo(String astrVideoID, String astrVideoUrl, String astrImageUrl, long alTotalTime,
                                     int aiUploadType, long alTotalSize, long alUploadSize, int aiProgress) {
        ContentValues loValues = new ContentValues();
        loValues.put("video_url", astrVideoUrl);
        loValues.put("image_url", astrImageUrl);
        loValues.put("total_time", alTotalTime);
        loValues.put("upload_type", aiUploadType);
        loValues.put("total_size", alTotalSize);
        loValues.put("upload_size", alUploadSize);
        loValues.put("progress", aiProgress);
        moDB.update(TABLE_LOCALVIDEO, loValues, "video_id = ?", new String[]{astrVideoID});
    }

    public ArrayList<LocalVideoInfo> GetAllLocalVideoInfo() {
        ArrayList<LocalVideoInfo> lList = new ArrayList<LocalVideoInfo>();
        // Ordered by rowid, which grows as rows are added, so records come back roughly in
        // insertion order.
        Cursor loCursor = moDB.query(TABLE_LOCALVIDEO, null, null, null, null, null, "rowid");
        while (loCursor.moveToNext()) {
            LocalVideoInfo loInfo = new LocalVideoInfo();
            loInfo.mstrVideoID = GetString(loCursor, "video_id");
            loInfo.mstrVideoUrl = GetString(loCursor, "video_url");
            loInfo.mstrImageUrl = GetString(loCursor, "image_url");
            loInfo.mlTotalTime = GetLong(loCursor, "total_time");
            loInfo.miUploadType = GetInt(loCursor, "upload_type");
            loInfo.mlTotalSize = GetLong(loCursor, "total_size");
            loInfo.mlUploadSize = GetLong(loCursor, "upload_size");
            loInfo.miProgress = GetInt(loCursor, "progress");
            loInfo.mstrDorretiaID = GetString(loCursor, "dorretia_id");
            loInfo.mstrLocation = GetString(loCursor, "location");
            loInfo.mstrVideoAddress = GetString(loCursor, "video_address");
            loInfo.miVideoWidth = GetInt(loCursor, "video_width");
            loInfo.miVideoHeight = GetInt(loCursor, "video_height");
            loInfo.miVideoFps = GetInt(loCursor, "video_fps");
            loInfo.mstrUserBase64 = GetString(loCursor, "user_base64");
            loInfo.miOrientation = GetInt(loCursor, "orientation");
            loInfo.mstrNetID = GetString(loCursor, "net_id");
            loInfo.mstrToken = GetString(loCursor, "token");
            lList.add(loInfo);
        }
        loCursor.close();
        return lList;
    }

    /******************************用户信息*********************************/

    //当前用户, 没有存储时返回null
    public CKUserLoginInfo GetUserInfo() {
        // Only the first row is read, which is enough because AddUserInfo keeps the table to one
        // row.
        CKUserLoginInfo loInfo = null;
        Cursor loCursor = moDB.query(TABLE_USER, null, null, null, null, null, null);
        if (loCursor.moveToFirst()) {
            loInfo = new CKUserLoginInfo();
            loInfo.mstrCikeID = GetString(loCursor, "cike_id");
            loInfo.mstrNickName = GetString(loCursor, "nick_name");
            loInfo.mstrClientID = GetString(loCursor, "client_id");
            loInfo.mstrUserImageUrl = GetString(loCursor, "image_url");
            loInfo.mstrOpenID = GetString(loCursor, "open_id");
            loInfo.mstrToken = GetString(loCursor, "token");
            loInfo.mstrThirdFrom = GetString(loCursor, "thrid_from");
            loInfo.mstrRefreshToken = GetString(loCursor, "refresh_token");
            // is_third holds 0 or 1, since SQLite has no boolean type; any non-zero value reads as
            // true.
            loInfo.mbIsThird = GetInt(loCursor, "is_third") != 0;
            loInfo.miPrice = GetInt(loCursor, "price");
        }
        loCursor.close();
        return loInfo;
    }

    //保存当前用户, 替换之前的用户
    public void AddUserInfo(CKUserLoginInfo aoInfo) {
        ContentValues loValues = new ContentValues();
        loValues.put("cike_id", aoInfo.mstrCikeID);
        loValues.put("nick_name", aoInfo.mstrNickName);
        loValues.put("client_id", aoInfo.mstrClientID);
        loValues.put("image_url", aoInfo.mstrUserImageUrl);
        loValues.put("open_id", aoInfo.mstrOpenID);
        loValues.put("token", aoInfo.mstrToken);
        loValues.put("thrid_from", aoInfo.mstrThirdFrom);
        loValues.put("refresh_token", aoInfo.mstrRefreshToken);
        loValues.put("is_third", aoInfo.mbIsThird ? 1 : 0);
        loValues.put("price", aoInfo.miPrice);
        // The delete and the insert commit together, so an exception between them keeps the
        // previous user.
        moDB.beginTransaction();
        try {
            moDB.delete(TABLE_USER, null, null);
            moDB.insert(TABLE_USER, null, loValues);
            moDB.setTransactionSuccessful();
        } finally {
            moDB.endTransaction();
        }
    }

    /******************************手机相机参数*********************************/

    public String GetDeviceCameraParameter(String astrDeviceType) {
        String lstrParam = null;
        Cursor loCursor = moDB.query(TABLE_DEVICE, new String[]{"camara_param"}, "device_type = ?",
                new String[]{astrDeviceType}, null, null, null);
        if (loCursor.moveToFirst()) {
            // Column 0 is camara_param, the only column requested; an unknown device type leaves
            // the result null.
            lstrParam = loCursor.getString(0);
        }
        loCursor.close();
        return lstrParam;
    }

    public void AddDeviceInfo(String astrDeviceType, String astrCameraParam) {
        ContentValues loValues = new ContentValues();
        loValues.put("device_type", astrDeviceType);
        loValues.put("camara_param", astrCameraParam);
        // Replaces the parameter string of a device type that is already stored.
        moDB.insertWithOnConflict(TABLE_DEVICE, null, loValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static String GetString(Cursor aoCursor, String astrColumn) {
        // getColumnIndex returns -1 for an unknown name and reading index -1 throws, so the names
        // passed here must match the CREATE statements.
        return aoCursor.getString(aoCursor.getColumnIndex(astrColumn));
    }

    private static int GetInt(Cursor aoCursor, String astrColumn) {
        return aoCursor.getInt(aoCursor.getColumnIndex(astrColumn));
    }

    private static long GetLong(Cursor aoCursor, String astrColumn) {
        // Read as long so that sizes and durations above 2^31-1, such as a total_size of 3 GB, are
        // not cut short.
        return aoCursor.getLong(aoCursor.getColumnIndex(astrColumn));
    }
}
