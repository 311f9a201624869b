/*
 * Starts the fake server on a free port and points both the base URL and XrzServer's servlet path
 * at it. It then reports a device twice with a set MAC address. The older firmware version gets
 * update true and its address echoed back, while the newer one gets update false. The server is
 * stopped in finally, so a failed assertion still frees the port.
 */
package com.veltedor.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.server.BraceletServer;
import com.veltedor.userInfor.UserInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XrzServerTest {

	@Test
	public void deviceReportTellsOfNewerFirmware() throws Exception {
		BraceletServer server = BraceletServer.start(0);
		try {
			ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
			// The servlet path is a static field built from the base URL, so it is set after
			// setBaseUrl.
			XrzServer.ServletpathServlet = ServerConfig.url("xrz/servlet");
			UserInfor.sMacAddress = "AA:BB:CC:DD:EE:FF";

			JSONObject old = JSON.parseObject(XrzServer.commitDeviceInforServer("V1.0", "80"));
			assertTrue(old.getBooleanValue("update"));
			assertEquals("AA:BB:CC:DD:EE:FF", old.getString("macaddress"));
			assertFalse(JSON.parseObject(XrzServer.commitDeviceInforServer("V1.2", "80")).getBooleanValue("update"));
		} finally {
			server.stop();
		}
	}
}
