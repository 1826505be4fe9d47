/*
 * Holds the search words, the file type and a listener with three callbacks, all kept by reference
 * from the constructor. Request's field initializer gives each instance its own uid.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Search request whose listener also receives the end of the search, besides the results.
 */
public class DMSearchAsync extends Request {

    public interface SearchListener {
        void onFileSearched(List<DMFileWithTag> files);

        void onSearchSuccess();

        void onSearchFailed(int errorCode);
    }

    private List<String> searchTexts;
    /**
     * Reuses DMSearch.DMSearchType, so both search request classes send the same ordinal for a
     * given type.
     */
    private DMSearch.DMSearchType fileType;
    private SearchListener listener;

    public DMSearchAsync(List<String> searchTexts, DMSearch.DMSearchType fileType, SearchListener listener) {
        this.searchTexts = searchTexts;
        this.fileType = fileType;
        this.listener = listener;
    }

    public List<String> getSearchTexts() {
        return searchTexts;
    }

    public DMSearch.DMSearchType getFileType() {
        return fileType;
    }

    public SearchListener getSearchListener() {
        return listener;
    }
}
