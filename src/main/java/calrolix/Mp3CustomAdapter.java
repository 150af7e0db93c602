/*
 * Feeds a ListView from a shared list of ListModel rows, filling each recycled list_row with a
 * title, artwork and two buttons. Taps on Play and Add go back to the owning CloudSearchActivity
 * with the row's position, so that activity must still index the same list when the tap arrives.
 * Artwork is fetched on a background pool and set on the UI thread only if the ImageView's tag
 * still holds the url it was fetched for, because a recycled row can be bound to another track in
 * the meantime.
 */
package calrolix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import songsmp3.mp3musicappdownload.bestapp.ListModel;
import songsmp3.mp3musicappdownload.bestapp.R;

/**
 * Rows of the search result list: artwork, title, Play and Add.
 */
public class Mp3CustomAdapter extends BaseAdapter {
    private final CloudSearchActivity activity;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next getCount or
     * getView.
     */
    private final ArrayList<ListModel> data;

    public Mp3CustomAdapter(CloudSearchActivity activity, ArrayList<ListModel> data, Resources res) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list itself does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        // A recycled row keeps its old listeners, text and image, so every part of it is set again
        // below on each call.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
        }
        ListModel item = data.get(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        ImageView image = row.findViewById(R.id.image);
        // The placeholder goes in first so that a recycled row never shows the previous track's
        // artwork while the new one loads.
        image.setImageResource(R.drawable.art_placeholder);
        // The tag records which url this view now waits for, and loadImage compares against it. A
        // null image url sets the tag to null, so any earlier load for this view no longer matches
        // and is dropped.
        image.setTag(item.getImage());
        if (item.getImage() != null) {
            loadImage(image, item.getImage());
        }
        row.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onPlayButtonClick(position);
            }
        });
        row.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onPlayListClick(position);
            }
        });
        return row;
    }

    /* Loads the artwork off the UI thread; the placeholder stays when it can't. */
    private void loadImage(final ImageView image, final String url) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream gives null for data that is not an image, and the UI step then
                    // leaves the placeholder.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The row may show another track by now.
                            if (bitmap != null && url.equals(image.getTag())) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A bad url or a network error ends here with only a printed trace.
                    e.printStackTrace();
                }
            }
        });
    }
}
