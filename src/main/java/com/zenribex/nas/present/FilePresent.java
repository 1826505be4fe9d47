/*
 * Presenter for FileFragment that adds nothing to SPresent.
 */
package com.zenribex.nas.present;

import com.zenribex.nas.ui.fragment.FileFragment;

import me.yokeyword.fragmentation.mvp.SPresent;

public class FilePresent extends SPresent<FileFragment> {

}
