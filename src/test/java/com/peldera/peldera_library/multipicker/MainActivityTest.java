/*
 * Drives MainActivity's single and multiple image picks through the real GalleryPickActivity under
 * Robolectric. setUp writes three PNG files 3, 4 and 5 pixels wide and registers a fake media
 * store that lists them, so a thumbnail's width tells which file is shown. pick() plays the whole
 * round trip. It clicks a main-screen button, builds the picker from the started intent, taps
 * cells and finishes the picker, then feeds its result back to MainActivity.
 */
package com.peldera.peldera_library.multipicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import app.rewards.core.gallery.GalleryPickActivity;
import com.peldera.peldera_library.R;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * This is static because Robolectric creates the provider itself, so the paths reach it
     * through a class field that setUp refreshes.
     */
    static String[] paths;
    MainActivity main;

    // The device's media store: the images on disk, in column DATA
    public static class Images extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Only the images URI gets an answer. The projection becomes the cursor's columns, so
            // the picker's DATA request gets one column of paths in file order. The sort order is
            // ignored, which makes cell i show file i.
            if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(u)) return null;
            MatrixCursor c = new MatrixCursor(p);
            for (String path : paths) c.addRow(new Object[] {path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File f = dir.newFile("img" + i + ".png");
            // Widths 3 + i give 3, 4 and 5 pixels. All are under 256, so the adapter's sample size
            // is 1, and the shown bitmap keeps the file's width.
            ImageIO.write(new BufferedImage(3 + i, 2, BufferedImage.TYPE_INT_RGB), "png", f);
            paths[i] = f.getPath();
        }
        // The provider is registered under MediaStore.AUTHORITY, the authority of the images URI
        // the picker queries.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Clicks the button, runs the picker it starts, taps the cells, then presses done (or back with no taps)
    // and hands the picker's result to MainActivity
    GalleryPickActivity pick(int button, boolean done, int... taps) {
        main.findViewById(button).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        GalleryPickActivity p = Robolectric.buildActivity(GalleryPickActivity.class, request).setup().get();
        for (int t : taps) p.gridGallery.performItemClick(null, t, t);
        // In single mode a tap already finishes the picker, so back is pressed only when there
        // were no taps and done was not asked for.
        if (done) p.btnGalleryOk.performClick();
        else if (taps.length == 0) p.onBackPressed();
        assertTrue(p.isFinishing());
        // receiveResult uses the original request intent to find the request code it was started
        // with, then delivers the picker's code and data to MainActivity.
        shadowOf(main).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        return p;
    }

    int shownWidth(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pickOneShowsIt() {
        // Tapping cell 1 returns img1, which is 4 pixels wide, and the switcher is expected to
        // show child 1.
        pick(R.id.btnGalleryPick, false, 1);
        assertEquals(1, main.viewSwitcher.getDisplayedChild());
        assertEquals(4, shownWidth(main.imgSinglePick));
    }

    @Test
    public void pickTwoOfThreeShowsThemInTheGrid() {
        // Taps 2, 1, 0, 1 turn cell 1 on and then off, leaving cells 0 and 2 selected. The picker
        // returns them in grid order, so MainActivity's grid holds img0 then img2, and img2's
        // thumbnail is 5 pixels wide.
        GalleryPickActivity p = pick(R.id.btnGalleryPickMul, true, 2, 1, 0, 1);
        View marked = p.adapter.getView(0, null, p.gridGallery).findViewById(R.id.imgQueueSelected);
        assertEquals(View.VISIBLE, marked.getVisibility());
        assertEquals(View.GONE, p.adapter.getView(1, null, p.gridGallery).findViewById(R.id.imgQueueSelected).getVisibility());
        assertEquals(0, main.viewSwitcher.getDisplayedChild());
        assertEquals(2, main.galleryAdapter.getCount());
        assertEquals(paths[0], main.galleryAdapter.getItem(0).sdcardPath);
        assertEquals(paths[2], main.galleryAdapter.getItem(1).sdcardPath);
        View cell = main.galleryAdapter.getView(1, null, main.gridView);
        assertEquals(5, shownWidth((ImageView) cell.findViewById(R.id.imgQueue)));
    }

    @Test
    public void backWithNoSelectionChangesNothing() {
        pick(R.id.btnGalleryPick, false, 1);
        // Backing out of the multiple picker, then out of the single picker with no tap, must
        // leave the earlier single pick (img1, width 4) and an empty grid untouched.
        pick(R.id.btnGalleryPickMul, false);
        pick(R.id.btnGalleryPick, false);
        assertEquals(1, main.viewSwitcher.getDisplayedChild());
        assertEquals(0, main.galleryAdapter.getCount());
        assertEquals(4, shownWidth(main.imgSinglePick));
    }
}
