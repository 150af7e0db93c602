/*
 * Serves both as the program's entry point under Robolectric and as the helper set that
 * CloudSearchActivityTest shares. start runs the app's launcher activity against a local
 * TrackServer, optionally searches the query system property and prints the rows, whether the
 * no-track image shows and the last toast, then renders the window into target/screen.png. The
 * helpers follow one pattern: act on the UI, then drive the main looper with waitFor until a
 * condition holds, since results from background work only land when the looper idles.
 */
package calrolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import songsmp3.mp3musicappdownload.bestapp.ListModel;
import songsmp3.mp3musicappdownload.bestapp.R;
import trackserver.TrackServer;

/**
 * The start: Robolectric does the host's part. Starts the stand-in track server, launches the
 * launcher activity and, given -Dquery, searches it and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TrackServer server = startServer();
        try {
            Activity activity = launch();
            // Given with -Dquery=...; without it, only the screenshot is taken.
            String query = System.getProperty("query");
            if (query != null) {
                search(activity, query);
                ListAdapter rows = ((ListView) activity.findViewById(R.id.list)).getAdapter();
                for (int i = 0; i < rows.getCount(); i++) {
                    System.out.println("row: " + ((ListModel) rows.getItem(i)).getTitle());
                }
                System.out.println("no-track image shown: "
                        + (activity.findViewById(R.id.notrack_imgview).getVisibility() == View.VISIBLE));
                System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
            }
            View window = activity.getWindow().getDecorView();
            // The size comes from the layout that setup ran; a zero width or height would make
            // createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // The path is relative to the working directory, and the target folder must exist or
            // FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to target/screen.png");
        } finally {
            // The server stops even when launch, the search or the screenshot fails, which frees
            // its port.
            server.stop();
        }
    }

    static TrackServer startServer() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The server listens on base_api's port, 8765 in the test urls, and checks the app's id
        // string as client_id, so the app's own requests pass. A base_api without an explicit port
        // gives -1 here, which InetSocketAddress refuses.
        return new TrackServer(Uri.parse(context.getString(R.string.base_api)).getPort(), context.getString(R.string.id));
    }

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher Intent names the main activity, so no activity class is written into the
        // test.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the views are laid out and
        // ready for clicks.
        return Robolectric.buildActivity(main, launcher).setup().get();
    }

    /* Types the query into the search field and taps the search button. */
    static void type(Activity activity, String query) {
        View bar = activity.getActionBar().getCustomView();
        ((TextView) bar.findViewById(R.id.autoComplete)).setText(query);
        // performClick runs the button's listener at once on this thread; background work it
        // starts still needs waitFor.
        bar.findViewById(R.id.search).performClick();
    }

    /* Searches and waits until the result list is set. */
    static void search(Activity activity, String query) throws InterruptedException {
        type(activity, query);
        final ListView list = activity.findViewById(R.id.list);
        // An adapter is set only once results arrive; after an earlier search it is already set,
        // so this returns at once without waiting for the new results.
        waitFor(() -> list.getAdapter() != null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, sleeping 50 ms and idling the main looper each time, so it gives
        // up silently after about 10 seconds; the condition is checked before each sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs whatever the last step posted, even when done held from the start.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
