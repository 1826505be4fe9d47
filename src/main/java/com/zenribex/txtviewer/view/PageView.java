package com.zenribex.txtviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zenribex.txtviewer.util.PageFactory;

import java.util.List;

/**
 * Shows one page of a book's text (drawn by PageFactory) or a message while there is none.
 * The text is cut into pages for the view's size; a new size keeps the page that holds the
 * current position.
 */
public class PageView extends View {
    private String text;
    private String message;
    private List<Integer> pageStarts;
    private int position;
    private int page;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setMessage(String message) {
        this.message = message;
        invalidate();
    }

    /**
     * Shows text from the page that holds the character offset position.
     */
    public void setText(String text, int position) {
        this.text = text;
        this.position = Math.max(0, Math.min(position, text.length()));
        pageStarts = null;
        paginate();
        invalidate();
    }

    /** Character offset where the shown page starts. */
    public int getPosition() {
        return position;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageStarts == null ? 0 : pageStarts.size();
    }

    /** Turns to the next page; false on the last page. */
    public boolean nextPage() {
        return showPage(page + 1);
    }

    /** Turns to the previous page; false on the first page. */
    public boolean prePage() {
        return showPage(page - 1);
    }

    private boolean showPage(int index) {
        if (pageStarts == null || index < 0 || index >= pageStarts.size()) {
            return false;
        }
        page = index;
        position = pageStarts.get(index);
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paginate();
    }

    private void paginate() {
        if (text == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        pageStarts = PageFactory.getInstance().paginate(text, getWidth(), getHeight());
        page = 0;
        while (page + 1 < pageStarts.size() && pageStarts.get(page + 1) <= position) {
            page++;
        }
        position = pageStarts.get(page);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageStarts == null) {
            PageFactory.getInstance().drawMessage(canvas, message == null ? "" : message);
            return;
        }
        int end = page + 1 < pageStarts.size() ? pageStarts.get(page + 1) : text.length();
        PageFactory.getInstance().drawPage(canvas, text, pageStarts.get(page), end,
                (page + 1) + " / " + pageStarts.size());
    }
}
