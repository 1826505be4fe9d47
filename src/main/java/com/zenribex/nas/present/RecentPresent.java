/*
 * Presenter for RecentFragment; loadData accepts a type value and does nothing.
 */
package com.zenribex.nas.present;

import com.zenribex.nas.ui.fragment.RecentFragment;

import me.yokeyword.fragmentation.mvp.SPresent;

public class RecentPresent extends SPresent<RecentFragment> {

    public void loadData(int dt) {
    }

}
