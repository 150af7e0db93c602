/*
 * Robolectric tests that drive the launcher's search screen against a local TrackServer. Each test
 * starts the server and launches the activity in setUp, acts through the StartApp helpers, and
 * checks the list adapter, the no-track image, toasts, the stored playlist and started activities.
 * Several tests swap AsyncTask's executor for a PausedExecutorService so that they choose when
 * background work runs relative to other steps such as going offline or starting a second search.
 */
package calrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import songsmp3.mp3musicappdownload.bestapp.PreferenceShared;
import songsmp3.mp3musicappdownload.bestapp.R;
import trackserver.TrackServer;
import util.MediaPlayerPlay;

@RunWith(RobolectricTestRunner.class)
public class CloudSearchActivityTest {
    private static final String OFFLINE = "Internet Connection is Not Available";
    private TrackServer server;
    private CloudSearchActivity activity;
    private ListView list;
    /**
     * Tasks submitted here wait until runAll, so a test can act between a search's tap and its
     * background step.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        // startServer takes its port from base_api, so the app's requests reach this server.
        server = StartApp.startServer();
        activity = (CloudSearchActivity) StartApp.launch();
        list = activity.findViewById(R.id.list);
    }

    @After
    public void tearDown() {
        // Stopping here frees the port for the next test's server.
        server.stop();
    }

    private View row(int position) {
        // getChildAt counts only the children on screen, so this matches adapter positions only
        // while the list is scrolled to its top.
        return list.getChildAt(position);
    }

    private void goOffline() {
        // With no active network the shadowed ConnectivityManager reports the device as offline to
        // the app.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launcherOpensSearchScreen() {
        View bar = activity.getActionBar().getCustomView();
        assertTrue(bar.findViewById(R.id.autoComplete) instanceof AutoCompleteTextView);
        assertTrue(bar.findViewById(R.id.search).isShown());
        // The no-track image starts hidden before any search.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
    }

    @Test
    public void showDialogZeroOpensDownloadDialog() {
        activity.showDialog(CloudSearchActivity.DIALOG_DOWNLOAD_PROGRESS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchShowsMatchingRows() throws Exception {
        StartApp.search(activity, "rock music");
        // Four tracks match, in the server's catalogue order, so row 1 is the second matching
        // title.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Soft Rock Music", ((TextView) row(1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
    }

    @Test
    public void searchWithNoMatchShowsNoTrackImage() throws Exception {
        StartApp.search(activity, "no such song");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
    }

    @Test
    public void newSearchKeepsShownRowsUntilItsOwnAreSet() throws Exception {
        StartApp.search(activity, "rock music");
        // From here on, AsyncTasks queue on background instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background);
        StartApp.type(activity, "rock & roll");
        // Runs the second search's background step only; its result reaches the UI when the main
        // looper idles, so the first search's four rows are still shown.
        background.runAll();
        assertEquals(4, list.getAdapter().getCount());
        // With a condition that is already true, waitFor never sleeps and just idles the main
        // looper once, which delivers the empty result.
        StartApp.waitFor(() -> true);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        // An empty query is refused before any request, so no adapter is ever set.
        StartApp.type(activity, "");
        assertEquals("Search can not be Empty", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void serverDownShowsToastAndNoTrackImage() throws Exception {
        // With the server stopped the request fails and the test expects a toast plus the no-track
        // image.
        server.stop();
        StartApp.search(activity, "rock");
        assertEquals("Server is Not Responding!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
    }

    @Test
    public void offlineSearchAndPlayAreRefused() throws Exception {
        StartApp.search(activity, "rock music");
        goOffline();
        row(0).findViewById(R.id.play).performClick();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Resetting means the next assert can only pass on a toast raised by the jazz search.
        ShadowToast.reset();
        StartApp.type(activity, "jazz");
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkLostBeforeFirstSearchRunsKeepsScreen() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        StartApp.type(activity, "jazz");
        // The search passed its connectivity check at tap time; the network goes away before its
        // task runs, and the test still expects the offline toast and no adapter.
        goOffline();
        background.runAll();
        StartApp.waitFor(() -> true);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void typingOffersMatchingTitles() throws Exception {
        AutoCompleteTextView field = activity.getActionBar().getCustomView().findViewById(R.id.autoComplete);
        // Two characters meet AutoCompleteTextView's default threshold of 2, so filtering starts
        // off the UI thread; waitFor idles the main looper until results are published.
        field.setText("ro");
        final ListAdapter offered = field.getAdapter();
        StartApp.waitFor(() -> offered.getCount() > 0);
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < offered.getCount(); i++) {
            titles.add(offered.getItem(i));
        }
        // Seven titles containing ro in any case, in catalogue order; Country Roads Home shows
        // that a match anywhere in the title counts, not only at a word start.
        assertEquals(Arrays.asList("Rock Music Forever", "Soft Rock Music", "Rock Music Live", "Rocking Chair Blues",
                "Classic Rock Anthem", "Country Roads Home", "Rock Music Radio"), titles);
    }

    @Test
    public void addKeepsTracksInPlaylist() throws Exception {
        StartApp.search(activity, "rock music");
        row(0).findViewById(R.id.add).performClick();
        row(1).findViewById(R.id.add).performClick();
        assertEquals("SONG IS ADDED TO PLAYLIST", ShadowToast.getTextOfLatestToast());
        String kept = activity.getSharedPreferences(PreferenceShared.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PreferenceShared.FAVORITES, null);
        // Each stored entry is the row's title, the text spaceandroidstudio and the track id run
        // together, for example Soft Rock Music, then spaceandroidstudio, then 102; the two taps
        // are kept in tap order.
        assertEquals("[\"Rock Music Foreverspaceandroidstudio101\",\"Soft Rock Musicspaceandroidstudio102\"]", kept);
    }

    @Test
    public void playStartsPlayerOnStreamUrl() throws Exception {
        // Robolectric's MediaPlayer shadow needs media info for a source before preparation can
        // succeed; this gives every source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StartApp.search(activity, "rock music");
        row(1).findViewById(R.id.play).performClick();
        // The Play tap may go through background work before starting the player activity, so the
        // test polls for the Intent.
        StartApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Row 1 has track id 102, so its stream url is the base_api host and port followed by
        // /tracks/102/stream.
        String url = "http://localhost:8765/tracks/102/stream?client_id=stubclient";
        assertEquals(MediaPlayerPlay.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("song"));
        // Also requires that some dialog was shown, since getLatestDialog gives null when none
        // was.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Building the activity from the started Intent runs its onCreate, which sets the source
        // and calls prepareAsync.
        MediaPlayerPlay playing = Robolectric.buildActivity(MediaPlayerPlay.class, started).setup().get();
        // Idling the main looper lets the asynchronous preparation complete, so onPrepared calls
        // start.
        StartApp.waitFor(() -> true);
        // player is private, so reflection reads it to reach its shadow.
        Field field = MediaPlayerPlay.class.getDeclaredField("player");
        field.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(playing));
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }
}
