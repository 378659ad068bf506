/*
 * Builds and shows the app's status-bar notifications through the system notification service,
 * each titled with the app name and using the launcher icon. notificationTb, notification and
 * notificationUpdate post under id 0, so whichever runs last replaces the one shown before.
 * notificationHb instead turns the given service into a foreground service with its own
 * notification. A tap opens the splash screen, the sport-measure screen when
 * AppContext.isSportMeasure is set, or the update screen with version and url extras.
 */
package com.telvovan.support.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.view.activity.SplashActivity;
import com.telvovan.view.activity.UpdateActivity_;
import com.telvovan.view.activity.sport.SportMeasureActivity;

public class NotificationUtils {

    /**
     * Created on the first getInstance call and reused after that; the class keeps no other state.
     */
    private static NotificationUtils INSTANCE;

    public static NotificationUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationUtils();
        }
        return INSTANCE;
    }

    public void notificationTb(String content) {
        NotificationManager manager = (NotificationManager) AppContext.getInstance().getApplicationContext().getSystemService("notification");
        PendingIntent pendingintent = PendingIntent.getActivity(AppContext.getInstance().getApplicationContext(), 0, new Intent(AppContext.getInstance().getApplicationContext(),
                        SplashActivity.class), 0
        );

        Notification.Builder noti_builder = new Notification.Builder(AppContext.getInstance().getApplicationContext()).setAutoCancel(true).setContentTitle(AppContext.getInstance().getApplicationContext().getResources().getString(R.string.app_name)).setContentText(content).setContentIntent(pendingintent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true);
        // The bell preference defaults to true when it was never stored, and it only chooses
        // between the sound branch and the vibrate-only branch below.
        boolean tbBell = AppContext.getSharedPreferences().getBoolean("tb_whether_allow_bell", true);
        if (tbBell) {
            // DEFAULT_LIGHTS leaves out the sound flag, so the sound uri set below is played
            // rather than the system default sound.
            int defaultType = Notification.DEFAULT_LIGHTS;
            Uri uri = Uri.parse("android.resource://" + AppContext.getInstance().getPackageName() + "/2131034113");
            noti_builder.setSound(uri);
            noti_builder.setDefaults(defaultType);
        } else {
            // Vibrate-only default with no sound set, so a disabled bell still gives a buzz.
            noti_builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        manager.notify(0, noti_builder.getNotification());
    }

    /**
     * Builds the same notification as notificationTb but always with DEFAULT_ALL, so sound,
     * vibration and lights come from the system defaults whatever the bell preference says.
     */
    public void notification(String content) {
        NotificationManager manager = (NotificationManager) AppContext.getInstance().getApplicationContext().getSystemService("notification");
        PendingIntent pendingintent = PendingIntent.getActivity(AppContext.getInstance().getApplicationContext(), 0, new Intent(AppContext.getInstance().getApplicationContext(),
                        SplashActivity.class), 0
        );

        Notification.Builder noti_builder = new Notification.Builder(AppContext.getInstance().getApplicationContext()).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentTitle(AppContext.getInstance().getApplicationContext().getResources().getString(R.string.app_name)).setContentText(content).setContentIntent(pendingintent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true);

        manager.notify(0, noti_builder.getNotification());
    }

    /**
     * 前台服务
     * */
    public void notificationHb(Service service) {
        // The target screen is chosen when the notification is built, so changing
        // AppContext.isSportMeasure later does not change where an existing notification leads.
        Class<?> type = AppContext.isSportMeasure ? SportMeasureActivity.class : SplashActivity.class;
        PendingIntent pendingintent = PendingIntent.getActivity(service.getApplicationContext(), 0, new Intent(
                        service.getApplicationContext(), type), 0);
        // Not auto-cancelled and marked ongoing, so a tap does not remove it while the service
        // stays in the foreground.
        Notification.Builder foreGroundNotify = new Notification.Builder(AppContext.getInstance().getApplicationContext()).setAutoCancel(false).setOngoing(true).setDefaults(Notification.DEFAULT_ALL).setContentTitle(AppContext.getInstance().getApplicationContext().getResources().getString(R.string.app_name)).setContentText(AppContext.getInstance().getApplicationContext().getString(R.string.app_name)).setContentIntent(pendingintent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true);
        // Id 273 differs from the id 0 used by the other methods, so their notifications never
        // replace this one.
        service.startForeground(273, foreGroundNotify.getNotification());
    }

    public void notificationUpdate(String versionName, String url){
        NotificationManager manager = (NotificationManager) AppContext.getInstance().getApplicationContext().getSystemService("notification");
        Intent intent = new Intent(AppContext.getInstance().getApplicationContext(),
                UpdateActivity_.class);
        intent.putExtra("version_name", versionName);
        intent.putExtra("url", url);
        // FLAG_UPDATE_CURRENT makes a later call overwrite the version_name and url extras of a
        // matching pending intent that already exists. With flags 0, the first extras would keep
        // being delivered.
        PendingIntent pendingintent = PendingIntent.getActivity(AppContext.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder noti_builder = new Notification.Builder(AppContext.getInstance().getApplicationContext()).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentTitle(AppContext.getInstance().getApplicationContext().getResources().getString(R.string.app_name)).setContentText("示例应用有新的版本了, 点击下载").setContentIntent(pendingintent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true);

        manager.notify(0, noti_builder.getNotification());
    }

}
