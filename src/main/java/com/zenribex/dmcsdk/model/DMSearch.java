package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * A blocking search on the device. Results arrive through the listener in batches; the file type
 * and the sort are sent to the native layer as ordinals.
 */
public class DMSearch extends Request {

    /**
     * What to search for. The ordinal is what the native layer receives.
     */
    public enum DMSearchType {
        TYPE_PICTURE,
        TYPE_MUSIC,
        TYPE_VIDEO,
        TYPE_UNKNOW
    }

    public interface SearchListener {
        void onFileSearched(List<DMFileWithTag> files);
    }

    private List<String> searchTexts;
    private DMSearchType fileType;
    private SearchListener listener;

    public DMSearch(List<String> searchTexts, DMSearchType fileType, SearchListener listener) {
        this.searchTexts = searchTexts;
        this.fileType = fileType;
        this.listener = listener;
    }

    public List<String> getSearchTexts() {
        return searchTexts;
    }

    public DMSearchType getFileType() {
        return fileType;
    }

    public SearchListener getSearchListener() {
        return listener;
    }
}
