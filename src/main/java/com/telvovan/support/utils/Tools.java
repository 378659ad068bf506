/*
 * Static helpers for the app: string and URL shaping, input checks, network and process queries,
 * byte encoding, and the mapping of server error codes to toast messages. Error code 3001 takes a
 * separate path: handlerErrorCode calls handlerLogoutFromPush, which shows a dialog on the current
 * activity, and its button runs handlerLogout. handlerLogout clears the session through logout
 * before it opens the login screen. handleSyncData seeds the local blood pressure and temperature
 * tables from a server HomeData only when those tables are empty.
 */
package com.telvovan.support.utils;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.BloodPressureDatabaseManager;
import com.telvovan.data.local.FamilyDatabaseManager;
import com.telvovan.data.local.TemperatureBraceletDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.HomeData;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.service.measure.bloodpressure.BloodPressureBleMeasureService_;
import com.telvovan.service.measure.bracelet.TemperatureBraceletMeasureService_;
import com.telvovan.service.measure.headband.HeadbandMeasureService;
import com.telvovan.tpt4a.bean.TemperatureData;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.user.LoginActivity_;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

    /**
     * Code that callers pass to handlerErrorCode when a permission is missing; it sits apart from
     * the server's four-digit codes.
     */
    public static final int NO_PERMISSION = -2;

    public static String forceCanonicalPathAndQuery(String url) {
        // Only the encoded slash is decoded; other percent sequences are left as they are.
        return url.replace("%2F", "/");
    }

    /**
     * Returns the part after the last slash once encoded slashes are decoded, or an empty string
     * for null or empty input.
     */
    public static String getUrlLastChars(String str) {
        String url = "";
        if (!TextUtils.isEmpty(str)) {
            url = forceCanonicalPathAndQuery(str);
            // With no slash, lastIndexOf gives -1, so the start index is 0 and the whole string
            // comes back. For example, "a%2Fb%2Fc.png" becomes "a/b/c.png", which yields "c.png".
            url = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        return url;
    }

    /**
     * 清除缓存文件夹
     *
     * @param file 文件夹
     */
    public static void DeleteFile(File file) {
        // Files are removed and directories are walked recursively, but no directory is deleted,
        // so the folder tree stays and only its files go. A path that does not exist is ignored.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // listFiles can return null on an I/O error, so the null check keeps the loop from
                // failing.
                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        DeleteFile(files[i]);
                    }
                }
            }
        }
    }

    /**
     * A function to check for a valid Mobile Number format
     *
     * @param mobiles Mobile Number in string format
     *
     * @return True if valid mobile number format, False otherwise
     */
    public static boolean isMobileNO(String mobiles) {
        // Exactly 11 digits, and the first must be 1. A null argument throws from matcher.
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();

    }

    /**
     * check qq.
     *
     * @param qq QQ number
     *
     * @return true if qq format is valid, otherwise false
     */
    public static boolean checkQQ(String qq) {
        // Five or more digits with no leading zero, so "10000" passes and "01234" or "1234" fails.
        String regex = "^[1-9][0-9]{4,}$";
        return Pattern.matches(regex, qq);
    }

    /**
     * Function to display a self-defined Toast message
     *
     * @param msg message to display
     */
    public static void Toast(String msg) {
        // Uses the application context so it can be called without an activity, but it still needs
        // a thread with a Looper to show.
        Toast.makeText(AppContext.getInstance().getApplicationContext(), msg,
                Toast.LENGTH_LONG).show();
    }

    /**
     * 退出程序
     */
    public static void exit(Context context) {
        // Sends the user to the launcher first so that the screen is not left blank, then kills
        // this process, which ends every component in it at once.
        Intent intenn = new Intent();
        intenn.setAction(Intent.ACTION_MAIN);
        intenn.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intenn);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Function to check if the device is connected to network
     *
     * @param context Context of the current activity
     *
     * @return True if connected to network, False otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager;
        NetworkInfo mNetworkInfo;
        // A null context, or no active network, gives false and not an exception.
        if (context != null) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 错误码处理
     */
    public static void handlerErrorCode(int errorCode) {
        // Codes with no case, including network failures, fall to the default message asking the
        // user to check and retry. Code 3001 is the only case that does not toast; it starts the
        // forced logout dialog.
        switch (errorCode) {
            case NO_PERMISSION:
                Tools.Toast("未授予相关权限");
                break;
            case 1000:
                Tools.Toast("请输入用户名和密码");
                break;
            case 1001:
                Tools.Toast("请输入用户名");
                break;
            case 1002:
                Tools.Toast("请输入密码");
                break;
            case 1003:
                Tools.Toast("账号标识不存在");
                break;
            case 1004:
                Tools.Toast("请输入成员用户名");
                break;
            case 1005:
                Tools.Toast("账号无法识别");
                break;
            case 1006:
            // Codes 1006 to 1010 share one message asking for the user's profile details; codes
            // 7001 to 7005 below likewise share the upload-failure message.
            case 1007:
            case 1008:
            case 1009:
            case 1010:
                Tools.Toast("请输入用户资料");
                break;
            case 1011:
                Tools.Toast("请输入验证码");
                break;
            case 1012:
                Tools.Toast("请输入查询时间");
                break;
            case 1013:
                Tools.Toast("请输入邮箱地址");
                break;
            case 2001:
                Tools.Toast("账号未注册");
                break;
            case 2003:
                Tools.Toast("账号已存在");
                break;
            case 2004:
                Tools.Toast("成员账号已存在");
                break;
            case 3001:
                Tools.handlerLogoutFromPush();
                break;
            case 3002:
                Tools.Toast("用户名或密码错误");
                break;
            case 3003:
                Tools.Toast("短信验证码错误");
                break;
            case 3004:
                Tools.Toast("请填写正确的验证码");
                break;
            case 3005:
                Tools.Toast("输入密码不一致");
                break;
            case 3006:
                Tools.Toast("原密码错误");
                break;
            case 3007:
                Tools.Toast("请填写正确的邮箱地址");
                break;
            case 3008:
                Tools.Toast("错误次数过多，请15分钟后再试");
                break;
            case 3009:
                Tools.Toast("无法关注自己，请重新输入");
                break;
            case 3010:
                Tools.Toast("对方应用版本过低，无法关注");
                break;
            case 3011:
                Tools.Toast("未关注该账号");
                break;
            case 4002:
                Tools.Toast("验证码发送失败");
                break;
            case 4003:
                Tools.Toast("操作过于频繁");
                break;
            case 4004:
                Tools.Toast("消息类型不正确");
                break;
            case 4005:
                Tools.Toast("验证码错误");
                break;
            case 5001:
                Tools.Toast("系统错误");
                break;
            case 5002:
                Tools.Toast("无操作权限");
                break;
            case 6001:
                Tools.Toast("设备蓝牙地址错误");
                break;
            case 6002:
                Tools.Toast("设备版本号错误");
                break;
            case 6003:
                Tools.Toast("设备名称错误");
                break;
            case 6004:
                Tools.Toast("设备类型错误");
                break;
            case 7001:
            case 7002:
            case 7003:
            case 7004:
            case 7005:
                Tools.Toast("血压数据上传失败");
                break;
            case 7006:
                Tools.Toast("无血压报告");
                break;
            case 7007:
                Tools.Toast("无用户GDS病历");
                break;
            case 7008:
                Tools.Toast("创建用户GDS病历失败");
                break;
            case 7009:
                Tools.Toast("无用户健康信息");
                break;
            case 7010:
                Tools.Toast("所选时间早于参加血压管理时间");
                break;
            case 7011:
                Tools.Toast("服药记录为空");
                break;
            default:
                Tools.Toast("网络请求失败，请检查后重试");
                break;
        }
    }

    /**
     * 显示注销对话框，注销账号，返回登录界面
     */
    public static void handlerLogoutFromPush() {
        Tools.showHandlerDialog();
    }

    /**
     * Nothing is shown when there is no current activity, so a logout request that arrives while
     * no screen is tracked is dropped.
     */
    public static void showHandlerDialog() {
        final Activity activity = ActivityManager.getInstance().currentActivity();
        if (activity != null) {
            // The dialog is built on the UI thread because this can be reached from error handling
            // that runs on worker threads.
            activity.runOnUiThread(() -> {
                LinearLayout layout_logout = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.layout_logout_dialogs, null);
                AlertDialog dialog = DialogUtil.dialogCustom(activity, "", layout_logout, "", "", "", null);
                // Not cancelable, so back or an outside tap cannot skip the logout; the only way
                // out is the button, which dismisses and then logs out.
                dialog.setCancelable(false);
                TextView et_verification_info = (TextView) layout_logout.findViewById(R.id.et_verification_info);
                et_verification_info.setText(R.string.string_logout_hit);
                layout_logout.findViewById(R.id.btn_next).setOnClickListener(view -> {
                    dialog.dismiss();
                    handlerLogout();
                });
                // Replaces the view with zero padding so that the custom layout fills the dialog.
                dialog.setView(layout_logout, 0, 0, 0, 0);
                dialog.show();
            });
        }
    }

    public static void handlerLogout() {
        Tools.logout();
        // FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the application context
        // and not from an activity. logout runs first so that the login screen starts with the
        // session already cleared.
        LoginActivity_.intent(AppContext.getInstance().getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    /**
     * 清除登录信息
     */
    private static void logout() {
        // Device references are dropped before the services are stopped, so no later code sees the
        // old devices.
        AppContext.getInstance().setHeadbandMeasureDevice(null);
        AppContext.getInstance().setBloodpressureMeasureDevice(null);
        AppContext.getInstance().setBraceletMeasureDevice(null);
        ActivityHome_ ac_home = (ActivityHome_) ActivityManager.getInstance().getActivity(ActivityHome_.class);
        // The measurement services are stopped only when the home activity is still alive, because
        // the intent builders for two of them need it as their context.
        if (ac_home != null) {
            AppContext.getInstance().getApplicationContext().stopService(new Intent(AppContext.getInstance(), HeadbandMeasureService.class));
            BloodPressureBleMeasureService_.intent(ac_home).stop();
            TemperatureBraceletMeasureService_.intent(ac_home).stop();
        }
        SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
        editor.putString("name", "");
        editor.putString("birthday", "");
        editor.putInt("sex", 0);
        editor.putInt("height", 0);
        editor.putFloat("weight", 0f);
        editor.putString("token", "");
        editor.putString("head_addr_url", ""); // 重置头像
        editor.putInt("age", 0);
        editor.putInt("phone", 0);
        editor.putBoolean("follow", false); // 关闭跟随
        editor.putLong("hb_last_upload_time", 0); // 重置最新上传数据
        editor.putLong("tb_last_upload_time", 0); // 重置最新上传数据
        editor.putString("baby_name", "");
        editor.putString("baby_date_of_birth", "");
        editor.putInt("baby_sex", 0);

        // baby_name, baby_date_of_birth and baby_sex are written a second time here. The later
        // puts win, so baby_sex is stored as -1 and not 0.
        editor.putInt("lastNetStatus", 0);
        editor.putString("baby_name", "");
        editor.putString("baby_date_of_birth", "");
        editor.putInt("baby_sex", -1);
        // Temperature alert thresholds go back to 37.5 and 39.0 and are not cleared to zero.
        editor.putFloat("baby_low_temperature_warning", 37.5f);
        editor.putFloat("baby_high_temperature_warning", 39.0f);
        editor.putInt("last_health_handler_type", 0);
        editor.putBoolean("finish_last_measure_task", false);
        editor.putBoolean("already_set_measure_alarms", false);
        editor.putBoolean("already_set_medication_alarms", false);
        editor.putLong("last_medication_time", 0L);
        editor.putString("health_manager_join_time", "");
        editor.putBoolean("health_guide_showed", false);
        editor.putBoolean("device_bound_from_health_guide", false);
        editor.putBoolean("device_bound_from_health_guide_backup", false);
        editor.putBoolean("already_opened_health_assessment", false);
        editor.putBoolean("already_start_health_service", false);
        editor.putBoolean("health_info_already_input", false);
        editor.putBoolean("default_open_health_manager", false);
        editor.putBoolean("already_has_bp_data", false);
        // apply writes asynchronously, so a read of the file right after this may still see old
        // values, but reads through this same preferences object see the new ones.
        editor.apply();
        FamilyDatabaseManager.clearAll();
        Tools.DeleteFile(new File(Contants.HEAD_FILE_PATH));
        AppContext.isHomeHeadBandMeasure = false;
        // The activity stack is cut to one entry and then cleared, so that the login activity
        // started by handlerLogout becomes the only screen.
        ActivityManager.getInstance().popAllActivityExceptOne();
        ActivityManager.getInstance().clear();
    }

    /**
     * 本函数用于识别字符串中是否包含有中文
     *
     * @param str String to be examined
     *
     * @return True if contains Chinese characters, False otherwise
     */
    public static boolean isContainChinese(String str) {
        // Matches one character in the basic CJK Unified Ideographs block U+4E00 to U+9FA5. One
        // match is enough to return true.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 根据中文字符串的实际显示长度裁剪字符串，用于防止字符串过长导致格式混乱
     *
     * @param str  字符串
     * @param size 显示长度上限
     *
     * @return 裁剪后的字符串
     */
    public static String getCharSequenceByChineseAndEnglish(String str, int size) {
        // Each Han character counts as width 2 and every other character as width 1. A character
        // is kept only while the running width stays strictly below size. The width only grows, so
        // once a character is skipped all the rest are skipped too, and the result is a prefix.
        // For example, with size 5, "中文ab" counts 2, 4 and then 5, which gives "中文".
        int lenght = 0;
        StringBuffer sb = new StringBuffer("");
        String s;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < str.length(); i++) {
            s = str.substring(i, i + 1);
            if (p.matcher(s).find()) {
                lenght = lenght + 2;
            } else {
                lenght = lenght + 1;
            }
            if (lenght < size) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 检查当前程序是否在后台运行
     *
     * @param context Context of the current activity
     *
     * @return True if currently at background, False otherwise
     */
    public static boolean isBackground(Context context) {
        // Only the entry whose process name equals the package name is checked. Any importance
        // other than foreground counts as background, and if no entry matches the method returns
        // false.
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Function to obtain the md5 string of a specified string
     *
     * @param string String to be converted into md5 string
     *
     * @return MD5 string of the specified string
     */
    public static String md5(final String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes. Both checked exceptions are rethrown unchecked because MD5
            // and UTF-8 are guaranteed on the Java platform.
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns the signed byte into 0 to 255. Values below 16 get a leading
            // zero, so every byte gives two lowercase hex digits: 0x0A becomes "0a", and the
            // result is always 32 characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 判断服务是否运行
     *
     * @param context  context
     * @param a_class 所要启动的服务
     *
     * @return false 不存在，true存在
     */
    public static boolean isServiceRunning(Context context, Class a_class) {
        boolean isRun = false;
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services the system reports are searched, and they are matched
        // by fully qualified class name.
        List<android.app.ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(30);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).service.getClassName().equals(a_class.getName())) {
                    isRun = true;
                    break;
                }
            }
            return isRun;
        } else {
            return false;
        }
    }

    /**
     * 将浮点数转换成2个字节high、low，分别代表整数位与小数位
     *
     * @param digi 浮点数
     *
     * @return 2字节返回值
     */
    public static byte[] splitFloatDigital(float digi) {
        // The float goes through its shortest string form into a double, so the double holds the
        // decimal value as the float prints it.
        double x = Double.parseDouble(digi + "");
        // The decimal digits of the integer part are parsed as hex, which puts each digit in its
        // own nibble. For example, 36.5 gives "36", then 0x36, then byte 0x36. Integer parts of
        // 100 or more parse to values above 255, and the byte cast keeps only their low eight
        // bits.
        int m = Math.abs(Integer.parseInt(String.valueOf(((int) x)), 16));
        // The first two decimal places are encoded the same way. For 36.5 the fraction times 100
        // is 50, which gives byte 0x50, so the result is {0x36, 0x50}. Math.abs drops the sign of
        // negative inputs.
        int y = Math.abs(Integer.parseInt(String.valueOf(((int) ((float) (x - (int) x) * 100.0F))), 16));
        return new byte[]{(byte) m, (byte) y};
    }

    /**
     * Value 5 and any value not listed map to "UNKNOWN"; value 6 is the state where all
     * characteristics have been discovered.
     */
    public static String transConnStateAsString(int connectionState) {
        String connStateStr = "UNKNOWN";
        if (connectionState == 0) {
            connStateStr = "NONE";
        } else if (connectionState == 1) {
            connStateStr = "LISTEN";
        } else if (connectionState == 2) {
            connStateStr = "CONNECTING";
        } else if (connectionState == 3) {
            connStateStr = "CONNECTED";
        } else if (connectionState == 4) {
            connStateStr = "DISCONNECTED";
        } else if (connectionState == 6) {
            connStateStr = "CONNECTED, GOT ALL CHARACTERISTICS";
        }
        return connStateStr;
    }

    public static String handlerImageUrl(String url) {
        // 相对路径补全为图片服务器地址
        if (url.contains("http") || url.contains("https")) {
            url = forceCanonicalPathAndQuery(url);
        } else {
            url = forceCanonicalPathAndQuery("http://media.example/" + url);
        }
        return url;
    }

    /**
     * Server records are imported only into a table that is empty. A table that already holds data
     * is left as is, which avoids duplicate rows, and new server records are then not merged.
     */
    public static void handleSyncData(HomeData homeData) {
        // 同步血压、体温数据
        if (homeData.getData() != null) {
            // 血压数据
            if (homeData.getData().getBps() != null && homeData.getData().getBps().size() != 0) {
                //如果数据库没有数据
                if (BloodPressureDatabaseManager.getDataCount() == 0) {
                    for (BpData bd : homeData.getData().getBps()) {
                        // timeDay is the first eight characters of the record's time as a decimal
                        // string, so a 14-digit time keeps its leading eight digits. A time
                        // shorter than eight digits throws.
                        bd.setTimeDay(String.valueOf(bd.getTime()).substring(0, 8));
                        BloodPressureDatabaseManager.insertData(bd);
                    }
                }
            }

            // 体温数据
            if (homeData.getData().getBts() != null && homeData.getData().getBts().size() != 0) {
                if (TemperatureBraceletDatabaseManager.getDataCount() == 0) {
                    for (HomeData.BtData bt : homeData.getData().getBts()) {
                        // Only the temperature value and the time come from the server. The other
                        // fields are set to zero or false.
                        TemperatureData tb = new TemperatureData(0, bt.getBt(), 0, 0, 0, bt.getTime(), 0, false);
                        TemperatureBraceletDatabaseManager.insertData(tb);
                    }
                }
            }
        }
    }

    /**
     * 显示蓝牙地址后8位，从而更好区分设备
     *
     * @param address 蓝牙地址
     *
     * @return 后8位蓝牙地址
     */
    public static String subBluetoothHalfAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            // Keeps the last eight characters, so "AA:BB:CC:DD:EE:FF" shows as "DD:EE:FF". A
            // non-empty address shorter than eight characters throws.
            return address.substring(address.length() - 8, address.length());
        }
        return "";
    }

    /**
     * 处理全角字符及标点符号
     */
    public static String formatText(String content){
        // 将全角标点符号转为半角符号,将#替换为换行
        content = content.replace("。", ".").replace("# ", "\n       ");
        //大写空格
        char[] arr = content.toCharArray();
        // U+3000, the ideographic space, becomes an ASCII space. Fullwidth forms U+FF01 to U+FF5E
        // are shifted down by 0xFEE0 onto ASCII 0x21 to 0x7E, so "Ａ" becomes "A". The earlier
        // replace also turns the Chinese full stop into ".", and "# " into a line break followed
        // by an indent.
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == 12288) {//大写空格
                arr[i] = ' ';
            } else if (arr[i] > 65280 && arr[i] < 65375) {
                arr[i] -= 65248;
            }
        }
        content = String.valueOf(arr);
        return content;
    }
}
