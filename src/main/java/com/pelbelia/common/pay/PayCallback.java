/*
 * Receives a payment outcome as plain success or failure, with no details.
 */
package com.pelbelia.common.pay;

public interface PayCallback {
    void onSuccess();

    void onFailed();
}
