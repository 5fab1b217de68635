package com.pelbelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.api.ApiServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Shared by the tests: one stub server per JVM, the host setting pointed at it, and waiting helpers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts stubs/api on a free local port once and points the app's host setting at it. */
    public static synchronized String host() {
        String host = System.getProperty("pelbelia.host");
        if (host == null) {
            host = "http://127.0.0.1:" + ApiServer.start(0).getPort();
            System.setProperty("pelbelia.host", host);
        }
        return host;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Calls the stub server directly, as another client would; returns its "data" object. */
    public static JSONObject api(String service, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(host() + "/appapi/?service=" + service).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                byte[] bytes = new byte[1 << 20];
                int n = 0;
                for (int r; (r = in.read(bytes, n, bytes.length - n)) > 0; ) {
                    n += r;
                }
                return JSON.parseObject(new String(bytes, 0, n, StandardCharsets.UTF_8)).getJSONObject("data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a fresh account with the given name prefix and returns {uid, token, username}. */
    public static String[] newAccount(String prefix, String nickname) {
        String username = prefix + System.nanoTime() % 100000000;
        api("Login.userReg", "user_login", username, "user_pass", "123456", "user_nicename", nickname, "country_code", "86");
        JSONObject info = JSON.parseObject(api("Login.userLogin", "user_login", username, "user_pass", "123456")
                .getJSONArray("info").getString(0));
        return new String[]{info.getString("id"), info.getString("token"), username};
    }

    /** Signs the app in as account {uid, token, ...} and loads its base info (user, teenager mode). */
    public static void signIn(String[] account) {
        com.pelbelia.common.CommonAppConfig c = com.pelbelia.common.CommonAppConfig.getInstance();
        c.setLoginInfo(account[0], account[1], true);
        com.pelbelia.main.http.MainHttpUtil.getBaseInfo(null);
        waitFor(() -> c.getUserBean() != null && account[0].equals(c.getUserBean().getId()));
    }
}
