/*
 * Holds the data for one tag: an id and title, a checked flag, drawable resource ids for its
 * background and side icons, and an extra object for the caller's own use. Both constructors start
 * unchecked; the no-argument one leaves id at 0 and title null.
 */
package com.zenribex.nas.ui.widget.tagview;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * A fixed UID keeps serialized tags readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 2345436746732425465L;

    //标签ID
    private int id;
    private String title;
    //是否选中
    private boolean isChecked;
    //背景
    private int backgroundResId;
    //扩展
    private Object extra;

    /**
     * Drawable ids that are never set stay 0, as does backgroundResId.
     */
    private int rightDrawableResId;
    private int leftDrawableResId;

    public Tag(int id, String title){
        this.isChecked= false;
        this.id= id;
        this.title= title;
    }

    public Tag(){
        this.isChecked= false;
    }

    public int getBackgroundResId() {
        return this.backgroundResId;
    }

    public int getId() {
        return this.id;
    }

    public int getLeftDrawableResId() {
        return this.leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return this.rightDrawableResId;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * The extra object is serialized with the tag, so writing a tag whose extra is non-null and
     * not Serializable throws NotSerializableException.
     */
    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
