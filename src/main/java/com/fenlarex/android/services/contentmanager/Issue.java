/*
 * Holds an issue's fixed metadata, keeps one shared Issue per issue site id, and parcels itself as
 * a single string. writeToParcel stores StringDecoder.stringFromIssue's output. createFromParcel
 * reads back a "proto" token, the protocol version, the title and then the issue fields, so that
 * string must open with them in that order. resolveToSharedIssue lets callers swap a decoded issue
 * for the instance already registered under its site id, or register the new one.
 */
package com.fenlarex.android.services.contentmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlarex.android.services.contentmanager.impl.StringDecoder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * One issue of a title. It is parcelled in the same string form that StringDecoder writes.
 */
public class Issue implements Parcelable {

	/**
	 * A run of pages: the first page and the number of pages.
	 */
	public static class PageRange {

		/**
		 * First page of the run: location 4 with length 4 covers pages 4 to 7, which StringDecoder
		 * writes back as "4-7".
		 */
		private final int mLocation;
		private final int mLength;

		public PageRange(int location, int length) {
			mLocation = location;
			mLength = length;
		}

		public int getLocation() {
			return mLocation;
		}

		public int getLength() {
			return mLength;
		}
	}

	// The one shared instance of each issue, by issue site id.
	private static final Map<Integer, Issue> sSharedIssues = new HashMap<Integer, Issue>();

	/**
	 * Key of the shared-issue registry, and the name of the issue's page folder in LocalStore.
	 */
	private final int mSiteId;
	private final String mName;
	/**
	 * The reader's pager shows exactly this many pages.
	 */
	private final int mNumPages;
	private final Title mTitle;
	private final int mContentsPage;
	private final Date mPublicationDate;
	private final int mSupplementGroup;
	private final int mSupplementIndex;
	/**
	 * Held as passed, not copied; StringDecoder supplies empty lists rather than null for a "."
	 * field.
	 */
	private final List<PageRange> mFullAccessPageRanges;
	private final int mZoomToPercentage;
	private final List<Integer> mMediaPageNumbers;
	/**
	 * From protocol 29 on, these four fields come from the record. For older records,
	 * StringDecoder fills them with the publication date, 0, 0 and ".".
	 */
	private final Date mCoverDate;
	private final int mZipFileSize;
	private final int mByPlaceMember;
	private final String mZipFileURL;

	public Issue(int siteId, String name, int numPages, Title title, int contentsPage, Date publicationDate,
				 int supplementGroup, int supplementIndex, List<PageRange> fullAccessPageRanges,
				 int zoomToPercentage, List<Integer> mediaPageNumbers, Date coverDate, int zipFileSize,
				 int byPlaceMember, String zipFileURL) {
		mSiteId = siteId;
		mName = name;
		mNumPages = numPages;
		mTitle = title;
		mContentsPage = contentsPage;
		mPublicationDate = publicationDate;
		mSupplementGroup = supplementGroup;
		mSupplementIndex = supplementIndex;
		mFullAccessPageRanges = fullAccessPageRanges;
		mZoomToPercentage = zoomToPercentage;
		mMediaPageNumbers = mediaPageNumbers;
		mCoverDate = coverDate;
		mZipFileSize = zipFileSize;
		mByPlaceMember = byPlaceMember;
		mZipFileURL = zipFileURL;
	}

	/**
	 * @return the shared issue of this issue's site id; the given issue becomes the shared one
	 * when there is none yet or when replace is true.
	 */
	public static synchronized Issue resolveToSharedIssue(Issue issue, boolean replace) {
		Issue shared = sSharedIssues.get(issue.getSiteId());
		// Without replace, the first registered issue wins: with A held for site 901, resolving B
		// returns A. With replace, B is stored and returned, and later lookups get B.
		if (shared == null || replace) {
			sSharedIssues.put(issue.getSiteId(), issue);
			shared = issue;
		}
		return shared;
	}

	public static final Parcelable.Creator<Issue> CREATOR = new Parcelable.Creator<Issue>() {
		@Override
		public Issue createFromParcel(Parcel in) {
			StringTokenizer st = StringDecoder.tokenizerForLine(in.readString());
			// The marker token is skipped without being checked, and a non-numeric version on the
			// next line throws NumberFormatException.
			st.nextToken(); // "proto"
			int protoVersion = Integer.parseInt(st.nextToken());
			// The title's tokens come before the issue's, so the title must be decoded first from
			// the same tokenizer.
			Title title = StringDecoder.titleFromStringTokenizer(st);
			return StringDecoder.issueFromStringTokenizer(st, title, protoVersion);
		}

		@Override
		public Issue[] newArray(int size) {
			return new Issue[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because the parcel holds only a string and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// flags are ignored, and the whole issue travels as one encoded string.
		out.writeString(StringDecoder.stringFromIssue(this));
	}

	public int getSiteId() {
		return mSiteId;
	}

	public String getName() {
		return mName;
	}

	public int getNumPages() {
		return mNumPages;
	}

	public Title getTitle() {
		return mTitle;
	}

	public int getContentsPage() {
		return mContentsPage;
	}

	public Date getPublicationDate() {
		return mPublicationDate;
	}

	public int getSupplementGroup() {
		return mSupplementGroup;
	}

	public int getSupplementIndex() {
		return mSupplementIndex;
	}

	public List<PageRange> getFullAccessPageRanges() {
		return mFullAccessPageRanges;
	}

	public int getZoomToPercentage() {
		return mZoomToPercentage;
	}

	public List<Integer> getMediaPageNumbers() {
		return mMediaPageNumbers;
	}

	public Date getCoverDate() {
		return mCoverDate;
	}

	public int getZipFileSize() {
		return mZipFileSize;
	}

	public int getByPlaceMember() {
		return mByPlaceMember;
	}

	public String getZipFileURL() {
		return mZipFileURL;
	}
}
