package com.zenribex.txtviewer.db;

import java.io.Serializable;

/**
 * A book to read: its id (which keys the saved reading position), name and file path.
 */
public class BookList implements Serializable {
    private final int id;
    private final String bookname;
    private final String bookpath;

    public BookList(int id, String bookname, String bookpath) {
        this.id = id;
        this.bookname = bookname;
        this.bookpath = bookpath;
    }

    public int getId() {
        return id;
    }

    public String getBookname() {
        return bookname;
    }

    public String getBookpath() {
        return bookpath;
    }
}
