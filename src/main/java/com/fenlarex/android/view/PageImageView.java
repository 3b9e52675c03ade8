/*
 * Draws a page's image with overlays for the text areas listed in that page's "txt" file. prepare
 * starts loading the "jpg" through the shared Picasso instance and parses each area line into two
 * parallel lists. makeActive and showLinks set the search term and the outline switch, then
 * request a redraw. onDraw draws the areas through the image matrix, so rectangles in image pixels
 * line up with the scaled image, and it fills matches before outlining.
 */
package com.fenlarex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenlarex.android.androidpaper.AndroidPaperActivity;
import com.fenlarex.android.androidpaper.AndroidPaperApplication;
import com.fenlarex.android.services.contentmanager.PageSpec;
import com.fenlarex.android.services.contentmanager.impl.LocalStore;
import com.fenlarex.android.services.contentmanager.impl.StringDecoder;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The image of a page, with its text areas: outlined while links are shown, and filled where
 * their text contains the search term.
 */
public class PageImageView extends ImageView {

    /**
     * Kept in step with mAreaTexts: index i of each belongs to the same areas-file line, and
     * prepare empties both together.
     */
    private final List<RectF> mAreas = new ArrayList<RectF>();
    private final List<String> mAreaTexts = new ArrayList<String>();
    private final Paint mLinkPaint = new Paint();
    private final Paint mHighlightPaint = new Paint();
    private String mSearchTerm = "";
    private boolean mShowLinks;

    public PageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinkPaint.setStyle(Paint.Style.STROKE);
        // Drawn after the image matrix is applied, so this width is in image pixels and scales
        // with the picture.
        mLinkPaint.setStrokeWidth(4);
        mLinkPaint.setColor(Color.BLUE);
        // Half-transparent yellow in ARGB, so a match tints the page rather than hiding its text.
        mHighlightPaint.setColor(0x80FFFF00);
    }

    /**
     * Loads the page's image and its areas file, whose lines are left, top, right and bottom in
     * image pixels, then the area's text.
     */
    public void prepare(AndroidPaperActivity activity, PageSpec pageSpec) {
        LocalStore localStore = activity.mContentManager.getLocalStore();
        // Picasso delivers asynchronously, so getDrawable stays null until the image arrives and
        // onDraw skips overlays until then.
        AndroidPaperApplication.getPicassoInstance().load(localStore.getPageFile(pageSpec, "jpg")).into(this);
        // Clearing first stops a reused view from keeping the previous page's areas.
        mAreas.clear();
        mAreaTexts.clear();
        // A missing or unreadable file throws while reading, before any area is added, so the
        // lists stay empty and equal in length.
        try {
            StringTokenizer lines = StringDecoder.tokenizerForResponse(StringDecoder.stringFromUTF8Data(
                    Files.readAllBytes(localStore.getPageFile(pageSpec, "txt").toPath())));
            while (lines.hasMoreTokens()) {
                StringTokenizer st = StringDecoder.tokenizerForLine(lines.nextToken());
                mAreas.add(new RectF(Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()),
                        Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken())));
                mAreaTexts.add(st.nextToken());
            }
        } catch (IOException e) {
            // No areas file: the page has no areas.
        }
    }

    public void makeActive(String searchTerm) {
        mSearchTerm = searchTerm;
        invalidate();
    }

    public void showLinks(boolean showLinks) {
        mShowLinks = showLinks;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a drawable the image matrix has nothing to map onto, so no overlays are drawn.
        if (getDrawable() == null) {
            return;
        }
        canvas.save();
        // save, concat and restore confine the image transform to the overlays, so later drawing
        // on this canvas is unaffected.
        canvas.concat(getImageMatrix());
        String term = mSearchTerm.toLowerCase();
        for (int i = 0; i < mAreas.size(); i++) {
            // Matching ignores case, so "nairobi" matches "Nairobi summit". The empty check
            // matters because every string contains "", which would otherwise fill every area.
            if (!term.isEmpty() && mAreaTexts.get(i).toLowerCase().contains(term)) {
                canvas.drawRect(mAreas.get(i), mHighlightPaint);
            }
            // Outlines are drawn after fills so they stay visible on highlighted areas.
            if (mShowLinks) {
                canvas.drawRect(mAreas.get(i), mLinkPaint);
            }
        }
        canvas.restore();
    }
}
