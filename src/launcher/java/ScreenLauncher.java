/*
 * Launches one app activity under Robolectric and reports what it shows. launch resolves the class
 * and builds the intent. It drives the lifecycle and drains the main looper. It then prints texts
 * through printTexts, inspects the latest dialog and renders the decor view to a PNG. Everything
 * is read after the looper idles, so work posted during setup shows up in the output.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start command: starts the activity named by -Dscreen (MainFragmentActivity by
 * default; names without the app package are resolved against it) with the intent extras given as
 * -Dextra.KEY=VALUE (strings), lets the main looper idle, prints what the screen shows (title,
 * visible texts, an open dialog) and writes target/screen.png. Run through Robolectric by surefire:
 * mvn -B -q test -Dtest=ScreenLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dscreen=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {

    private static final String APP_PACKAGE = "com.quasarel.android.localwifispeedtester";

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "MainFragmentActivity");
        Class<? extends Activity> activityClass;
        try {
            // The leading dot is dropped, so -Dscreen=.About and -Dscreen=About both give the app
            // package's About. asSubclass throws for a found class that is no Activity, and the
            // fallback is not tried then.
            activityClass = Class.forName(APP_PACKAGE + "." + screen.replaceFirst("^\\.", "")).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // Handles fully qualified names outside the app package; another
            // ClassNotFoundException here ends the run.
            activityClass = Class.forName(screen).asSubclass(Activity.class);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        for (String key : System.getProperties().stringPropertyNames()) {
            // Each property extra.KEY becomes the String extra KEY, e.g. -Dextra.mode=wifi gives
            // the extra mode with the value wifi.
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
            }
        }

        // setup runs create, start and resume and makes the window visible, so the decor view is
        // laid out before it is read.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs work posted to the main looper during setup, such as a dialog shown from a Handler,
        // before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activityClass.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        System.out.println("Texts:");
        printTexts(root);

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            // Framework AlertDialogs give title and message through their shadow. Other dialogs,
            // AppCompat ones included, are read from their views.
            if (dialog instanceof android.app.AlertDialog) {
                ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog);
                System.out.println("  Title: " + shadow.getTitle());
                System.out.println("  Message: " + shadow.getMessage());
            } else {
                printTexts(dialog.findViewById(androidx.appcompat.R.id.alertTitle), "  Title: ");
                printTexts(dialog.findViewById(android.R.id.message), "  Message: ");
            }
            // A dialog of neither AlertDialog kind gives null buttons, which printTexts ignores.
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                        : dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which) : null;
                printTexts(button, "  Button: ");
            }
        }

        // createBitmap rejects a zero width or height, so this needs the layout that setup
        // performed.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void printTexts(View view) {
        printTexts(view, "  ");
    }

    /** Prints the text of each shown TextView (buttons included) in and under the view. */
    private static void printTexts(View view, String prefix) {
        // isShown is false when the view or an ancestor is not visible, so hidden subtrees are
        // skipped whole. A null view covers absent ids and missing buttons.
        if (view == null || !view.isShown()) {
            return;
        }
        // A TextView with text is printed and ends the walk on that branch; an empty one prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), prefix);
            }
        }
    }
}
