/*
 * Callback contract a cropping flow uses to get parameters and its host activity, and to report
 * outcomes.
 */
package com.telvovan.utils.crop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
	public CropParams getCropParams();

	public void onPhotoCropped(Uri uri);

	public void onCropCancel();

	public void onCropFailed(String message);

	public Activity getContext();
}
