package com.fenlarex.android.services.contentmanager;

/**
 * A page on which a search matched, with the matched text and an excerpt around it.
 */
public class SearchResult {

	private final PageSpec mPageSpec;
	private final String mMatchedString;
	private final String mExcerpt;

	public SearchResult(PageSpec pageSpec, String matchedString, String excerpt) {
		mPageSpec = pageSpec;
		mMatchedString = matchedString;
		mExcerpt = excerpt;
	}

	public PageSpec getPageSpec() {
		return mPageSpec;
	}

	public String getMatchedString() {
		return mMatchedString;
	}

	public String getExcerpt() {
		return mExcerpt;
	}
}
