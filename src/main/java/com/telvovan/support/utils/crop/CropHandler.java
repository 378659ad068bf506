/*
 * Callbacks a crop flow uses to get its activity and parameters, and to report how the crop ended.
 */
package com.telvovan.support.utils.crop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    Activity getContext();

    CropParams getCropParams();

    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);
}
