/*
 * Stand-in for the Alibaba OSS Android SDK v1's com.alibaba.sdk.android.oss.storage.OSSFile (the
 * v1 SDK is not served by Maven Central). Only what this app calls. The upload copies the file into
 * the local store, and the resource URL is the file URL of that copy.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSFile {

    private final File mStoredFile;
    private final String mObjectKey;
    private String mUploadFilePath;

    public OSSFile(File storedFile, String objectKey) {
        mStoredFile = storedFile;
        mObjectKey = objectKey;
    }

    /**
     * The local file to upload.
     *
     * @throws FileNotFoundException when there is no such file
     */
    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        mUploadFilePath = path;
    }

    /**
     * Copies the upload file into the store on a background thread, reporting progress after each
     * block, then onSuccess, or onFailure when reading or writing fails.
     */
    public void ResumableUploadInBackground(final SaveCallback callback) {
        new Thread(() -> {
            File source = new File(mUploadFilePath);
            int total = (int) source.length();
            int done = 0;
            mStoredFile.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(mStoredFile)) {
                byte[] block = new byte[8192];
                int n;
                while ((n = in.read(block)) != -1) {
                    out.write(block, 0, n);
                    done += n;
                    callback.onProgress(mObjectKey, done, total);
                }
            } catch (IOException e) {
                callback.onFailure(mObjectKey, new OSSException(e));
                return;
            }
            callback.onSuccess(mObjectKey);
        }).start();
    }

    /**
     * URL of the stored object.
     */
    public String getResourceURL() {
        return mStoredFile.toURI().toString();
    }
}
