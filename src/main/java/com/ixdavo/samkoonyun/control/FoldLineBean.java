/*
 * Fold line control that adds nothing of its own. It passes the ControlFoldLine table name with
 * both ids to the BasePathBean constructor.
 */
package com.ixdavo.samkoonyun.control;

/**
 * 折线
 */
public final class FoldLineBean extends BasePathBean {

    public FoldLineBean(int id, double left, double top, float zOrder, double width, double height, int propertyId) {
        super("ControlFoldLine", id, left, top, zOrder, width, height, propertyId);
    }
}
