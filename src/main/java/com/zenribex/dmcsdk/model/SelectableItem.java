package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * An item of a list that the user can select. Serializable, so that a list of files can go to
 * another screen in an intent (PassingFileList).
 */
public class SelectableItem implements Serializable {
    public boolean selected;
}
