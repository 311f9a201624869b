package com.lanvetec.august.bracelet.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.ContainerCallBack;
import com.lanvetec.august.bracelet.qcloud.CloudPictures;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.server.BraceletServer;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.data.FileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * NetworkManage against the running server replacement, answers read as the august screens read
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManageTest {

	private static final Type USER = new TypeToken<BaseBackValues<UserInfo>>() {
	}.getType();
	private static final Type NUMBER = new TypeToken<BaseBackValues<Integer>>() {
	}.getType();
	private BraceletServer server;

	@Before
	public void startServer() throws Exception {
		server = BraceletServer.start(0);
		ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static <T> BaseBackValues<T> post(Type type, String path, String... keysAndValues) {
		String[] keys = new String[keysAndValues.length / 2];
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		return new Gson().fromJson(NetworkManage.getInstance().postData2ServerSide(keys, values, path), type);
	}

	@Test
	public void registeredUserLogsInAndWrongPasswordOrUserIsRefused() {
		BaseBackValues<UserInfo> registered = post(USER, "/api/Register", "Phone", "13922221111", "PassWord", "abc123");
		assertTrue(registered.Tag > 0);
		BaseBackValues<UserInfo> wrong = post(USER, "/api/Login", "Phone", "13922221111", "PassWord", "nope");
		assertEquals(-3, wrong.Tag);
		assertEquals("密码错误", wrong.Message);
		BaseBackValues<UserInfo> login = post(USER, "/api/Login", "Phone", "13922221111", "PassWord", "abc123");
		assertEquals(registered.Result.UserID, login.Result.UserID);

		String id = String.valueOf(login.Result.UserID);
		assertTrue(post(NUMBER, "/api/UpdateStepCount", "UserID", id, "StepCount", "12000").Tag > 0);
		BaseBackValues<UserInfo> info = post(USER, "/api/GetUserInfo", "UserID", id);
		assertEquals(12000, info.Result.StepCount);
		assertEquals(-2, post(USER, "/api/GetUserInfo", "UserID", "999").Tag);
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCode() {
		post(USER, "/api/Register", "Phone", "13922223333", "PassWord", "abc123");
		assertTrue(post(NUMBER, "/api/SendVerifyCode", "Phone", "13922223333").Tag > 0);
		String code = BraceletServer.SMS.get("13922223333");

		assertEquals(-2, post(NUMBER, "/api/CKVerifyCode", "Phone", "13922223333", "Code", "x").Tag);
		assertTrue(post(NUMBER, "/api/CKVerifyCode", "Phone", "13922223333", "Code", code).Tag > 0);
		assertTrue(post(NUMBER, "/api/UpdatePassWord", "VerifyCode", code, "PassWord", "new456", "Phone", "13922223333").Tag > 0);
		assertTrue(post(USER, "/api/Login", "Phone", "13922223333", "PassWord", "new456").Tag > 0);
	}

	@Test
	public void headPhotoGoesUpThroughCloudPicturesAndComesBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BaseBackValues<UserInfo> user = post(USER, "/api/Register", "Phone", "13922224444", "PassWord", "abc123");
		int id = user.Result.UserID;
		BaseBackValues<String> sign = post(new TypeToken<BaseBackValues<String>>() {
		}.getType(), "/api/TencentPhotosGetSign", "IsAdd", "true", "ImageID", "0", "UserID", "" + id);
		File photo = new File(context.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		UploadManager manager = CloudPictures.getInstance().initializationUploadManager(context, "app", "" + id, sign.Result);
		final AtomicReference<String> url = new AtomicReference<String>();
		CloudPictures.getInstance().uploadCloud(context, photo.getPath(), manager, new ContainerCallBack() {
			@Override
			public void listCallBack(List<?> list) {
				url.set(((FileInfo) list.get(0)).url);
			}
		});
		for (int i = 0; i < 1000 && url.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull(url.get());
		assertNotNull(NetworkManage.getInstance().getBitmap2ServerSide(url.get() + "/bracelethead"));
	}
}
