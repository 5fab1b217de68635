/*
 * Empty marker event; subscribers act on its type alone.
 */
package com.pelbelia.common.event;

public class HomeHeadClickEvent {

    public HomeHeadClickEvent() {
    }
}
