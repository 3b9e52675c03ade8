package com.fenlarex.android.services.contentmanager.impl;

import android.os.Environment;

import com.fenlarex.android.androidpaper.BuildConfig;
import com.fenlarex.android.services.contentmanager.LocalIssue;
import com.fenlarex.android.services.contentmanager.PageSpec;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The downloaded issues, kept in the app's folder on external storage: the records file "issues",
 * one line a LocalIssue, and each issue's pages in a folder named by its issue site id.
 */
public class LocalStore {

	private File getFolder() {
		return new File(Environment.getExternalStorageDirectory(), BuildConfig.APPLICATION_ID);
	}

	public List<LocalIssue> getLocalIssues() throws IOException {
		List<LocalIssue> localIssues = new ArrayList<LocalIssue>();
		File records = new File(getFolder(), "issues");
		if (records.exists()) {
			StringTokenizer lines = StringDecoder.tokenizerForResponse(
					StringDecoder.stringFromUTF8Data(Files.readAllBytes(records.toPath())));
			while (lines.hasMoreTokens()) {
				StringTokenizer st = StringDecoder.tokenizerForLine(lines.nextToken());
				st.nextToken(); // "proto"
				LocalIssue localIssue = StringDecoder.localIssueFromStringTokenizer(st,
						Integer.parseInt(st.nextToken()));
				if (localIssue != null) {
					localIssues.add(localIssue);
				}
			}
		}
		return localIssues;
	}

	/**
	 * @return the file of a page: the image is "jpg", its areas "txt".
	 */
	public File getPageFile(PageSpec pageSpec, String extension) {
		return new File(getFolder(), pageSpec.getIssue().getSiteId() + "/" + pageSpec.getPage() + "." + extension);
	}
}
