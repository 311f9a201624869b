package com.lanvetec.du.bracelet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import com.lanvetec.du.bracelet.net.ServerConfig;

public class ActivityHelperTest {
    private final ActivityHelper helper = ActivityHelper.getInstance();

    @After
    public void forgetServer() {
        ServerConfig.setBaseUrl(null);
    }

    @Test
    public void daysBetweenCountsWholeDaysAcrossMonthEnds() {
        assertEquals(2, helper.daysBetween("2024-02-28", "2024-03-01"));
        assertEquals(0, helper.daysBetween("2024-03-01", "2024-03-01"));
        assertEquals(366, helper.daysBetween("2024-01-01", "2025-01-01"));
    }

    @Test
    public void serverDateComesFromTheServersDateHeaderAndIsNullWithoutServer() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread answer = new Thread(() -> {
            try (Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[1024]);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nDate: Sun, 03 Mar 2024 08:00:00 GMT\r\n"
                        + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                out.flush();
            } catch (Exception e) {
                // the test fails on the missing date
            }
        });
        answer.start();
        ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getLocalPort() + "/");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertEquals("2024-03-03 08:00", format.format(helper.getServerDate()));
        answer.join(5000);
        server.close();

        assertNull(helper.getServerDate());
    }
}
