/*
 * Shows an untitled screen that announces a new version, using the "version_name" and "url" extras
 * from the launching intent. Tapping OK opens the url with a VIEW intent and then closes the
 * screen.
 */
package com.telvovan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.telvovan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_update_dialog)
public class UpdateActivity extends Activity {

    @ViewById(R.id.tv_info)
    TextView mTvInfo;

    private String mDownloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the content view is set. The annotation-generated subclass sets the
        // layout after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @AfterViews
    void initView() {
        Bundle data = getIntent().getExtras();

        if (data != null) {
            // If extras exist but a key is missing, the message shows "null" as the version and
            // the url stays null.
            String version_name = (String) data.get("version_name");
            mDownloadUrl = (String) data.get("url");
            String info = "有新版本更新v" + version_name + ", 请点击下载";
            mTvInfo.setText(info);
        }
    }

    @Click(R.id.tv_ok)
    void openDownload() {
        // With an empty or missing url, the tap only closes the screen.
        if (!TextUtils.isEmpty(mDownloadUrl)) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mDownloadUrl)));
        }
        finish();
    }
}
