package com.telvovan.view.activity.health;

import com.telvovan.AppContext;
import com.telvovan.data.local.BloodPressureHistoryDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.device.model.BloodPressureDevice;
import com.telvovan.host.Backend;
import com.telvovan.host.Ui;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A user registered on the stand-in backend and logged in on the app (its preferences). */
public final class HealthUser {

    private static final String HOST = "http://dev.backend.example";
    private static int sNext = 0;

    public final String phone;
    public final String token;
    private final Backend backend;

    private HealthUser(Backend backend, String phone, String token) {
        this.backend = backend;
        this.phone = phone;
        this.token = token;
    }

    /** Registers a new phone on the server and stores its token and profile as a login does. */
    public static HealthUser login(Backend backend, String birthday, int age) throws Exception {
        String phone = "1380000" + String.format("%04d", ++sNext);
        String token = backend.server.register(phone, "secret1");
        AppContext.getSharedPreferences().edit().putBoolean("splash", true).putString("token", token)
                .putString("name", "Li").putString("birthday", birthday).putInt("age", age).commit();
        return new HealthUser(backend, phone, token);
    }

    /**
     * A blood-pressure reading taken at time (yyyyMMddHHmmss), stored and uploaded by the app's
     * blood-pressure meter (the trial meter after joining management) as a manual entry is.
     */
    public void measure(long time, int sbp, int dbp, int pulse) {
        int before = backend.server.getBpReadings(phone).size();
        BloodPressureDevice meter = (BloodPressureDevice) AppContext.getInstance().getBloodpressureMeasureDevice();
        meter.manualInput(new BpData("00:EE:00:EE:00:EE", sbp, dbp, pulse, time, String.valueOf(time).substring(0, 8)));
        // Uploaded, and taken off the app's upload queue.
        if (!Ui.waitFor(() -> backend.server.getBpReadings(phone).size() > before
                && BloodPressureHistoryDatabaseManager.getLastData() == null)) {
            throw new IllegalStateException("the reading was not uploaded");
        }
    }

    /** A JSON call to the server as the app makes it; returns the answer, whose code must be 1. */
    public JSONObject post(String path, JSONObject json) throws Exception {
        return post(new OkHttpClient(), path, RequestBody.create(MediaType.get("application/json"), json.put("token", token).toString()));
    }

    /** A GET on the server as the app makes it; returns the answer, whose code must be 1. */
    public JSONObject get(String path) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(HOST + path).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static JSONObject post(OkHttpClient http, String path, RequestBody body) throws IOException, org.json.JSONException {
        try (Response response = http.newCall(new Request.Builder().url(HOST + path).post(body).build()).execute()) {
            JSONObject o = new JSONObject(response.body().string());
            if (o.getInt("code") != 1) {
                throw new IllegalStateException(path + ": " + o);
            }
            return o;
        }
    }
}
