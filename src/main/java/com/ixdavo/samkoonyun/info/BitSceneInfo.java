/*
 * Immutable record of one watched scene: its address, expected bit value, reset flag and index.
 */
package com.ixdavo.samkoonyun.info;

/**
 * 记录需要监听的场景信息
 */
public final class BitSceneInfo {
    public final int address;
    public final boolean value;
    public final boolean reset;
    public final int index;

    public BitSceneInfo(int address, boolean value, boolean reset, int index) {
        this.address = address;
        this.value = value;
        this.reset = reset;
        this.index = index;
    }
}
