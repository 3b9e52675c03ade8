/*
 * Creates the ContentManager on the first call and returns that same instance afterwards, and
 * synchronization stops two concurrent first calls from each making one.
 */
package com.fenlarex.android.services.contentmanager;

/**
 * Hands out the app's one ContentManager.
 */
public class ContentManagerFactory {

	private static ContentManager sContentManager;

	public static synchronized ContentManager getContentManager() {
		if (sContentManager == null) {
			sContentManager = new ContentManager();
		}
		return sContentManager;
	}
}
