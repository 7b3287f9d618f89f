/*
 * Wraps a DBManager in a singleton. Goods, local-video and user-info writes go onto queues run by
 * background threads, while reads and camera-parameter calls go straight to DBManager on the
 * caller's thread. Init must run before any other call, because it creates the DBManager; Uninit
 * closes it. Each queue is an ArrayList with its own lock and a running flag. Enqueuing appends a
 * job and starts a worker only when the flag is false. Each worker handles one job and then starts
 * a successor while jobs remain, so a queue's jobs run one at a time in FIFO order.
 */
package com.SYRAVIA.stream.DBManager;

import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.GoodsInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import com.SYRAVIA.stream.DSManager.DSGoodsInfoDBJob;
import com.SYRAVIA.stream.DSManager.DSLocalVideoDBJob;
import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.DSManager.DSUserInfoDBJob;

import java.util.ArrayList;

public class DBController {

    /**
     * Init joins this name to the directory from DSManager.GetLocalPath(2).
     */
    private final String DATABASENAME = "database.db";
    private static DBController instance = null;
    /**
     * Stays null until Init; every method below dereferences it.
     */
    private DBManager moDBManager = null;

    private ArrayList<DSGoodsInfoDBJob> moGoodsInfoDBJobList = null;
    private ArrayList<DSLocalVideoDBJob> moLocalVideoDBJobList = null;
    private ArrayList<DSUserInfoDBJob> moUserInfoDBJobList = null;

    /**
     * Each flag is true while a worker chain for its queue is alive, and is read and written only
     * under that queue's list lock.
     */
    private boolean mbLocalVideoDBThreadRunning = false;
    private boolean mbUserInfoDBThreadRunning = false;
    private boolean mbGoodsInfoDBThreadRunning = false;

    /**
     * The method is synchronized, so concurrent first calls share one instance. The public
     * constructor can still create separate instances with their own queues.
     */
    public static synchronized DBController Instance() {
        if (instance == null) {
            instance = new DBController();
        }
        return instance;
    }

    public DBController() {
        moLocalVideoDBJobList = new ArrayList<DSLocalVideoDBJob>();
        moUserInfoDBJobList = new ArrayList<DSUserInfoDBJob>();
        moGoodsInfoDBJobList = new ArrayList<DSGoodsInfoDBJob>();
    }

    public void Init() {
        moDBManager = new DBManager(DSManager.Instance().GetLocalPath(2), DATABASENAME, null, 7);
    }

    /**
     * Jobs still queued may run after this close, since the workers are not stopped here.
     */
    public void Uninit() {
        moDBManager.Close();
    }

    /**
     * 增加商品列表到数据库中
     *
     * @param aList
     */
    public void AddToGoodsInfoDB(ArrayList<GoodsInfo> aList) {
        DSGoodsInfoDBJob loJob = new DSGoodsInfoDBJob();
        loJob.miType = 0;//添加
        // The caller's list is queued as it stands, not passed through a Copy, so changes to it
        // before the worker runs reach the database.
        loJob.moGoodsInfoList = aList;

        synchronized (moGoodsInfoDBJobList) {
            moGoodsInfoDBJobList.add(loJob);

            // If a chain is already running, it picks up this job when it hands off; otherwise a
            // new worker starts here.
            if (mbGoodsInfoDBThreadRunning == false) {
                mbGoodsInfoDBThreadRunning = true;
                GoodsInfoJobThread loThread = new GoodsInfoJobThread();
                loThread.start();
            }
        }
    }

    /**
     * Each worker handles one job, then starts a successor if more jobs remain. A running flag,
     * set and cleared under the job list's lock, keeps callers from starting a second chain.
     */
    class GoodsInfoJobThread extends Thread {
        @Override
        public void run() {

            DSGoodsInfoDBJob loJob = new DSGoodsInfoDBJob();
            if (moGoodsInfoDBJobList.size() > 0) {
                synchronized (moGoodsInfoDBJobList) {
                    // The job stays in the list while it is written, so the list stays non-empty
                    // during the write.
                    loJob = moGoodsInfoDBJobList.get(0);
                }
                // Only type 0 is handled; any other type is removed without a write.
                if (loJob.miType == 0)//添加
                {
                    moDBManager.AddGoodsList(loJob.moGoodsInfoList);
                }

                // Removed only after the write, whereas the video and user workers remove the job
                // before running it.
                //判断是否退出这个线程

                synchronized (moGoodsInfoDBJobList) {
                    moGoodsInfoDBJobList.remove(0);
                    // The flag is cleared and set again in one locked block, so an enqueuer sees
                    // either a live chain or none and cannot strand a job.
                    mbGoodsInfoDBThreadRunning = false;
                    if (moGoodsInfoDBJobList.size() > 0) {
                        mbGoodsInfoDBThreadRunning = true;
                        GoodsInfoJobThread loThread = new GoodsInfoJobThread();
                        loThread.start();
                    }
                }
            }
        }
    }

    /**
     * **********************处理本地视频数据库操作*****************************************************
     *
     *************************************************************************************************/

    /**
     * 往本地视频数据库添加纪录
     *
     * @param aoInfo
     */
    public void AddToLocalVideoDB(LocalVideoInfo aoInfo) {
        DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
        loJob.miType = 0;//添加
        // The info goes through the job's Copy method rather than queuing aoInfo itself.
        loJob.moLocalVideoInfo.Copy(aoInfo);

        synchronized (moLocalVideoDBJobList) {
            moLocalVideoDBJobList.add(loJob);

            if (mbLocalVideoDBThreadRunning == false) {
                mbLocalVideoDBThreadRunning = true;
                LocalVideoJobThread loThread = new LocalVideoJobThread();
                loThread.start();
            }
        }
    }

    /**
     * 删除本地视频数据库的某一条数据
     *
     * @param aoInfo
     */
    public void DeleteLocalVideoDB(LocalVideoInfo aoInfo) {
        DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
        // Type 1 deletes by mstrVideoID alone.
        loJob.miType = 1;//删除
        loJob.moLocalVideoInfo.Copy(aoInfo);

        synchronized (moLocalVideoDBJobList) {
            moLocalVideoDBJobList.add(loJob);

            if (mbLocalVideoDBThreadRunning == false) {
                mbLocalVideoDBThreadRunning = true;
                LocalVideoJobThread loThread = new LocalVideoJobThread();
                loThread.start();
            }
        }
    }

    /**
     * 更新本地视频数据库的一条信息
     *
     * @param aoInfo
     */
    public void UpdateLocalVideoDB(LocalVideoInfo aoInfo) {
        DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
        // Type 2 updates the record matched by mstrVideoID with the fields listed in the worker.
        loJob.miType = 2;//更新
        loJob.moLocalVideoInfo.Copy(aoInfo);

        synchronized (moLocalVideoDBJobList) {
            moLocalVideoDBJobList.add(loJob);

            if (mbLocalVideoDBThreadRunning == false) {
                mbLocalVideoDBThreadRunning = true;
                LocalVideoJobThread loThread = new LocalVideoJobThread();
                loThread.start();
            }
        }
    }

    class LocalVideoJobThread extends Thread {
        @Override
        public void run() {

            DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
            if (moLocalVideoDBJobList.size() > 0) {
                synchronized (moLocalVideoDBJobList) {
                    // Copying and removing under the lock keeps the lock short, so enqueuers do
                    // not wait on the database write.
                    loJob.Copy(moLocalVideoDBJobList.get(0));
                    moLocalVideoDBJobList.remove(0);
                }

                // The types are tested with separate ifs. An unknown type writes nothing but still
                // goes through the hand-off.
                if (loJob.miType == 0)//添加
                {
                    moDBManager.AddLocalVideoInfo(loJob.moLocalVideoInfo);
                }

                if (loJob.miType == 1)//删除
                {
                    moDBManager.DeleteLocalVideoInfo(loJob.moLocalVideoInfo.mstrVideoID);
                }

                if (loJob.miType == 2)//更新
                {
                    // The update passes the id, the video and image URLs, total time, upload type,
                    // total and uploaded size, and progress.
                    moDBManager.UpdateLocalVideoInfo(loJob.moLocalVideoInfo.mstrVideoID, loJob.moLocalVideoInfo.mstrVideoUrl, loJob.moLocalVideoInfo.mstrImageUrl, loJob.moLocalVideoInfo.mlTotalTime,
                            loJob.moLocalVideoInfo.miUploadType, loJob.moLocalVideoInfo.mlTotalSize, loJob.moLocalVideoInfo.mlUploadSize, loJob.moLocalVideoInfo.miProgress);
                }

                //判断是否退出这个线程
                synchronized (moLocalVideoDBJobList) {
                    // Same hand-off as the goods worker: clear the flag, then start a successor if
                    // jobs remain.
                    mbLocalVideoDBThreadRunning = false;
                    if (moLocalVideoDBJobList.size() > 0) {
                        mbLocalVideoDBThreadRunning = true;
                        LocalVideoJobThread loThread = new LocalVideoJobThread();
                        loThread.start();
                    }
                }
            }
        }
    }


    /**
     * 获取数据库中所有的商品列表信息
     *
     * @return
     */
    public ArrayList<GoodsInfo> GetGoodsInfoList() {
        // Reads run at once on the caller's thread and do not wait for queued writes, so a
        // just-added item may not appear yet.
        return moDBManager.GetGoodsList();
    }


    /**
     * 获取数据库中所有的本地视频信息
     *
     * @return
     */
    public ArrayList<LocalVideoInfo> GetLocalVideoList() {
        //直接读取
        return moDBManager.GetAllLocalVideoInfo();
    }

    /**
     * ****************************处理用户登录信息数据库操作****************************************
     * 读取当前用户信息
     *
     * @return
     */
    public CKUserLoginInfo GetUserInfo() {
        // Like the other reads, this can miss a user added through AddUserInfoDB whose job has not
        // run yet.
        return moDBManager.GetUserInfo();
    }

    /**
     * 添加用户信息
     */
    public void AddUserInfoDB(CKUserLoginInfo aoInfo) {
        DSUserInfoDBJob loJob = new DSUserInfoDBJob();
        loJob.miType = 0;//添加
        // Only type 0 is ever enqueued here; the worker's branches for types 1 and 2 are empty.
        loJob.moUserInfo.Copy(aoInfo);

        synchronized (moUserInfoDBJobList) {
            moUserInfoDBJobList.add(loJob);

            if (mbUserInfoDBThreadRunning == false) {
                mbUserInfoDBThreadRunning = true;
                UserInfoThread loThread = new UserInfoThread();
                loThread.start();
            }
        }
    }

    class UserInfoThread extends Thread {
        @Override
        public void run() {

            DSUserInfoDBJob loJob = new DSUserInfoDBJob();
            if (moUserInfoDBJobList.size() > 0) {
                synchronized (moUserInfoDBJobList) {
                    loJob.Copy(moUserInfoDBJobList.get(0));
                    moUserInfoDBJobList.remove(0);
                }

                if (loJob.miType == 0)//添加
                {
                    moDBManager.AddUserInfo(loJob.moUserInfo);
                }

                if (loJob.miType == 1)//删除
                {
                }

                if (loJob.miType == 2)//更新
                {
                }

                //判断是否退出这个线程
                synchronized (moUserInfoDBJobList) {
                    mbUserInfoDBThreadRunning = false;
                    if (moUserInfoDBJobList.size() > 0) {
                        mbUserInfoDBThreadRunning = true;
                        UserInfoThread loThread = new UserInfoThread();
                        loThread.start();
                    }
                }
            }
        }
    }


    /**********************************手机相机数据**********************************************/

    //从数据库中读取某一手机的相机参数
    public String GetDeviceCameraParameter(String astrDeviceTypeBase64) {
        // Camera-parameter calls bypass the queues, so AddDeviceCameraParameter writes
        // synchronously on the caller's thread.
        return moDBManager.GetDeviceCameraParameter(astrDeviceTypeBase64);
    }

    //往数据库中添加某一手机信息
    public void AddDeviceCameraParameter(String astrDeviceTypeBase64, String astrCameraParam) {
        moDBManager.AddDeviceInfo(astrDeviceTypeBase64, astrCameraParam);
    }

}
