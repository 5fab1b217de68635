/*
 * Single-method callback that hands back one value, such as a Boolean permission result.
 */
package com.pelbelia.common.interfaces;

public interface CommonCallback<T> {
    void callback(T bean);
}
