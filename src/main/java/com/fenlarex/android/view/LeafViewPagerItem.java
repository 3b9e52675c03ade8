/*
 * Fragment that shows one issue page inside a view pager. newInstance stores the issue and page
 * number in the arguments, and onCreate rebuilds the PageSpec from them so it survives fragment
 * recreation. onCreateView inflates the layout and hands the PageSpec and the host's search term
 * to the PageImageView. While the fragment is resumed, a local "show_links" broadcast switches
 * link display on that view.
 */
package com.fenlarex.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenlarex.android.androidpaper.AndroidPaperActivity;
import com.fenlarex.android.newafrican.R;
import com.fenlarex.android.services.contentmanager.Issue;
import com.fenlarex.android.services.contentmanager.PageSpec;

/**
 * The view pager leaf fragment that displays the page content
 */
public class LeafViewPagerItem extends Fragment {

	public static final String BUNDLE_ARG_ISSUE = "BUNDLE_ISSUE";
	public static final String BUNDLE_ARG_PAGE = "BUNDLE_PAGE";

    private PageImageView mPageImageView;
	private PageSpec mPageSpec;

	private String mSearchTerm = "";
    /**
     * Only registered between onResume and onPause. A broadcast without the "show_links" extra
     * hides links, because the default is false. It relies on mPageImageView, which is set in
     * onCreateView before onResume runs.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean showLinks = intent.getBooleanExtra("show_links", false);
            mPageImageView.showLinks(showLinks);
        }
    };

	public static LeafViewPagerItem newInstance(PageSpec pageSpec) {
		LeafViewPagerItem fragment = new LeafViewPagerItem();

		Bundle args = new Bundle();
		// Issue is stored as a Parcelable, so the arguments survive fragment recreation.
		args.putParcelable(BUNDLE_ARG_ISSUE, pageSpec.getIssue());
		args.putInt(BUNDLE_ARG_PAGE, pageSpec.getPage());
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Issue issue = getArguments().getParcelable(BUNDLE_ARG_ISSUE);
		// A missing page argument falls back to page 1.
		int page = getArguments().getInt(BUNDLE_ARG_PAGE, 1);

		mPageSpec = new PageSpec(page, issue);
	}

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so a paused fragment ignores link broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("show_links"));
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here, because the pager's container attaches the returned view
		// itself.
		RelativeLayout leafView = (RelativeLayout) inflater.inflate(R.layout.page_view_item,
		                                                            container,
		                                                            false);
		ButterKnife.inject(this, leafView);

        mPageImageView = leafView.findViewById(R.id.page_image_view);
        // The host activity must be an AndroidPaperActivity, or these casts throw
        // ClassCastException. prepare runs before makeActive so the view has its page before the
        // search term is applied.
        mPageImageView.prepare((AndroidPaperActivity)getActivity(), mPageSpec);
        mPageImageView.makeActive(((AndroidPaperActivity)getActivity()).getSearchTerm());
		return leafView;
	}
}
