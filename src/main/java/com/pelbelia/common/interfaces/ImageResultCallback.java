/*
 * Receives MediaUtil's image result: beforeCamera before a capture, then either a saved file or a
 * failure.
 */
package com.pelbelia.common.interfaces;

import java.io.File;

public interface ImageResultCallback {

    //打开相机之前
    void beforeCamera();

    void onSuccess(File file);

    void onFailure();
}
