/*
 * Holds the picture path of a static image control, taken as the first entry UserModel returns for
 * controlId, or null when it returns none.
 */
package com.ixdavo.samkoonyun.control;

import com.ixdavo.samkoonyun.model.UserModel;

/**
 * 静态图片Bean类
 **/
public final class StaticPictureBean extends BaseControlBean {
    /**
     * 图片
     */
    public final String picture;

    public StaticPictureBean(int controlId, double posX, double posY, float z, double w, double h) {
        super(posX, posY, z, w, h);
        String[] pictures = UserModel.getPictures(controlId);
        this.picture = pictures != null ? pictures[0] : null;
    }
}
