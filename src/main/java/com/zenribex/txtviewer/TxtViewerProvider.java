/*
 * Registers one routed action, "open", which builds a BookList from the request's id, bookname and
 * bookpath and passes it to ReadActivity.openBook, replying code 0 on success and code 11 for
 * missing parameters.
 */
package com.zenribex.txtviewer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenribex.dmroute.MaAction;
import com.zenribex.dmroute.MaActionResult;
import com.zenribex.dmroute.MaProvider;
import com.zenribex.txtviewer.db.BookList;

import java.util.HashMap;

public class TxtViewerProvider extends MaProvider {


    @Override
    protected void registerActions() {
        registerAction("open", new TxtViewerOpenAction());
    }


    class TxtViewerOpenAction extends MaAction {

        @Override
        public MaActionResult invoke(Context context, @NonNull HashMap<String, String> requestData) {
            // An empty map returns code 11 at once; a non-empty map without "id" still reaches the
            // parse below.
            if (requestData.size() <= 0) {
                return new MaActionResult.Builder().code(11).msg("CODE_NOT_PARAM").build();
            }

            String id = requestData.get("id");
            // bookname and bookpath are passed on unchecked, so either may be null.
            String bookname = requestData.get("bookname");
            String bookpath = requestData.get("bookpath");
            // An "id" that is absent or not a decimal integer returns code 11 too.
            BookList book;
            try {
                book = new BookList(Integer.parseInt(id), bookname, bookpath);
            } catch (NumberFormatException e) {
                return new MaActionResult.Builder().code(11).msg("CODE_NOT_PARAM").build();
            }
            ReadActivity.openBook(book, context);

            return new MaActionResult.Builder().code(0).msg("success").build();
        }
    }
}
