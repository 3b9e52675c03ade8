/*
 * Pairs an Issue with the local store's download facts for it: pages downloaded, whether the
 * download was restricted, and a sync version. StringDecoder writes and reads it as one
 * "proto"-prefixed line, the form LocalStore's "issues" file holds one per line.
 */
package com.fenlarex.android.services.contentmanager;

/**
 * An issue downloaded to the device, as recorded in the local store.
 */
public class LocalIssue {

	private final Issue mIssue;
	private final int mNumPagesDownloaded;
	private final boolean mDownloadWasRestricted;
	private final int mSyncVersion;

	public LocalIssue(Issue issue, int numPagesDownloaded, boolean downloadWasRestricted, int syncVersion) {
		mIssue = issue;
		mNumPagesDownloaded = numPagesDownloaded;
		mDownloadWasRestricted = downloadWasRestricted;
		mSyncVersion = syncVersion;
	}

	public Issue getIssue() {
		return mIssue;
	}

	public int getNumPagesDownloaded() {
		return mNumPagesDownloaded;
	}

	public boolean isDownloadWasRestricted() {
		return mDownloadWasRestricted;
	}

	public int getSyncVersion() {
		return mSyncVersion;
	}
}
