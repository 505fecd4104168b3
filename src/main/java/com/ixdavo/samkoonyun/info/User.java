/*
 * Immutable pair of a user name and a byte permission value.
 */
package com.ixdavo.samkoonyun.info;

public final class User {
    public final String name;
    public final byte permission;
    public User(String name, byte permission){
        this.name = name;
        this.permission = permission;
    }
}
