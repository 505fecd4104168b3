package com.ixdavo.samkoonyun.control;

/**
 * 圆角矩形类
 **/
public final class RoundRectangleBean extends BaseShapeBean {
    /**
     * All shape data comes through BaseShapeBean from the ControlRoundRect row for propertyId.
     */
    public RoundRectangleBean(double posX, double posY, float z, double w, double h, int propertyId) {
        super("ControlRoundRect", posX, posY, z, w, h, propertyId);
    }
}
