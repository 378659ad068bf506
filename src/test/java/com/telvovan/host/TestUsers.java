package com.telvovan.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvovan.AppContext;
import com.telvovan.stub.server.StubServer;
import com.telvovan.support.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

/**
 * Users registered on the stand-in backend over HTTP (as another phone would), and put into this
 * app process the way the login does (token, profile and JPush alias).
 */
public final class TestUsers {

    public final String phone;
    public final String password;
    public final String name;
    public String token;
    public int uid;

    private TestUsers(String phone, String password, String name) {
        this.phone = phone;
        this.password = password;
        this.name = name;
    }

    /** Registers the phone with an SMS code and fills in the profile. */
    public static TestUsers register(StubServer server, String phone, String name) throws IOException {
        TestUsers u = new TestUsers(phone, "pw" + phone, name);
        post("/users/code", "phone=" + phone + "&type=register", false);
        JsonObject reg = new JsonObject();
        reg.addProperty("phone", Long.parseLong(phone));
        reg.addProperty("password", u.password);
        reg.addProperty("code", server.getSmsCode(phone));
        reg.addProperty("platform", "mobile");
        reg.addProperty("type", 0);
        u.token = post("/user/register", reg.toString(), true).getAsJsonObject("data").get("token").getAsString();
        JsonObject info = post("/users/edit", "token=" + u.token + "&nickname=" + URLEncoder.encode(name, "UTF-8")
                + "&datebirth=19800101&sex=1&stature=170&weight=65&platform=mobile", false);
        u.uid = info.getAsJsonObject("data").getAsJsonObject("userInfo").get("id").getAsInt();
        return u;
    }

    /** Logs in from another phone: the server gives a new token and tells the old one by push. */
    public String loginElsewhere() throws IOException {
        JsonObject req = new JsonObject();
        req.addProperty("phone", Long.parseLong(phone));
        req.addProperty("password", password);
        token = post("/user/login", req.toString(), true).getAsJsonObject("data").get("token").getAsString();
        return token;
    }

    /** Makes this app process this user's, as the login leaves it. */
    public void actInApp() {
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", name).putString("birthday", "1980-01-01").putInt("age", 25).commit();
        JPushInterface.setAlias(AppContext.getInstance(), Tools.md5("t_" + uid), null);
    }

    /** Follows other: asks by phone, as the follow screen does, and other accepts. */
    public void follow(TestUsers other) throws IOException {
        post("/push/relate", "token=" + token + "&platform=mobile&phone=" + other.phone, false);
        post("/push/agree", "token=" + other.token + "&platform=mobile&type=0&uid=" + uid, false);
    }

    /** Sends a device/upload body (as DeviceDataUploadUtils packs it) from this user's phone. */
    public void upload(byte[] body) throws IOException {
        post("/device/upload", body, "application/octet-stream");
    }

    private static JsonObject post(String path, String body, boolean json) throws IOException {
        return post(path, body.getBytes(StandardCharsets.UTF_8), json ? "application/json" : "application/x-www-form-urlencoded");
    }

    private static JsonObject post(String path, byte[] body, String type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://dev.backend.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
        }
        JsonObject o = JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
        if (o.get("code").getAsInt() != 1) {
            throw new IOException(path + " answered " + o);
        }
        return o;
    }
}
