package com.fenlarex.android.services.contentmanager;

/**
 * The connection to the content server, one for each activity.
 */
public interface IConnectionManager {
}
