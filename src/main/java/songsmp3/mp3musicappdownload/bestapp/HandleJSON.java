/*
 * Holds one request url; fetchSongJSON reads the whole response, parses it as a JSON array and
 * appends each track's id, title and artwork url to three parallel lists, so index i in each
 * describes the same track. The getters return the live lists, so they are only complete after
 * fetchSongJSON returns. The fetch blocks on the network, which is why SuggestionAdapter calls it
 * from its filter's background step.
 */
package songsmp3.mp3musicappdownload.bestapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches a search address and parses its JSON array of tracks (id, title, artwork_url).
 */
public class HandleJSON {
    private final String url;
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> ids = new ArrayList<String>();
    private final ArrayList<String> images = new ArrayList<String>();
    /**
     * true until fetchSongJSON has ended, on success and on failure alike
     **/
    public volatile boolean parsingComplete = true;

    public HandleJSON(String url) {
        this.url = url;
    }

    /* A failed read or bad JSON is thrown on unchecked. */
    public void fetchSongJSON() {
        try (InputStream in = new URL(url).openStream()) {
            // The body must be a top-level JSON array; an object or plain error text fails here as
            // a JSONException.
            JSONArray tracks = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                // getString throws when id or title is missing, which stops the loop; tracks added
                // before that one stay in the lists.
                ids.add(track.getString("id"));
                names.add(track.getString("title"));
                // A missing or JSON null artwork_url becomes a Java null rather than the text
                // null, which Mp3CustomAdapter treats as no artwork.
                images.add(track.isNull("artwork_url") ? null : track.getString("artwork_url"));
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        } finally {
            parsingComplete = false;
        }
    }

    public int getCountValue() {
        return names.size();
    }

    public ArrayList<String> get_names() {
        return names;
    }

    public ArrayList<String> Listurls() {
        return ids;
    }

    public ArrayList<String> get_images() {
        return images;
    }
}
