/*
 * Builds error messages by appending a tag's string form to a prefix.
 */
package com.ralmerio.avnc;

public final class MessageBuilder {
    public static String concat(String prefix, Object tag) {
        return prefix + tag;
    }
}
