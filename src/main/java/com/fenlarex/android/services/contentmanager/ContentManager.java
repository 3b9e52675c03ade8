package com.fenlarex.android.services.contentmanager;

import android.content.Context;

import com.fenlarex.android.services.contentmanager.impl.ConnectionManager;
import com.fenlarex.android.services.contentmanager.impl.LocalStore;

/**
 * Holds the credentials and the local store, and makes the activities' connection managers.
 */
public class ContentManager {

	private final Credentials mCredentials = new Credentials();
	private final LocalStore mLocalStore = new LocalStore();

	public Credentials getCredentials() {
		return mCredentials;
	}

	public IConnectionManager getConnectionManager(Context context) {
		return new ConnectionManager();
	}

	public LocalStore getLocalStore() {
		return mLocalStore;
	}
}
