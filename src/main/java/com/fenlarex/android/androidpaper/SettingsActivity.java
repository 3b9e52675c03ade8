/*
 * Another member-less BaseActivity subclass whose behaviour comes entirely from BaseActivity.
 */
package com.fenlarex.android.androidpaper;

public class SettingsActivity extends BaseActivity {
}
