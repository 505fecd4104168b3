/*
 * Free-drawn line control that only passes the ControlFreeLine table name and both ids to the
 * BasePathBean constructor.
 */
package com.ixdavo.samkoonyun.control;

/**
 * 自由曲线
 */
public final class FreeLineBean extends BasePathBean {

    public FreeLineBean(int id, double left, double top, float zOrder, double width, double height, int propertyId) {
        super("ControlFreeLine", id, left, top, zOrder, width, height, propertyId);
    }
}
