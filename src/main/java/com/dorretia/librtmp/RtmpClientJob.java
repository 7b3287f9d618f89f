/*
 * Runs queued Runnables one at a time, in the order they were added, on a single daemon worker
 * thread. Start and Stop manage the thread under the object lock. AddJob, Clear and Size go
 * straight to the thread-safe queue, so jobs added before Start run once the worker begins.
 */
package com.dorretia.librtmp;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发送队列：一个工作线程按先进先出的顺序执行加入的任务
 */
public class RtmpClientJob {
    private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    private Thread mThread = null;

    public synchronized void Start() {
        // A second Start while a worker exists is ignored.
        if (mThread != null) {
            return;
        }
        mThread = new Thread("com.dorretia.librtmp.RtmpClientJob") {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    Runnable loJob;
                    try {
                        loJob = mQueue.take();
                    } catch (InterruptedException e) {
                        // An interrupt during take ends the loop; an interrupt while a job runs is
                        // caught by the isInterrupted check before the next take.
                        break;
                    }
                    try {
                        loJob.run();
                    } catch (Exception e) {
                        // A failing job is printed and skipped, so later jobs still run.
                        e.printStackTrace();
                    }
                }
            }
        };
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void Stop() {
        if (mThread != null) {
            // Jobs still queued are kept; call Clear to drop them.
            mThread.interrupt();
            mThread = null;
        }
    }

    public void Clear() {
        mQueue.clear();
    }

    public int Size() {
        return mQueue.size();
    }

    public void AddJob(Runnable aJob) {
        // The queue is unbounded, so offer always accepts the job.
        mQueue.offer(aJob);
    }
}
