/*
 * Checks ScreenshotSaver.saveBitmap's contract. It returns null on success and writes a JPEG file.
 * It returns an error message for a null bitmap and for a path whose parent folder does not exist.
 */
package app.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotSaverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesBitmapAsJpeg() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(folder.getRoot(), "shot.jpg");

        // A null return means the save succeeded, and a non-null return is the error text.
        assertNull(new ScreenshotSaver().saveBitmap(bitmap, file.getPath()));

        byte[] bytes = Files.readAllBytes(file.toPath());
        // A JPEG file starts with the marker bytes FF D8.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void reportsNullBitmapAndUnopenablePath() {
        ScreenshotSaver saver = new ScreenshotSaver();
        assertEquals("Unable to create bitmap from the current view",
                saver.saveBitmap(null, new File(folder.getRoot(), "x.jpg").getPath()));

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The "missing" folder is never created, so the file cannot be opened. Only a non-null
        // message is required, not its wording.
        String message = saver.saveBitmap(bitmap, new File(folder.getRoot(), "missing/x.jpg").getPath());
        assertNotNull(message);
    }
}
