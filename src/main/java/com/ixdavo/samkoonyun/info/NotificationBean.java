/*
 * Immutable pair of a numeric id and a string value.
 */
package com.ixdavo.samkoonyun.info;

public final class NotificationBean {
    public final int id;
    public final String value;

    public NotificationBean(int id, String value) {
        this.id = id;
        this.value = value;
    }
}
