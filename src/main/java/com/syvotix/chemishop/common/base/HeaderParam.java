/*
 * Picks which variant a header slot shows; NONE hides all of them.
 */
package com.syvotix.chemishop.common.base;

public enum HeaderParam {
    NONE,
    ICON,
    TEXT,
    TAB,
}
