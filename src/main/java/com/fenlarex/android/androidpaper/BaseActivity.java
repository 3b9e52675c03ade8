/*
 * Shared parent for the app's activities. onCreate gets a content manager from a factory and
 * copies its credentials, connection manager and local store into fields, and it also creates a
 * new bookmark manager, so subclasses can use all of these after super.onCreate. The options menu
 * sends the settings, about and bookmark items to open methods that each start an activity for a
 * result with the same request code. Any other item goes to the platform handler.
 */
package com.fenlarex.android.androidpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.fenlarex.android.androidpaper.Bookmark.BookmarkManager;
import com.fenlarex.android.services.contentmanager.ContentManager;
import com.fenlarex.android.services.contentmanager.ContentManagerFactory;
import com.fenlarex.android.services.contentmanager.Credentials;
import com.fenlarex.android.services.contentmanager.IConnectionManager;
import com.fenlarex.android.services.contentmanager.impl.LocalStore;
import com.squareup.picasso.Picasso;

/**
 * Base class that provides common functionality to all activities.
 *
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * All three open methods pass this as the request code, so a result handler gets the same code
     * whichever screen returned.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1;

    public static final String IS_PAPER_ACTIVITY = "IS_PAPER_ACTIVITY";

    public ContentManager mContentManager;

    protected Credentials mCredentials;

    protected IConnectionManager mConnectionManager;

    protected LocalStore mLocalStore;

    protected BookmarkManager mBookmarkManager;

    @Override
    public void onCreate(Bundle savedInstance) {
        Log.i("Version-E", BuildConfig.VERSION_NAME);
        // The version name is logged before any setup runs, so it is logged even if setup fails.
        super.onCreate(savedInstance);

        mContentManager = ContentManagerFactory.getContentManager();
        mCredentials = mContentManager.getCredentials();
        mConnectionManager = mContentManager.getConnectionManager(this);

        mLocalStore = mContentManager.getLocalStore();

        // Unlike the other fields, this is not taken from the content manager; each activity
        // instance gets a new one.
        mBookmarkManager = new BookmarkManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                openSettings();
                return true;
            case R.id.action_about:
                openAbout();
                return true;
            case R.id.action_bookmark_manager:
                openBookmarkManager();
                return true;
            default:
                // Unhandled items, such as Home/Up, go to the platform so that parent navigation
                // still works.
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * @return Picasso instance provided by the application.
     */
    protected Picasso getPicassoInstance() {
        return AndroidPaperApplication.getPicassoInstance();
    }

    public void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, REQUEST_STORAGE_PERMISSION);
    }

    public void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivityForResult(intent, REQUEST_STORAGE_PERMISSION);
    }

    public void openBookmarkManager() {
        Intent intent = new Intent(this, BookmarksListActivity.class);
        // instanceof also matches subclasses, so a subclass of AndroidPaperActivity sets the extra
        // too.
        if (this instanceof AndroidPaperActivity) {
            intent.putExtra(IS_PAPER_ACTIVITY, true);
        }
        startActivityForResult(intent, REQUEST_STORAGE_PERMISSION);
    }
}
