/*
 * Lets the user search for songs from an action-bar field, shows the matches in a list, and lets a
 * row be played or saved to a playlist. A search click builds searchurl and starts LoadingData,
 * whose background step calls getListData to refill three parallel lists (titles, urls, images)
 * from a HandleJSON; onPostExecute then calls setListData, which turns them into ListModel rows
 * and a fresh adapter. onPlayButtonClick and onPlayListClick take a row position; the first runs
 * LoadingSong, which joins profileid with that row's url into a stream URL and opens
 * MediaPlayerPlay, and the second stores title and url through PreferenceShared. Entry i of
 * titletext, urlstext, imgtext and CustomListViewValuesArr describes the same song, so the four
 * lists must be filled and cleared together.
 */
package calrolix;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import customloadtoast.LoadToast;

import java.util.ArrayList;
import java.util.List;

import mp3jamendomusic.SuggestionAdapter;

import songsmp3.mp3musicappdownload.bestapp.HandleJSON;
import songsmp3.mp3musicappdownload.bestapp.ListModel;
import songsmp3.mp3musicappdownload.bestapp.PreferenceShared;
import songsmp3.mp3musicappdownload.bestapp.ProductModel;
import songsmp3.mp3musicappdownload.bestapp.R;

import util.MediaPlayerPlay;

public class CloudSearchActivity extends Activity {
    /**
     * Mp3Custom adapter object
     **/
    Mp3CustomAdapter adapter;
    /**
     * Progress dialog objects
     **/
    private TransparentProgressDialog pDialog;
    private ProgressDialog mProgressDialog;


    /**
     * Set to this activity in setListData and handed to each new Mp3CustomAdapter.
     */
    public CloudSearchActivity CustomListView = null;
    /**
     * Array list for listview data
     **/
    public ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();

    /**
     * Handles JSON object
     **/
    private HandleJSON obj;
    private InterstitialAd interstitial;
    /**
     * Ad unit id for the interstitial requested in onCreate.
     */
    private static final String AD_UNIT_ID_INSERTIAL = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Created in onCreate; onPlayListClick saves songs through it.
     */
    PreferenceShared sharedPreference;
    /**
     * Replaced by a new one-element list on every playlist add.
     */
    List<ProductModel> products;
    /**
     * Id handled by onCreateDialog; any other id yields no dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * arraylist for the inserting title in listview
     **/
    ArrayList<String> titletext = new ArrayList<String>();


    /**
     * arraylist for the inserting url in listview
     **/
    ArrayList<String> urlstext = new ArrayList<String>();
    /**
     * Image URLs, kept at the same indices as titletext and urlstext.
     */
    ArrayList<String> imgtext = new ArrayList<String>();
    /**
     * Static, so it is shared by all instances. onPlayListClick stores a title here, but
     * onPlayButtonClick stores the url entry, so its meaning depends on the last click.
     */
    static String title;
    /**
     * Base of every stream URL; starts as the songurl_api resource and is rewritten by call.
     */
    String profileid;

    ImageView notrack_imge;
    /**
     * listview object
     **/
    ListView list;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Result count from the most recent parse; it bounds both fill loops.
     */
    int main_count_limit;
    /**
     * Written by the search click and read by getListData on the background thread.
     */
    String searchurl;
    /**
     * Incremented on every search click, even when the query is empty or there is no connection.
     */
    int counter = 0;
    /**
     * Row chosen by the last click handler; LoadingSong reads it in its background step.
     */
    int item_postion;
    /*  Size of device */
    int height;

    /**
     * stream url of the selected song
     **/
    String final_url;
    /**
     * Kept as a field because hide_keyboard needs its window token.
     */
    ImageButton imgbtn;
    /**
     * LoadToast instance
     **/
    LoadToast lt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(CloudSearchActivity.this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
        //Configure the action bar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        // Enabling Action Bar Background
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#C63421"));
        actionBar.setBackgroundDrawable(colorDrawable);
        //Set the custom view
        LayoutInflater inflator = LayoutInflater.from(CloudSearchActivity.this);
        // Inflated without a parent because it is attached later as the action bar's custom view.
        @SuppressLint("InflateParams") View v = inflator.inflate(R.layout.customsearch_actionbar, null);
        final AutoCompleteTextView textView = v.findViewById(R.id.autoComplete);
        imgbtn = v.findViewById(R.id.search);
        textView.setAdapter(new SuggestionAdapter(CloudSearchActivity.this, textView.getText().toString()));
        // The hint and its colour are set on every focus change, both when focus is gained and
        // when it is lost.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                textView.setHint("Search Here ...");
                textView.setHintTextColor(getResources().getColor(R.color.white));
            }
        });
        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counter = counter + 1;
                //check if the device is connected to the internet or not
                if (isConnected()) {
                    String query = textView.getText().toString();
                    // Only a zero-length query is rejected; a query of spaces is encoded and sent.
                    if (query.isEmpty()) {
                        Toast.makeText(CloudSearchActivity.this, "Search can not be Empty", Toast.LENGTH_LONG).show();
                    } else {
                        // Reserved characters are encoded. For example, "rock music" gives a URL ending
                        // in "&q=rock%20music&limit=80".
                        query = Uri.encode(query);
                        // The limit parameter caps the request at 80 results.
                        searchurl = getResources().getString(R.string.base_api) + "&q=" + query + "&limit=80";
                        // A new task is created per click because an AsyncTask instance can be
                        // executed only once.
                        new LoadingData().execute();
                    }
                } else {
                    //show a toast message if the data connection is not available
                    Toast toast = Toast.makeText(CloudSearchActivity.this, "Internet Connection is Not Available", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        actionBar.setCustomView(v);
        //Set the content view
        setContentView(R.layout.customlayout_list);
        sharedPreference = new PreferenceShared();
        ///get the current display
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        /** Size of current device  **/
        height = size.y;
        // Offset for the loading toast. For example, a screen 1920 px tall gives 1920 / 2 - 100 =
        // 860.
        height = (height / 2) - 100;
        //prepare the base url for the song url
        profileid = getResources().getString(R.string.songurl_api);
        //call the the function
        call(profileid);
        // Must exist before any play click, since LoadingSong.onPreExecute shows it.
        pDialog = new TransparentProgressDialog(CloudSearchActivity.this, R.drawable.spinner);
        notrack_imge = findViewById(R.id.notrack_imgview);
        notrack_imge.setVisibility(View.INVISIBLE);
        // Turns off all StrictMode thread checks on API levels above 9, so disk or network work on
        // the main thread is not reported.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        startAppAd.showAd();
        startAppAd.loadAd();
        interstitial = new InterstitialAd(CloudSearchActivity.this /* Context */);
        // Set the adUnitId
        interstitial.setAdUnitId(AD_UNIT_ID_INSERTIAL);
        // Create ad request.
        AdRequest adRequestinsertial = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequestinsertial);
        // Shows the interstitial as soon as it finishes loading, with no user action.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

        });
    }

    /****** Function to set data in ArrayList *************/
    public void setListData() {
        CustomListView = CloudSearchActivity.this;
        //class-data
        Resources res = getResources();
        list = findViewById(R.id.list);
        // getListData replaces CustomListViewValuesArr with a new list on each search, so a new
        // adapter is bound here to the current list before the rows are added.
        adapter = new Mp3CustomAdapter(CustomListView, CustomListViewValuesArr, res);
        list.setAdapter(adapter);
        while (obj.parsingComplete) ;
        // Uses the same count that getListData used, so indices below it exist in all three string
        // lists.
        main_count_limit = obj.getCountValue();
        // A count of zero shows the no-track image and leaves the list empty.
        if (main_count_limit == 0) {
            notrack_imge.setVisibility(View.VISIBLE);
        } else {
            notrack_imge.setVisibility(View.INVISIBLE);
            //using the loop prepare the the arraylist
            for (int i = 0; i < main_count_limit; i++) {

                // One model per result, taking entry i from each parallel list.
                final ListModel sched = new ListModel();
                /***ArrayList for the the url inserting**/
                sched.setUrl(urlstext.get(i));
                /******* Title Sets into Model ********/
                sched.setTitle(titletext.get(i));
                /***ArrayList for the the Image url inserting**/
                sched.setImage(imgtext.get(i));
                //add the model in arraylist
                CustomListViewValuesArr.add(sched);
            }
        }
    }

    /***************
     * this function is used for gettting the data from the server in array list
     ***/
    public void getListData() {
        // All four lists are emptied together so a new search never mixes indices with the
        // previous one. The shown adapter keeps the old rows.
        CustomListViewValuesArr = new ArrayList<ListModel>();
        titletext.clear();
        imgtext.clear();
        urlstext.clear();
        // A fresh parser per search, built from the searchurl of the latest click.
        obj = new HandleJSON(searchurl);
        obj.fetchSongJSON();
        while (obj.parsingComplete) ;
        main_count_limit = obj.getCountValue();
        // If any list from obj is shorter than the count, get throws; LoadingData catches this,
        // shows a toast and still returns true, so setListData runs on partly filled lists.
        for (int i = 0; i < main_count_limit; i++) {
            titletext.add(obj.get_names().get(i));
            urlstext.add(obj.Listurls().get(i));
            imgtext.add(obj.get_images().get(i));
        }
    }

    /**
     * Does not read mycall; it only rewrites the field.
     */
    protected void call(final String mycall) {
        profileid = profileid.replace("songs", "tracks");
    }

    /**
     * Joins the row's title and url with a fixed separator. For example, title "Intro" and url
     * "42" are stored as "Intro" + "spaceandroidstudio" + "42". The toast is shown after
     * addFavorite returns, without checking any result.
     */
    public void onPlayListClick(int mPosition) {
        item_postion = mPosition;
        title = titletext.get(item_postion);
        String songid = urlstext.get(item_postion);
        String song = title + "spaceandroidstudio" + songid;
        products = new ArrayList<ProductModel>();
        products.add(new ProductModel(song));
        sharedPreference.addFavorite(CloudSearchActivity.this, products.get(0));
        Toast.makeText(CloudSearchActivity.this, "SONG IS ADDED TO PLAYLIST", Toast.LENGTH_SHORT).show();
    }

    /**
     * LoadingSong finds the row through item_postion, not through title.
     */
    public void onPlayButtonClick(int mPosition) {
        item_postion = mPosition;
        /* fetch song url**/
        title = urlstext.get(item_postion);
        /**checking the internet connection*/
        if (isConnected()) {
            new LoadingSong().execute();
        } else {
            Toast toast = Toast.makeText(CloudSearchActivity.this, "Internet Connection is Not Available", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /* Creates the download progress dialog */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id other than DIALOG_DOWNLOAD_PROGRESS.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                mProgressDialog = new ProgressDialog(CloudSearchActivity.this);
                mProgressDialog
                        .setMessage("Downloading Song Please Be Patience....Downloading Depend on your Internet Speed ");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                // Not cancelable, so back cannot close it; the code that triggers the download
                // must dismiss it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                dialog = mProgressDialog;
        }
        return dialog;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network; that counts as not
        // connected.
        return (networkInfo != null && networkInfo.isConnected());
    }
    // Back press
    @Override
    public void onBackPressed() {
        // Keeps the default behaviour, which finishes the activity.
        super.onBackPressed();
    }
    /**
     * Returns a three-way result: null when offline, so no rows are built, and true otherwise,
     * even after an exception.
     */
    class LoadingData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The vertical offset comes from height, which is computed in onCreate.
            lt = new LoadToast(CloudSearchActivity.this).setText("Please Wait !!").setTranslationY(height).show();
            lt.setTextColor(Color.BLACK).setBackgroundColor(Color.WHITE).setProgressColor(Color.parseColor("#0078D7"));
            hide_keyboard();
        }
        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                //checking connection network
                if (isConnected()) {
                    //fetching data from the server
                    getListData();
                } else {
                    //if the connection is not available popup show; toasts must run on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(CloudSearchActivity.this, "Internet Connection is Not Available", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                    // A null result makes onPostExecute skip setListData, but the loading toast is
                    // still marked as successful.
                    return null;
                }

            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Server is Not Responding!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Reached after both success and a caught exception.
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean result) {
            if (result != null) {
                setListData();
            }
            //success message
            lt.success();
        }
    }

    public void hide_keyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the keyboard without any extra hide conditions.
        mgr.hideSoftInputFromWindow(imgbtn.getWindowToken(), 0);
    }

    /**
     * Builds the stream URL for the row at item_postion and opens the player. It returns null on
     * failure, which stops the launch.
     */
    class LoadingSong extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                // Throws when item_postion is outside the current list; the catch then shows a
                // toast and the method returns null.
                ListModel tempValues = CustomListViewValuesArr.get(item_postion);
                // For example, profileid ".../tracks/" and url "42" give
                // ".../tracks/42/stream?client_id=" followed by the id string resource.
                final_url = profileid + tempValues.getUrl() + "/stream?client_id=" + getResources().getString(R.string.id);
                return true;
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Server is Not Responding!!!", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(final Boolean result) {
            // Dismissed before the result check so the spinner closes on failure as well.
            pDialog.dismiss();
            if (result == null) {
                return;
            }
            //launch the media player
            Intent intent = new Intent(CloudSearchActivity.this, MediaPlayerPlay.class);
            // MediaPlayerPlay gets the mode under "option" and the stream URL under "song".
            intent.putExtra("option", "ismp3");
            intent.putExtra("song", final_url);
            startActivity(intent);
        }
    }

    /**
     * Custom progress class for show the progress dialog
     */
    private class TransparentProgressDialog extends Dialog {

        private ImageView iv;

        /**
         * A non-cancelable dialog centred horizontally, whose only content is one ImageView
         * showing the given drawable.
         */
        public TransparentProgressDialog(Context context, int resourceIdOfImage) {
            super(context, R.style.TransparentProgressDialog);
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iv = new ImageView(context);
            iv.setImageResource(resourceIdOfImage);
            layout.addView(iv, params);
            addContentView(layout, params);
        }

        @Override
        public void show() {
            super.show();
            // Turns the image a full circle around its own centre every 3000 ms, at constant
            // speed, repeating without end.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            // A new animation is attached on every show, so each show starts its rotation from
            // zero.
            iv.setAnimation(anim);
            iv.startAnimation(anim);
        }
    }
}
