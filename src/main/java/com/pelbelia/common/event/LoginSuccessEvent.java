/*
 * Marker event with no data; receiving it is the whole signal.
 */
package com.pelbelia.common.event;

public class LoginSuccessEvent {

    public LoginSuccessEvent() {
    }
}
