package com.obletec.comment.ui;

import host.AppLauncher;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The comment's photo picker: the phone's pictures are grouped by folder and the fullest folder is
 * shown (its JPEG and PNG files only); picks stop at the caller's limit, and "done" hands the
 * picked paths back under "pathList" with result 8.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PhotoSelectActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The phone's picture index (MediaStore), which Robolectric's device lacks: the given files. */
    private static void indexPictures(final File... pictures) {
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                for (File picture : pictures) {
                    cursor.addRow(new Object[] {picture.getAbsolutePath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    @Test
    public void theFullestFolderIsShownAndThePicksGoBackUpToTheLimit() throws Exception {
        File camera = folder.newFolder("Camera");
        File a = new File(camera, "a.jpg");
        File b = new File(camera, "b.png");
        File c = new File(camera, "c.jpeg");
        for (File f : Arrays.asList(a, b, c, new File(camera, "notes.txt"))) {
            f.createNewFile();
        }
        File other = new File(folder.newFolder("Other"), "d.jpg");
        other.createNewFile();
        indexPictures(a, other, b, c);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class).putExtra("max_size", 2);
        PhotoSelectActivity page = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        waitFor(() -> page.gridView.getAdapter() != null);
        assertEquals(camera.getAbsolutePath(), page.imageDir.getAbsolutePath());
        assertEquals(3, page.gridView.getAdapter().getCount());
        assertEquals(2, page.dirItems.size());

        for (int i = 0; i < 3; i++) {
            View cell = page.gridView.getChildAt(i - page.gridView.getFirstVisiblePosition());
            AppLauncher.tap(cell.findViewById(com.renvilia.reader.ui.R.id.id_item_image));
        }
        // the third pick is over the limit of two
        assertEquals(2, page.selectedImages.size());

        AppLauncher.tap(page.finishButton);
        assertEquals(8, shadowOf(page).getResultCode());
        ArrayList<String> paths = shadowOf(page).getResultIntent().getStringArrayListExtra("pathList");
        assertEquals(2, paths.size());
        assertEquals(page.imageDir.getAbsolutePath() + "/" + page.imageNames.get(0), paths.get(0));
    }
}
