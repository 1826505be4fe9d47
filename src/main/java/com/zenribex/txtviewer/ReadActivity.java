package com.zenribex.txtviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zenribex.txtviewer.db.BookList;
import com.zenribex.txtviewer.util.PageFactory;
import com.zenribex.txtviewer.view.Config;
import com.zenribex.txtviewer.view.PageView;

import java.io.IOException;

/**
 * Shows a text book page by page: D-pad right/down (or a tap on the right half) turns forward,
 * left/up (or the left half) back. Reading resumes where it stopped last time for the book's id.
 */
public class ReadActivity extends Activity {
    private static final String EXTRA_BOOK = "bookList";

    private PageView mPageView;
    private BookList mBook;
    private boolean mLoaded;

    /**
     * Opens the book; the context may be the application, from any thread.
     */
    public static void openBook(BookList book, Context context) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        Config.createConfig(this);
        PageFactory.createPageFactory(this);
        mPageView = (PageView) findViewById(R.id.bookpage);
        mPageView.setMessage(getString(R.string.DM_txt_viewer_loading));
        mPageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    turn(event.getX() > v.getWidth() / 2f);
                }
                return true;
            }
        });

        mBook = (BookList) getIntent().getSerializableExtra(EXTRA_BOOK);
        if (mBook == null) {
            finish();
            return;
        }
        setTitle(mBook.getBookname());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    text = PageFactory.getInstance().loadText(mBook.getBookpath());
                } catch (IOException e) {
                    text = null;
                }
                final String loaded = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBookLoaded(loaded);
                    }
                });
            }
        }).start();
    }

    private void onBookLoaded(String text) {
        if (isFinishing()) {
            return;
        }
        if (text == null) {
            Toast.makeText(this, R.string.DM_txt_viewer_open_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mLoaded = true;
        mPageView.setText(text, Config.getInstance().getBookPosition(mBook.getId()));
    }

    private void turn(boolean forward) {
        if (!mLoaded) {
            return;
        }
        if (forward && !mPageView.nextPage()) {
            Toast.makeText(this, R.string.DM_txt_viewer_last_page, Toast.LENGTH_SHORT).show();
        } else if (!forward && !mPageView.prePage()) {
            Toast.makeText(this, R.string.DM_txt_viewer_first_page, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                turn(true);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                turn(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLoaded) {
            Config.getInstance().setBookPosition(mBook.getId(), mPageView.getPosition());
        }
    }
}
