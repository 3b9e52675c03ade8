/*
 * Unit tests for StringDecoder's line formats, each built from one title prefix joined by a tab to
 * an issue line. They check protocol-28 fallbacks and page-range rounding, protocol-29 fields and
 * "." lists, and round trips of LocalIssue and PageSpec records. They also cover search-result
 * decoding, null or IllegalStateException on bad input, and that decoding an issue replaces the
 * shared instance for its site id.
 */
package com.fenlarex.android.services.contentmanager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenlarex.android.services.contentmanager.Issue;
import com.fenlarex.android.services.contentmanager.LocalIssue;
import com.fenlarex.android.services.contentmanager.PageSpec;
import com.fenlarex.android.services.contentmanager.SearchResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.junit.Test;

public class StringDecoderTest {

    /**
     * Publisher site id 7 comes before the title site id 42, as the first test asserts.
     */
    private static final String TITLE = "7\t42\tThe Monthly\ttrue\t2048";
    /**
     * This protocol-28 line stops after the media page numbers. The protocol-29 line below adds
     * cover date, zip size, by-place member and zip URL, and uses "." for its empty lists.
     */
    private static final String ISSUE_28 = "901\tMarch 2014\t20\t3\t20140315\t1\t2\t5-6,1-3,18-20\t100\t4,9";
    private static final String ISSUE_29 = "902\tApril 2014\t20\t3\t20140415\t1\t2\t.\t100\t.\t20140401\t12345\t6\thttp://example/902.zip";

    /**
     * Title and issue share one tokenizer, so decoding the title leaves it at the issue fields.
     * There is no "proto" token here because the version is passed in.
     */
    private static Issue decodeIssue(String issueLine, int protoVersion) {
        StringTokenizer st = StringDecoder.tokenizerForLine(TITLE + "\t" + issueLine);
        return StringDecoder.issueFromStringTokenizer(st, StringDecoder.titleFromStringTokenizer(st), protoVersion);
    }

    /** Skips "proto" and reads the version, as the app's readers of stored records do. */
    private static int readProto(StringTokenizer st) {
        // Fails at once if a written record does not begin with the literal marker.
        assertEquals("proto", st.nextToken());
        return Integer.parseInt(st.nextToken());
    }

    private static String ranges(Issue issue) {
        StringBuilder sb = new StringBuilder();
        for (Issue.PageRange range : issue.getFullAccessPageRanges()) {
            // Renders each range as location+length, so pages 4 to 7 read "4+4 ".
            sb.append(range.getLocation()).append('+').append(range.getLength()).append(' ');
        }
        return sb.toString();
    }

    private static String day(java.util.Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    @Test
    public void issueBeforeProtocol29FallsBackAndRoundsPageRanges() {
        Issue issue = decodeIssue(ISSUE_28, 28);
        assertEquals(42, issue.getTitle().getSiteId());
        assertEquals(7, issue.getTitle().getPublisherSiteId());
        assertEquals("March 2014", issue.getName());
        assertEquals("20140315", day(issue.getCoverDate()));
        // Protocol 28 carries none of the later fields, so the cover date falls back to the
        // publication date and the rest to 0, 0 and ".".
        assertEquals(0, issue.getZipFileSize());
        assertEquals(0, issue.getByPlaceMember());
        assertEquals(".", issue.getZipFileURL());
        // 5-6 rounds to 4-7; a start of 1 and an end at or past the last page stay.
        assertEquals("4+4 1+3 18+3 ", ranges(issue));
        assertEquals(Arrays.asList(4, 9), issue.getMediaPageNumbers());
        // Re-encoding writes the rounded ranges and appends the fallback fields, so a protocol-28
        // issue comes back out in the longer layout.
        assertTrue(StringDecoder.stringFromIssue(issue).endsWith("\t4-7,1-3,18-20\t100\t4,9\t20140315\t0\t0\t."));
    }

    @Test
    public void issueFromProtocol29ReadsItsFieldsAndBlankLists() {
        Issue issue = decodeIssue(ISSUE_29, 29);
        assertEquals("20140415", day(issue.getPublicationDate()));
        assertEquals("20140401", day(issue.getCoverDate()));
        assertEquals(12345, issue.getZipFileSize());
        assertEquals(6, issue.getByPlaceMember());
        assertEquals("http://example/902.zip", issue.getZipFileURL());
        // A "." list field decodes to an empty list, not null.
        assertTrue(issue.getFullAccessPageRanges().isEmpty());
        assertTrue(issue.getMediaPageNumbers().isEmpty());
    }

    @Test
    public void recordsAreWrittenAndReadBack() {
        Issue issue = decodeIssue(ISSUE_28, 28);
        String record = StringDecoder.stringFromLocalIssue(new LocalIssue(issue, 12, true, 3));
        StringTokenizer st = StringDecoder.tokenizerForLine(record);
        // The written record begins with "proto" and a version, just as lines in the stored
        // records file do.
        LocalIssue read = StringDecoder.localIssueFromStringTokenizer(st, readProto(st));
        assertEquals(12, read.getNumPagesDownloaded());
        assertTrue(read.isDownloadWasRestricted());
        assertEquals(3, read.getSyncVersion());
        // Issue defines no equals, so equality is checked on the encoded strings.
        assertEquals(StringDecoder.stringFromIssue(issue), StringDecoder.stringFromIssue(read.getIssue()));

        st = StringDecoder.tokenizerForLine(StringDecoder.stringFromPageSpec(new PageSpec(5, issue)));
        PageSpec pageSpec = StringDecoder.pageSpecFromStringTokenizer(st, readProto(st));
        assertEquals(5, pageSpec.getPage());
        assertEquals("March 2014", pageSpec.getIssue().getName());

        SearchResult result = StringDecoder.searchResultFromStringTokenizer(
                StringDecoder.tokenizerForLine("Nairobi\t... the Nairobi summit ..."), pageSpec);
        assertSame(pageSpec, result.getPageSpec());
        assertEquals("Nairobi", result.getMatchedString());
        assertEquals("... the Nairobi summit ...", result.getExcerpt());
    }

    @Test
    public void badInputGivesNullRecordOrIllegalState() {
        // A record that stops after the issue site id and one stray word gives null instead of an
        // exception.
        assertNull(StringDecoder.localIssueFromStringTokenizer(StringDecoder.tokenizerForLine(TITLE + "\t901\tshort"), 29));
        try {
            // The publication date field becomes "March", which cannot be parsed as a date.
            decodeIssue(ISSUE_28.replace("20140315", "March"), 28);
            throw new AssertionError("a bad date must throw");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void decodingTheSameIssueAgainReplacesTheSharedInstance() {
        Issue first = decodeIssue(ISSUE_28, 28);
        Issue second = decodeIssue(ISSUE_28, 28);
        // Each decode installs its result as the shared issue, so resolving the older instance
        // without replace returns the second.
        assertSame(second, Issue.resolveToSharedIssue(first, false));
    }
}
