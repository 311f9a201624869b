/* Stands for Tencent cloud's photo upload SDK (not available): stores the photo with the app's own server (stubs/com/lanvetec/server) and gives back its address. */
package com.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;

/**
 * Sends upload tasks, each on its own thread, to the server's /photos with the user and the sign
 * given to authorize; the task's listener hears the outcome on the main thread.
 */
public class UploadManager {

	private static String appId, userId, sign;

	public static void authorize(String appId, String userId, String sign) {
		UploadManager.appId = appId;
		UploadManager.userId = userId;
		UploadManager.sign = sign;
	}

	public UploadManager(Context context, String persistenceId) {
	}

	public boolean upload(final ITask task) {
		final File file = new File(task.getFilePath());
		if (!file.isFile()) {
			return false;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		task.setState(ITask.TaskState.WAITING, main);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String message;
				try (CloseableHttpClient client = ServerConfig.newClient()) {
					HttpPost post = new HttpPost(new URIBuilder(ServerConfig.url("photos")).addParameter("appId", appId)
							.addParameter("userId", userId).addParameter("sign", sign)
							.addParameter("bucket", task.getBucket()).build());
					post.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
					task.setState(ITask.TaskState.SENDING, main);
					HttpResponse response = client.execute(post);
					JSONObject answer = JSON.parseObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
					code = answer.getIntValue("code");
					message = code == 0 ? answer.getString("url") : answer.getString("message");
				} catch (Exception e) {
					code = -100;
					message = String.valueOf(e);
				}
				final int resultCode = code;
				final String result = message;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (resultCode == 0) {
							FileInfo info = new FileInfo();
							info.url = result;
							// Progress is reported once, as complete, after the upload ends,
							// unlike the SDK, which reports it while sending.
							task.getListener().onUploadProgress(file.length(), file.length());
							task.getListener().onUploadStateChange(ITask.TaskState.SUCCEED);
							task.getListener().onUploadSucceed(info);
						} else {
							task.getListener().onUploadStateChange(ITask.TaskState.FAILED);
							task.getListener().onUploadFailed(resultCode, result);
						}
					}
				});
			}
		}).start();
		return true;
	}
}
