/*
 * Ellipse shape that adds no fields and loads all of its outline, fill and display settings
 * through BaseShapeBean from the ControlEllipse row with this id.
 */
package com.ixdavo.samkoonyun.control;

/**
 * 椭圆
 */
public final class EllipseBean extends BaseShapeBean {

    public EllipseBean(double left, double top, float zOrder, double width, double height, int id) {
        super("ControlEllipse", left, top, zOrder, width, height, id);
    }
}
