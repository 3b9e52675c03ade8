package com.fenlarex.android.androidpaper;

/**
 * A bookmarked page.
 */
public class Bookmark {

    /**
     * Keeps the reader's bookmarks.
     */
    public static class BookmarkManager {
    }
}
