/*
 * Stand-in for the camera preview: this screen opens no camera. Its one frame is the Bitmap handed
 * to setFrame before the screen is shown, and that frame is decoded with zxing core's QRCodeReader.
 */
package com.telvovan.support.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvovan.R;
import com.telvovan.device.support.Tools4Bound;
import com.telvovan.support.zxing.utils.VibratorUtil;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.bound.BluetoothBoundActivity;
import com.telvovan.view.activity.bound.BluetoothBoundActivity_;

/**
 * 扫描头带二维码. The code reads "&lt;prefix&gt;#&lt;MAC&gt;" in one of the forms that
 * Tools4Bound.isRightBluetoothAddress accepts; its upper-cased MAC opens the bound screen for a
 * headband (type 1) and this screen closes. A frame without a readable headband code leaves
 * the screen waiting, as a camera would go on looking.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    private static Bitmap sFrame;

    private ImageView mIvPreview;

    /**
     * The camera stand-in: the next frame the preview sees. It is taken once, when the screen
     * comes to the front.
     */
    public static void setFrame(Bitmap frame) {
        sFrame = frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capture);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mIvPreview = (ImageView) findViewById(R.id.iv_preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap frame = sFrame;
        sFrame = null;
        if (frame == null) {
            return;
        }
        mIvPreview.setImageBitmap(frame);
        String text = decode(frame);
        if (text == null || !Tools4Bound.isRightBluetoothAddress(text)) {
            return;
        }
        VibratorUtil.Vibrate(this, 100);
        // getRemoteDevice takes upper-case addresses only.
        String mac = text.toUpperCase().split("#")[1];
        BluetoothBoundActivity_.intent(this)
                .extra(BluetoothBoundActivity.DEVICE_TYPE, 1)
                .extra(BluetoothBoundActivity.DEVICE_ADDRESS, mac)
                .start();
        finish();
    }

    /**
     * The QR code's text, or null when the frame holds none.
     */
    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
