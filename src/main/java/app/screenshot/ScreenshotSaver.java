package app.screenshot;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotSaver {

    private static String defaultDirectory = "/sdcard/wifispeedtest";

    String directory;

    public ScreenshotSaver() {
        this.directory = defaultDirectory;
    }

    /**
     * Returns null on success, or an error message when the bitmap is null, the file cannot be
     * opened or closed, or the bitmap cannot be written.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return "Unable to create bitmap from the current view";
        }

        File imageFile = new File(path);
        // Any old file is removed first. The result of delete is ignored, so a failure only shows
        // if opening the stream then fails.
        imageFile.delete();

        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(imageFile);
        } catch (FileNotFoundException ex) {
            return ex.getMessage();
        }

        // 100 is the top of the 0-100 JPEG quality range.
        int quality = 100;
        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

        try {
            outputStream.close();
        } catch (IOException ex) {
            return ex.getMessage();
        }

        return written ? null : "Unable to write the bitmap to " + path;
    }

}
