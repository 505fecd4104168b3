package com.ixdavo.samkoonyun.presenter;

/**
 * Lets a presenter expose a permission level and reapply visibility from it.
 */
public interface IShow {
    Byte getShowLevel();

    void refreshShowLevel();
}
