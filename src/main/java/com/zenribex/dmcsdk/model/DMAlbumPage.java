package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of picture albums.
 */
public class DMAlbumPage {
    List<DMAlbumInfo> albums;

    public DMAlbumPage(DMAlbumInfo[] albums) {
        // Copying out of Arrays.asList gives a resizable list that does not write through to the
        // array; a null array gives an empty list.
        this.albums = albums == null ? new ArrayList<DMAlbumInfo>() : new ArrayList<>(Arrays.asList(albums));
    }

    public List<DMAlbumInfo> getAlbums() {
        return albums;
    }
}
