package com.fenlarex.android.androidpaper;

import android.app.Application;

import com.squareup.picasso.Picasso;

/**
 * The application: builds the Picasso instance that every screen loads its pictures with.
 */
public class AndroidPaperApplication extends Application {

    private static Picasso sPicasso;

    @Override
    public void onCreate() {
        super.onCreate();
        sPicasso = new Picasso.Builder(this).build();
    }

    public static Picasso getPicassoInstance() {
        return sPicasso;
    }
}
