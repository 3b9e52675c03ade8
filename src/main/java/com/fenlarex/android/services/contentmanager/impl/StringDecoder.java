/*
 * Converts titles, issues, page specs, local issues and search results between objects and
 * tab-separated text, in both directions. Decoders pull fields in turn from one shared
 * StringTokenizer, so the order of nextToken calls must match the order in which the matching
 * encoder appends fields. For example, a page spec is read as title, then issue, then page number.
 * Encoders put FIELD_SEPARATOR between fields and write BLANK_FIELD for an empty list, which the
 * decoders read back as an empty list. Dates travel as yyyyMMdd and booleans as "true" or "false".
 */
package com.fenlarex.android.services.contentmanager.impl;

import com.fenlarex.android.services.contentmanager.Issue;
import com.fenlarex.android.services.contentmanager.LocalIssue;
import com.fenlarex.android.services.contentmanager.PageSpec;
import com.fenlarex.android.services.contentmanager.SearchResult;
import com.fenlarex.android.services.contentmanager.Title;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Methods for converting server responses in string form into objects.
 */
public class StringDecoder {

	public static final String FIELD_SEPARATOR = "\t";
	/**
	 * StringTokenizer merges adjacent delimiters, so an empty field would disappear and shift
	 * every later field; this marker stands in for an empty list instead.
	 */
	public static final String BLANK_FIELD = ".";

	public static String stringFromUTF8Data(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException();
		}
	}

	/**
	 * Because tab, newline and carriage return all split fields, a name containing any of them
	 * would break the field order on decoding.
	 */
	public static StringTokenizer tokenizerForLine(String line) {
		return new StringTokenizer(line, "\t\n\r");
	}

	public static StringTokenizer tokenizerForResponse(String response) {
		return new StringTokenizer(response, "\n");
	}

	/**
	 * Reads exactly five tokens: publisher id, site id, name, single-issue flag and page size. The
	 * wire order puts the publisher first even though the Title constructor takes the site id
	 * first. A short line throws NoSuchElementException.
	 */
	public static Title titleFromStringTokenizer(StringTokenizer st) throws NumberFormatException {
		int publisherId = Integer.parseInt(st.nextToken());
		int siteId = Integer.parseInt(st.nextToken());
		String name = st.nextToken();
		boolean isSingleIssue = boolFromStringTokenizer(st);
		int pageSize = Integer.parseInt(st.nextToken());
		
		return new Title(siteId, publisherId, name, isSingleIssue, pageSize);
	}
    
    public static String stringFromTitle(Title title) {
    	StringBuffer sb = new StringBuffer();
    	// Publisher id goes first to match the read order in titleFromStringTokenizer.
    	sb.append(title.getPublisherSiteId());
    	sb.append(FIELD_SEPARATOR);
    	sb.append(title.getSiteId());
    	sb.append(FIELD_SEPARATOR);
    	sb.append(title.getName());
    	sb.append(FIELD_SEPARATOR);
    	sb.append(stringFromBool(title.isSingleIssue()));
    	sb.append(FIELD_SEPARATOR);
    	sb.append(title.getPageSize());
    	
    	return sb.toString();
    }

	/**
	 * Reads ten fields, plus four more when protoVersion is 29 or higher. For older versions the
	 * cover date falls back to the publication date, the zip size and byPlaceMember to 0, and the
	 * URL to BLANK_FIELD. The result is whatever Issue.resolveToSharedIssue returns for the newly
	 * built issue.
	 */
	public static Issue issueFromStringTokenizer(StringTokenizer st, Title title, int protoVersion) throws NumberFormatException {
		int siteId = Integer.parseInt(st.nextToken());
		String name = st.nextToken();
		int numPages = Integer.parseInt(st.nextToken());
		int contentsPage = Integer.parseInt(st.nextToken());
		Date publicationDate = parseDate(st.nextToken());
		int supplementGroup = Integer.parseInt(st.nextToken());
		int supplementIndex = Integer.parseInt(st.nextToken());
		String pageRangesStringValue = st.nextToken();
		int zoomToPercentage = Integer.parseInt(st.nextToken());
		String pageNumsStringValue = st.nextToken();
		
		Date coverDate = publicationDate;
		int zipFileSize = 0;
		int byPlaceMember = 0;
		String zipFileURL = BLANK_FIELD;

		// fields only present from protocol version 29 onwards
		if (protoVersion >= 29) {
			coverDate = parseDate(st.nextToken());
			zipFileSize = Integer.parseInt(st.nextToken());
			byPlaceMember = Integer.parseInt(st.nextToken());
			zipFileURL = st.nextToken();
		}
	    
		// numPages is passed so that end rounding leaves a range ending at or past the last page
		// unchanged.
		List<Issue.PageRange> pageRanges = parsePageRanges(pageRangesStringValue, numPages);
		List<Integer> pageNums = parseMediaPageNumbers(pageNumsStringValue);
		
		Issue issue = new Issue(siteId, name, numPages, title, contentsPage, publicationDate, 
							    supplementGroup, supplementIndex, pageRanges, zoomToPercentage, pageNums, 
							    coverDate, zipFileSize, byPlaceMember, zipFileURL);
		return Issue.resolveToSharedIssue(issue, true);
	}
	
	/**
	 * Writes "proto" and 29 ahead of the title fields, and no decoder here reads them. The caller
	 * must consume those two tokens and pass the version as protoVersion. All version-29 fields
	 * are always written.
	 */
	public static String stringFromIssue(Issue issue) {
		StringBuffer sb = new StringBuffer();
		sb.append("proto");
		sb.append(FIELD_SEPARATOR);
		sb.append("29");
		sb.append(FIELD_SEPARATOR);
		sb.append(stringFromTitle(issue.getTitle()));
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getSiteId());
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getName());
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getNumPages());
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getContentsPage());
		sb.append(FIELD_SEPARATOR);
		sb.append(stringFromDate(issue.getPublicationDate()));
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getSupplementGroup());
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getSupplementIndex());
		sb.append(FIELD_SEPARATOR);
		sb.append(stringFromPageRanges(issue.getFullAccessPageRanges()));
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getZoomToPercentage());
		sb.append(FIELD_SEPARATOR);
		sb.append(stringFromMediaPageNumbers(issue.getMediaPageNumbers()));
		sb.append(FIELD_SEPARATOR);
		sb.append(stringFromDate(issue.getCoverDate()));
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getZipFileSize());
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getByPlaceMember());
		sb.append(FIELD_SEPARATOR);
		sb.append(issue.getZipFileURL());
		
		return sb.toString();
	}
	
	/**
	 * The tokenizer must already be past any "proto" prefix.
	 */
	public static PageSpec pageSpecFromStringTokenizer(StringTokenizer st, int protoVersion) {
		Title title = titleFromStringTokenizer(st);
		Issue issue = issueFromStringTokenizer(st, title, protoVersion);
		int pageNum = Integer.parseInt(st.nextToken());
		return new PageSpec(pageNum, issue);
	}

	public static SearchResult searchResultFromStringTokenizer(StringTokenizer st, PageSpec pageSpec) {
		String matchedString = st.nextToken();
		String excerpt = st.nextToken();
		return new SearchResult(pageSpec, matchedString, excerpt);
	}
		
    public static String stringFromLocalIssue(LocalIssue localIssue) {
    	StringBuffer sb = new StringBuffer();
    	sb.append(stringFromIssue(localIssue.getIssue()));
    	sb.append(FIELD_SEPARATOR);
    	sb.append(localIssue.getNumPagesDownloaded());
    	sb.append(FIELD_SEPARATOR);
    	sb.append(stringFromBool(localIssue.isDownloadWasRestricted()));
    	sb.append(FIELD_SEPARATOR);
    	sb.append(localIssue.getSyncVersion());

     	return sb.toString();
    }
    
    /**
     * Any failure, whether a bad number, missing tokens or an unparsable date, returns null rather
     * than throwing, so callers must check for null.
     */
    public static LocalIssue localIssueFromStringTokenizer(StringTokenizer st, int protoVersion) {
    	try {
    		Title title = titleFromStringTokenizer(st);
    		Issue issue = issueFromStringTokenizer(st, title, protoVersion);
    		int numPagesDownloaded = Integer.parseInt(st.nextToken());
    		boolean restricted = boolFromStringTokenizer(st);
    		int syncVersion = Integer.parseInt(st.nextToken());
    		return new LocalIssue(issue, numPagesDownloaded, restricted, syncVersion);
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    public static String stringFromPageSpec(PageSpec pageSpec) {
		StringBuffer sb = new StringBuffer();
		sb.append(stringFromIssue(pageSpec.getIssue()));
		sb.append(FIELD_SEPARATOR);
		sb.append(pageSpec.getPage());
		
		return sb.toString();
    }
    
    private static List<Issue.PageRange> parsePageRanges(String pageRangesStringValue, int numPages) {
    	List<Issue.PageRange> pageRanges = new LinkedList<Issue.PageRange>();
    	// a blank field means no ranges
    	if (!isBlankField(pageRangesStringValue)) {
	    	StringTokenizer st = new StringTokenizer(pageRangesStringValue, ",");
	    	while (st.hasMoreTokens()) {
	    		// Each comma-separated item must contain a "-", or the second nextToken throws
	    		// NoSuchElementException.
	    		StringTokenizer st2 = new StringTokenizer(st.nextToken(), "-");
	    		int pageStart = Integer.parseInt(st2.nextToken());
	    		int pageEnd = Integer.parseInt(st2.nextToken());
	    		
	    		// round the start down to an even page and the end up to an odd page
	    		if (pageStart > 1) {
	    			pageStart = (pageStart / 2) * 2;
	    		}
	    		if (pageEnd < numPages) {
	    			pageEnd = (pageEnd / 2) * 2 + 1;
	    		}
	    		// The end is inclusive, so the length is end - start + 1.
	    		pageRanges.add(new Issue.PageRange(pageStart, pageEnd-pageStart+1));
	    	}
    	}
    	return pageRanges;
    }
    
    private static String stringFromPageRanges(List<Issue.PageRange> pageRanges) {
    	String s;
    	if (pageRanges.size() == 0) {
    		s = BLANK_FIELD;
    	}
    	else {
    		s = "";
    		String sep = "";
    		for (Issue.PageRange pr : pageRanges) {
    			s += sep;
    			s += pr.getLocation(); 
    			s += "-";
    			// Turns location and length back into an inclusive end. For example, location 4
    			// and length 6 become "4-9".
    			s += pr.getLocation() + pr.getLength() - 1;
    			sep = ",";
    		}
    	}
    	return s;
    }

    /**
     * Example: "3,7" becomes [3, 7], and "." becomes an empty list.
     */
    private static List<Integer> parseMediaPageNumbers(String mediaPageNumberStringValue) {
		List<Integer> mediaPageNumbers = new LinkedList<Integer>();
    	// a blank field means no page numbers
    	if (!isBlankField(mediaPageNumberStringValue)) {
			StringTokenizer st2 = new StringTokenizer(mediaPageNumberStringValue, ",");
			while (st2.hasMoreTokens()) {
				mediaPageNumbers.add(Integer.parseInt(st2.nextToken()));
			}
    	}
		return mediaPageNumbers;
    }

    private static String stringFromMediaPageNumbers(List<Integer> mediaPageNumbers) {
    	String s;
    	if (mediaPageNumbers.size() == 0) {
    		s = BLANK_FIELD;
    	}
    	else {
    		s = "";
    		String sep = "";
    		Iterator<Integer> iter = mediaPageNumbers.iterator();
    		while (iter.hasNext()) {
    			s += sep + iter.next();
    			sep = ",";
    		}
    	}
    	return s;
    }

    /**
     * Only the exact string "." counts as blank.
     */
    private static boolean isBlankField(String s) {
		return s.equals(BLANK_FIELD);
	}

	private static Date parseDate(String dateAsString) {
        try {
			// A new SimpleDateFormat is made on each call because that class is not thread-safe.
			// Both parsing and formatting use the default time zone, so a round trip within one
			// zone keeps the same day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			return sdf.parse(dateAsString);
		} catch (ParseException e) {
			// The ParseException is turned into an unchecked exception with no message.
			throw new IllegalStateException();
		}
    }
    
    private static String stringFromDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
    }

    public static boolean boolFromStringTokenizer(StringTokenizer st) {
    	// Any token other than exactly "true", including "TRUE", reads as false.
    	return st.nextToken().equals("true");
    }

    private static String stringFromBool(boolean b) {
    	return b ? "true" : "false";
    }
	    
}
