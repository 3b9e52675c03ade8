package com.fenlarex.android.services.contentmanager;

/**
 * One page of an issue; pages are numbered from 1.
 */
public class PageSpec {

	private final int mPage;
	private final Issue mIssue;

	public PageSpec(int page, Issue issue) {
		mPage = page;
		mIssue = issue;
	}

	public int getPage() {
		return mPage;
	}

	public Issue getIssue() {
		return mIssue;
	}
}
