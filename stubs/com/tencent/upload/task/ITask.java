/* Stands for Tencent cloud's photo upload SDK (not available): an upload task, see UploadManager. */
package com.tencent.upload.task;

import android.os.Handler;

/**
 * A file to upload, its bucket and the listener told of its progress.
 */
public abstract class ITask {

	public enum TaskState {
		WAITING, SENDING, SUCCEED, FAILED
	}

	private final String filePath;
	private final IUploadTaskListener listener;
	private String bucket = "";

	protected ITask(String filePath, IUploadTaskListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	public String getFilePath() {
		return filePath;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	/** Tells the listener, on the handler's thread, that the task reached the state. */
	public void setState(final TaskState state, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUploadStateChange(state);
			}
		});
	}
}
