package com.telvovan.support.utils.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Settings of one photo crop, put as extras on the crop intents. By default the image is cropped
 * square to 300 x 300 pixels and written as JPEG to a cache file on external storage (uri).
 */
public class CropParams {

    public Uri uri;
    public String type;
    public String outputFormat;
    public String crop;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    public CropParams() {
        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
        type = "image/*";
        outputFormat = Bitmap.CompressFormat.JPEG.toString();
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;
        aspectX = 1;
        aspectY = 1;
        outputX = 300;
        outputY = 300;
    }
}
