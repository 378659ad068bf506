/*
 * Shows a remote health page inside a WebView, opened with the stored login token appended to the
 * server address, and swaps to a timeout panel with a retry button when the network is down or
 * loading stalls. Each page start records its URL in a history list and restarts a timer whose
 * first check runs 30 seconds later, and each page finish cancels that timer. Retry reloads the
 * last recorded URL, and so does returning from the profile screen that the page can open through
 * the injected "Android" object. The chrome client drives a progress bar from the page's load
 * progress.
 */
package com.telvovan.view.activity.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.user.UserInfoActivity_;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 健康管家界面
 */
@SuppressLint("JavascriptInterface")
public class HealthManagementActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Delay in milliseconds before the timer first checks whether the page has reached 100 percent
     * progress.
     */
    private static final int TIMEOUT = 30000;
    WebView mWvHm; // 显示健康管家的webview

    private RelativeLayout mLayoutContent; // 内容抽屉
    private RelativeLayout mLayoutTimeout; // 超时抽屉

    /**
     * Appended by onCreate and by every page start while the network is connected, so the initial
     * URL can appear twice; nothing removes entries, so after onCreate the list is never empty,
     * which lets retry and onActivityResult read the last entry without a size check.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>(); // 记录历史记录，以备重载使用
    /**
     * Replaced on each page start, and cancelled on page finish, on timeout and in onDestroy.
     */
    Timer timer;
    private SeekBar mSeekBar; // 加载进度条

    /**
     * Completed in onCreate by appending the token from shared preferences, or an empty string
     * when none is stored, so the page receives the token as a query parameter.
     */
    private String INITAL_WEB_URL = Contants.SERVER_HEALTHMANAGER_ADDRESS + "?token=";

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_health_management);
        ActivityManager.getInstance().pushActivity(this);
        // 组合url
        INITAL_WEB_URL = INITAL_WEB_URL + AppContext.getSharedPreferences().getString("token", "");

        mWvHm = (WebView) findViewById(R.id.wv_hm);
        mSeekBar = (SeekBar) findViewById(R.id.sb_hm);

        mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        mLayoutTimeout = (RelativeLayout) findViewById(R.id.layout_timeout);

        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        mWvHm.setWebChromeClient(new WebChromeClient());
        mWvHm.setWebViewClient(new WebViewClient());
        WebSettings setting = mWvHm.getSettings();

        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        // A fully transparent background lets the layout behind the WebView show until the page
        // draws.
        mWvHm.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Exposes AndroidScriptInterface to page scripts as the global object Android, so the page
        // can call Android.updateProfile() and Android.backHome().
        mWvHm.addJavascriptInterface(new AndroidScriptInterface(), "Android");

        Log.e("cim", "health url:" + Contants.SERVER_HEALTHMANAGER_ADDRESS);
        mWvHm.loadUrl(INITAL_WEB_URL);
        // Seeds the history so retry and onActivityResult have a URL even before onPageStarted has
        // run.
        loadHistoryUrls.add(INITAL_WEB_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the last recorded page whatever the request or result code, so the page is
        // loaded again after returning from the profile screen.
        String url = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
        mWvHm.loadUrl(url);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
        if (timer != null)
            timer.cancel();
        if (mWvHm != null)
            mWvHm.destroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_retry:// 重试
                // Hides the WebView and brings back the content panel; onPageFinished makes the
                // WebView visible again once the reload completes.
                mWvHm.setVisibility(View.GONE);
                showTimeout(false);
                String last_url = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
                mWvHm.loadUrl(last_url);
                break;
        }
    }

    final void showTimeout(boolean timeout)
    {
        if (timeout)
        {
            mLayoutContent.setVisibility(View.GONE);
            mLayoutTimeout.setVisibility(View.VISIBLE);

        } else
        {
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutTimeout.setVisibility(View.GONE);
        }
    }

    /**
     * WevView加载进度显示
     * 
     */
    public class WebChromeClient extends android.webkit.WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // At 100 the bar is hidden; any lower value reshows a hidden bar and sets its
            // position, so each new load brings the bar back.
            if (newProgress == 100)
            {
                mSeekBar.setVisibility(View.GONE);
            } else
            {
                if (mSeekBar.getVisibility() == View.GONE)
                {
                    mSeekBar.setVisibility(View.VISIBLE);
                }
                mSeekBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class WebViewClient extends android.webkit.WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // 加载前先判断网络是否连接
            if (!Tools.isNetworkConnected(HealthManagementActivity.this))
            {
                showTimeout(true);
            } else
            {
                // Every started URL, including links kept in this view by
                // shouldOverrideUrlLoading, becomes the target of the next retry.
                loadHistoryUrls.add(url);

                // 定时器起用设置
                if (timer != null)
                    timer.cancel();
                // Cancelling the previous timer first keeps a single timeout check alive, so a
                // check started for an earlier page cannot flag the current one.
                timer = new Timer();
                TimerTask tt = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        HealthManagementActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // 超时后页面仍未加载完成则显示重载界面提示
                                if (mWvHm.getProgress() < 100)
                                {
                                    // Only a page still below 100 percent when the check runs
                                    // switches to the timeout panel; the timer is then cancelled
                                    // so the panel is shown once.
                                    showTimeout(true);
                                    timer.cancel();
                                    timer.purge();
                                }
                            }
                        });

                    }
                };
                // First run comes TIMEOUT ms after the page starts, then it repeats every 1 ms
                // until cancelled by the check itself or by onPageFinished.
                timer.schedule(tt, TIMEOUT, 1);
            }
        }

        // 在当前webView中打开链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads the link in this same WebView and returns true, so the navigation stays inside
            // the app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // 停止
            if (mWvHm.getVisibility() == View.GONE)
                mWvHm.setVisibility(View.VISIBLE);
            // Stops the timeout check for the page that just finished.
            if (timer != null)
            {
                timer.cancel();
                timer.purge();
            }
        }
    }

    /**
     * Its annotated methods are callable from page JavaScript through the Android object
     * registered in onCreate.
     */
    final class AndroidScriptInterface
    {
        /**
         * 修改用户信息界面
         */
        @JavascriptInterface
        public void updateProfile()
        {
            // 网络问题
            if (!Tools.isNetworkConnected(getApplicationContext()))
            {
                Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
            } else
            {
                // Request code 1 brings control back to onActivityResult, which reloads the last
                // page; the extras change and fromHealth are both set to true.
                UserInfoActivity_.intent(HealthManagementActivity.this).extra("change", true)
                        .extra("fromHealth", true).startForResult(1);
            }
        }

        // 返回首页
        @JavascriptInterface
        public void backHome()
        {
            finish();
        }
    }
}
