/*
 * Marker event with no fields; only its type matters to subscribers.
 */
package com.pelbelia.common.event;

public class ProfileEvent {

    public ProfileEvent() {
    }
}
