/*
 * Wraps the Tencent cloud upload SDK for photos. A caller first gets an UploadManager from
 * initializationUploadManager, which registers the app, user and signature, then passes it to
 * uploadCloud with a local path. uploadCloud submits a photo task to the "bracelet" bucket and
 * reports the outcome through ContainerCallBack.listCallBack as a one-element list. Progress and
 * state-change events are dropped.
 */
package com.lanvetec.august.bracelet.qcloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvetec.august.bracelet.common.ContainerCallBack;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 云盘上传
 */
public class CloudPictures {
    private static final String TAG = CloudPictures.class.getSimpleName();
    private static CloudPictures instance = null;

    private CloudPictures() {
    }

    /**
     * Creates the single instance on first call; the object keeps no fields, so every caller
     * shares the same stateless helper.
     */
    public static CloudPictures getInstance() {
        if (instance == null) {
            instance = new CloudPictures();
        }
        return instance;
    }

    /**
     * 云盘初始化
     *
     * @param context 上下文
     * @param AppID   应用ID
     * @param userID  用户名
     * @param sign    签名
     * @return uploadMgr
     */
    public UploadManager initializationUploadManager(Context context, String AppID, String userID, String sign) {
        // Registers the credentials statically before the manager is built, so the new manager
        // works under them.
        UploadManager.authorize(AppID, userID, sign);
        UploadManager uploadManager = new UploadManager(context, "Null");
        return uploadManager;
    }

    /**
     * 云盘上传
     *
     * @param path          上传本地路径
     * @param uploadManager 上传管理器
     */
    public void uploadCloud(Context context, String path, UploadManager uploadManager, final ContainerCallBack back) {
        // A null or empty path returns at once and the callback is never called, so the caller
        // gets no result at all.
        if (TextUtils.isEmpty(path))
            return;
        final PhotoUploadTask task = new PhotoUploadTask(path, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(final FileInfo result) {
                // Success is delivered as a list holding exactly the returned FileInfo.
                List<FileInfo> list = new ArrayList<FileInfo>();
                list.add(result);
                back.listCallBack(list);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                // A failure reaches the callback as a list holding null.
                Log.e(TAG, "上传结果:失败!--->" + "errorCode = " + errorCode + " errorMsg = " + errorMsg);
                List<FileInfo> list = new ArrayList<FileInfo>();
                list.add(null);
                back.listCallBack(list);
            }
        });
        // The bucket is fixed in code, so every upload from this method goes to the same bucket.
        task.setBucket("bracelet");
        uploadManager.upload(task);
    }
}
