/*
 * Immutable pair of a scene's numeric id and its background string.
 */
package com.ixdavo.samkoonyun.adapter.bean

class SceneInfoBean(val sceneId: Int,val background: String)
