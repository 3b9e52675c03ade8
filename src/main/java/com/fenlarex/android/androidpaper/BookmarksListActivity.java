/*
 * A BaseActivity subclass with no members of its own, so everything is inherited.
 */
package com.fenlarex.android.androidpaper;

public class BookmarksListActivity extends BaseActivity {
}
