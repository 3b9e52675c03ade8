/*
 * An IConnectionManager with no members; ContentManager returns a new one on each request.
 */
package com.fenlarex.android.services.contentmanager.impl;

import com.fenlarex.android.services.contentmanager.IConnectionManager;

public class ConnectionManager implements IConnectionManager {
}
