/*
 * Immutable title fields. In StringDecoder's encoded form the publisher site id comes before the
 * title's own site id, so a prefix starting 7 then 42 decodes to publisher 7 and site 42.
 */
package com.fenlarex.android.services.contentmanager;

/**
 * A publication that issues belong to.
 */
public class Title {

	private final int mSiteId;
	private final int mPublisherSiteId;
	private final String mName;
	private final boolean mIsSingleIssue;
	private final int mPageSize;

	public Title(int siteId, int publisherSiteId, String name, boolean isSingleIssue, int pageSize) {
		mSiteId = siteId;
		mPublisherSiteId = publisherSiteId;
		mName = name;
		mIsSingleIssue = isSingleIssue;
		mPageSize = pageSize;
	}

	public int getSiteId() {
		return mSiteId;
	}

	public int getPublisherSiteId() {
		return mPublisherSiteId;
	}

	public String getName() {
		return mName;
	}

	public boolean isSingleIssue() {
		return mIsSingleIssue;
	}

	public int getPageSize() {
		return mPageSize;
	}
}
