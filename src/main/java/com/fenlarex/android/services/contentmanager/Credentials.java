package com.fenlarex.android.services.contentmanager;

/**
 * The reader's account credentials.
 */
public class Credentials {
}
