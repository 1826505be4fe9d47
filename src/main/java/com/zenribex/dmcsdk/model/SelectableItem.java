package com.zenribex.dmcsdk.model;

/**
 * An item of a list that the user can select.
 */
public class SelectableItem {
    public boolean selected;
}
