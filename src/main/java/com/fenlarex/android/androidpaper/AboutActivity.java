/*
 * Declares a screen that adds nothing to BaseActivity and inherits all of its behaviour.
 */
package com.fenlarex.android.androidpaper;

public class AboutActivity extends BaseActivity {
}
