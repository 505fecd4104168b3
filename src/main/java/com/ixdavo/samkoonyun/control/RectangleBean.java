package com.ixdavo.samkoonyun.control;

/**
 * 矩形类
 **/
public final class RectangleBean extends BaseShapeBean {
    /**
     * All shape data comes through BaseShapeBean from the ControlRect row for propertyId.
     */
    public RectangleBean(double posX, double posY, float z, double w, double h, int propertyId) {
        super("ControlRect", posX, posY, z, w, h, propertyId);
    }
}
