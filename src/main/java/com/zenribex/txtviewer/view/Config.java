package com.zenribex.txtviewer.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Reader settings (text size, colours, margins) and the saved reading position of each book.
 */
public class Config {
    private static final String PREFS = "txtviewer_config";
    private static final String KEY_POSITION = "position_";

    private static Config config;

    private final SharedPreferences preferences;
    private final float textSize;
    private final float margin;

    private Config(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, context.getResources().getDisplayMetrics());
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
    }

    public static synchronized Config createConfig(Context context) {
        if (config == null) {
            config = new Config(context.getApplicationContext());
        }
        return config;
    }

    public static Config getInstance() {
        return config;
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return textSize;
    }

    /** Page margin in pixels. */
    public float getMargin() {
        return margin;
    }

    public int getTextColor() {
        return Color.rgb(0x3b, 0x32, 0x25);
    }

    public int getBackgroundColor() {
        return Color.rgb(0xf4, 0xec, 0xd6);
    }

    /** Character offset where reading of the book stopped; 0 for a new book. */
    public int getBookPosition(int bookId) {
        return preferences.getInt(KEY_POSITION + bookId, 0);
    }

    public void setBookPosition(int bookId, int position) {
        preferences.edit().putInt(KEY_POSITION + bookId, position).apply();
    }
}
