/*
 * Immutable record of one watched scene's word address and its reset flag.
 */
package com.ixdavo.samkoonyun.info;

/**
 * 记录需要监听的场景信息
 */
public final class WordSceneInfo {
    public final int address;
    public final boolean reset;

    public WordSceneInfo(int address, boolean reset) {
        this.address = address;
        this.reset = reset;
    }
}
