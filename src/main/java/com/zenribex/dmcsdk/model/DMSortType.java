package com.zenribex.dmcsdk.model;

/**
 * Sort order of file lists. The ordinal is what the native layer receives and what App saves,
 * so the order of the constants is part of both contracts.
 */
public enum DMSortType {
    NAME_ASC,
    NAME_DES,
    SIZE_ASC,
    SIZE_DES,
    TIME_ASC,
    TIME_DES;

    /**
     * The constant with the given ordinal; an unknown ordinal gives NAME_ASC.
     */
    public static DMSortType valueOf(int ordinal) {
        DMSortType[] types = values();
        if (ordinal >= 0 && ordinal < types.length) {
            return types[ordinal];
        }
        return NAME_ASC;
    }
}
