/*
 * Robolectric tests drive the real launcher activity against a store that writeStore puts in the
 * app's external-storage folder. That store holds one issue record with two pages under site id
 * 901, white JPEGs for both pages, and an areas file for page 1 only. drawnColours renders the
 * first page view into a bitmap and reads its pixels, which is how highlighting and link outlines
 * are checked. The cases cover page count, search highlighting across recreation, link toggling
 * around pause and resume, the other menu screens, and an empty store.
 */
package com.fenlarex.android.androidpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.PopupMenu;

import com.fenlarex.android.view.PageImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Native graphics mode, set on the next line, makes drawing into a Bitmap produce real pixels for
 * the colour checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidPaperActivityTest {

    private File mFolder;

    @Before
    public void writeStore() throws Exception {
        // Must be the same folder LocalStore.getFolder uses, or the activity would find no
        // records.
        mFolder = new File(Environment.getExternalStorageDirectory(), BuildConfig.APPLICATION_ID);
        new File(mFolder, "901").mkdirs();
        // A protocol-29 record holding the title fields, then issue 901 with 2 pages, then the
        // download fields. 901 names the page folder, and 2 is the pager count asserted below.
        Files.write(new File(mFolder, "issues").toPath(), ("proto\t29\t7\t42\tMonthly\tfalse\t2048\t901\tMarch\t2\t1"
                + "\t20140315\t0\t0\t.\t100\t.\t20140315\t0\t0\t.\t2\tfalse\t1\n").getBytes("UTF-8"));
        // Image point (25, 25) lies inside the "Nairobi summit" area and (75, 75) inside
        // "Weather". Page 2 gets no areas file, which the view treats as having no areas.
        Files.write(new File(mFolder, "901/1.txt").toPath(), "10\t10\t40\t40\tNairobi summit\n60\t60\t90\t90\tWeather\n".getBytes("UTF-8"));
        for (int page = 1; page <= 2; page++) {
            Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.WHITE);
            // Plain white pages, so a coloured pixel read later can only come from an overlay.
            image.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(mFolder, "901/" + page + ".jpg")));
        }
    }

    /** Starts the activity that the launcher intent names, as Android does. */
    private static ActivityController<AndroidPaperActivity> launch(String query, Bundle savedState) {
        // Taking the intent from the package manager checks the manifest's launcher entry, as
        // asserted next. A null query makes getSearchTerm return "".
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID).putExtra(SearchManager.QUERY, query);
        assertEquals(AndroidPaperActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AndroidPaperActivity> controller = Robolectric.buildActivity(AndroidPaperActivity.class, intent);
        // setup runs the activity through create, start and resume, and the saved-state variant
        // also restores from the bundle.
        return savedState == null ? controller.setup() : controller.setup(savedState);
    }

    /** Waits for Picasso to deliver page 1's image, then returns the colours drawn at two image points. */
    private static int[] drawnColours(AndroidPaperActivity activity, float x1, float x2) throws Exception {
        PageImageView view = (PageImageView) activity.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(com.fenlarex.android.newafrican.R.id.page_image_view);
        // Picasso decodes on another thread, so this polls up to 100 times. Each round sleeps 20
        // ms of real time, then idles the main looper so a finished load can be delivered.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // One more idle lets layout and the redraw requested by the new drawable finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Image-pixel points (x1, 25) and (x2, 75) are mapped through the same image matrix onDraw
        // uses, so they land on the matching view pixels.
        float[] points = {x1, 25, x2, 75};
        view.getImageMatrix().mapPoints(points);
        return new int[] {drawn.getPixel((int) points[0], (int) points[1]), drawn.getPixel((int) points[2], (int) points[3])};
    }

    private static void choose(AndroidPaperActivity activity, Menu menu, int id) {
        activity.onOptionsItemSelected(menu.findItem(id));
        // Idling the main looper lets the queued broadcast delivery and any redraws run before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readerShowsPagesHighlightsTheSearchAndSurvivesRecreation() throws Exception {
        // The lower-case query matches "Nairobi summit" only because the view compares without
        // case.
        ActivityController<AndroidPaperActivity> controller = launch("nairobi", null);
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter().getCount());
        int[] colours = drawnColours(controller.get(), 25, 75);
        // Half-transparent yellow over white keeps red high but pulls blue down.
        assertTrue(Color.blue(colours[0]) < 200 && Color.red(colours[0]) > 200);
        // "Weather" does not contain the term, so its point stays unhighlighted.
        assertEquals(Color.WHITE, colours[1] | 0x03030300);

        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // Round-tripping the bundle through a real Parcel forces the saved state through actual
        // parcelling, as a system recreation would.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Relaunched without a query, the term is "", so the Nairobi point must stay
        // unhighlighted.
        colours = drawnColours(launch(null, parcel.readBundle(getClass().getClassLoader())).get(), 25, 75);
        assertEquals(Color.WHITE, colours[0] | 0x03030300);
    }

    @Test
    public void linksShowOnlyOnResumedPages() throws Exception {
        ActivityController<AndroidPaperActivity> controller = launch(null, null);
        AndroidPaperActivity activity = controller.get();
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.pager)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Image point (10, 25) sits on the Nairobi area's left edge, where an outline would fall;
        // with no query there is no fill.
        assertEquals(Color.WHITE, drawnColours(activity, 10, 75)[0] | 0x03030300);
        choose(activity, menu, R.id.action_show_links);
        // The opaque outline is drawn last, so the pixel is exactly blue.
        assertEquals(Color.BLUE, drawnColours(activity, 10, 75)[0]);
        choose(activity, menu, R.id.action_show_links);
        assertNotEquals(Color.BLUE, drawnColours(activity, 10, 75)[0]);
        // The item is toggled on while paused, and the test requires the page to still show no
        // outline after resuming.
        controller.pause();
        choose(activity, menu, R.id.action_show_links);
        controller.resume();
        assertNotEquals(Color.BLUE, drawnColours(activity, 10, 75)[0]);

        // Each item must start its screen for result with the storage-permission request code, and
        // only the bookmark manager's intent carries IS_PAPER_ACTIVITY true.
        for (int id : new int[] {R.id.action_settings, R.id.action_about, R.id.action_bookmark_manager}) {
            choose(activity, menu, id);
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(BaseActivity.REQUEST_STORAGE_PERMISSION, started.requestCode);
            assertEquals(id == R.id.action_bookmark_manager, started.intent.getBooleanExtra(BaseActivity.IS_PAPER_ACTIVITY, false));
            // The started screen is built from the intent's class name and must take the menu
            // item's title.
            BaseActivity screen = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(BaseActivity.class), started.intent).setup().get();
            assertEquals(menu.findItem(id).getTitle(), screen.getTitle());
        }
    }

    @Test
    public void emptyStoreOpensWithNoPages() {
        // Without the records file, getLocalIssues returns an empty list, so the pager reports no
        // pages.
        new File(mFolder, "issues").delete();
        assertEquals(0, ((ViewPager) launch(null, null).get().findViewById(R.id.pager)).getAdapter().getCount());
    }
}
