/*
 * Holds the position, layer (valueZ) and size shared by all control beans. All are final and set
 * once in the constructor, which subclasses call first before reading their own database rows.
 */
package com.ixdavo.samkoonyun.control;

/**
 * 控件属性基类
 */
public abstract class BaseControlBean {

    // 位置坐标
    public final double posX;
    public final double posY;

    // 图层
    public final float valueZ;

    // 宽度，高度
    public final double width;
    public final double height;

    public BaseControlBean(double x, double y, float valueZ, double width, double height) {
        this.posX = x;
        this.posY = y;
        this.valueZ = valueZ;

        this.width = width;
        this.height = height;
    }

    public final double getHeight() {
        return height;
    }

    public final double getWidth() {
        return width;
    }
}
