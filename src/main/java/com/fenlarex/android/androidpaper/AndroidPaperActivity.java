/*
 * Shows the first issue in the local store's records as a ViewPager with one LeafViewPagerItem
 * fragment per page. onCreate reads the records once, and if there are none or they cannot be
 * read, the pager has no pages. getSearchTerm exposes the launching intent's SearchManager.QUERY
 * extra. The show-links menu item flips its check mark and sends the new state as a local
 * broadcast whose action and extra are both "show_links".
 */
package com.fenlarex.android.androidpaper;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.fenlarex.android.services.contentmanager.Issue;
import com.fenlarex.android.services.contentmanager.LocalIssue;
import com.fenlarex.android.services.contentmanager.PageSpec;
import com.fenlarex.android.view.LeafViewPagerItem;

import java.io.IOException;
import java.util.List;

/**
 * The reader, the app's launcher: pages through the first downloaded issue.
 */
public class AndroidPaperActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_android_paper);

        Issue issue = null;
        try {
            List<LocalIssue> localIssues = mLocalStore.getLocalIssues();
            if (!localIssues.isEmpty()) {
                issue = localIssues.get(0).getIssue();
            }
        } catch (IOException e) {
            // A read failure is only logged, so issue stays null and the pager shows zero pages
            // instead of the activity failing.
            Log.e("AndroidPaperActivity", "Cannot read the local issues", e);
        }
        // issue is assigned twice above, so the anonymous adapter needs this final copy to capture
        // it.
        final Issue shownIssue = issue;
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // A null issue gives a count of 0, which keeps getItem from ever being asked for a
                // page of no issue.
                return shownIssue == null ? 0 : shownIssue.getNumPages();
            }

            @Override
            public Fragment getItem(int position) {
                // Pager positions start at 0 but PageSpec pages start at 1: position 0 becomes
                // page 1, whose files LocalStore names "901/1.jpg" and "901/1.txt" for issue 901.
                return LeafViewPagerItem.newInstance(new PageSpec(position + 1, shownIssue));
            }
        });
    }

    /**
     * @return the term the reader searched for, or "" when there is none.
     */
    public String getSearchTerm() {
        String query = getIntent().getStringExtra(SearchManager.QUERY);
        // Mapping null to "" lets callers use the term directly, and PageImageView treats "" as no
        // highlighting.
        return query == null ? "" : query;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_links) {
            // Flipping first means the broadcast carries the new state: an unchecked item becomes
            // checked and sends true.
            item.setChecked(!item.isChecked());
            Intent intent = new Intent("show_links");
            intent.putExtra("show_links", item.isChecked());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return true;
        }
        // Every other item, such as settings or about, is left to BaseActivity's handling.
        return super.onOptionsItemSelected(item);
    }
}
