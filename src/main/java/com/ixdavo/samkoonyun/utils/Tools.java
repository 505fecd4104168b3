/*
 * Builds device config paths from a serial number and computes a file's MD5 as a hex string.
 */
package com.ixdavo.samkoonyun.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Tools {

    /**
     * 云设备xdata配置文件的上级目录
     */
    public static String getXDataConfigParentPath(String sn) {
        // sn is concatenated unchecked. For example, sn "A1" gives /IxdavoYunConfigFile/xdata/A1/
        // with a trailing slash.
        return "/IxdavoYunConfigFile/xdata/" + sn + "/";
    }

    /**
     * 获取设备配置数据库路径
     *
     * @param sn 设备sn
     * @return 配置数据库路径
     */
    public static String getConfigDBPath(String sn) {
        return "/IxdavoYunConfigFile/" + sn + "/remote.dat";
    }

    /**
     * Reads the file in 1024-byte chunks and hex-encodes the 16-byte digest as 32 lowercase
     * characters. A missing file or a read error surfaces as an unchecked RuntimeException.
     */
    public static String md5sum(final File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            int c;
            while ((c = in.read(bytes)) != -1) {
                digest.update(bytes, 0, c);
            }
            byte[] mdResult = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : mdResult) {
                int temp = b & 0xff;
                // Pads bytes below 0x10 so that each byte takes two characters, e.g. 0x0a becomes
                // "0a", not "a".
                if (temp < 0x10) sb.append("0");
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        }
    }
}
