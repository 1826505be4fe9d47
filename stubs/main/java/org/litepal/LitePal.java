// Stand-in for LitePal's entry class (org.litepal.LitePal, LitePal 1.x), which is not served by any
// registry: it opens the app's SQLite database that DataSupport reads and writes. Tables are made
// from the model classes the first time each class is used.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static final String DB_NAME = "litepal.db";

    private static SQLiteOpenHelper sHelper;

    /** Called once when the app starts, before any model is saved or queried. */
    public static synchronized void initialize(Context context) {
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created per model class on first use (DataSupport).
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }
}
