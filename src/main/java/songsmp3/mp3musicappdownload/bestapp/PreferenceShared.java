/*
 * addFavorite reads the stored array text, or an empty array when nothing is stored yet, appends
 * the product's name and writes the whole array back, so duplicates are kept and entries stay in
 * the order they were added.
 */
package songsmp3.mp3musicappdownload.bestapp;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the playlist in the app's SharedPreferences as a JSON array of strings.
 */
public class PreferenceShared {
    public static final String PREFS_NAME = "playlist";
    public static final String FAVORITES = "favorites";

    public void addFavorite(Context context, ProductModel product) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray favorites = new JSONArray(preferences.getString(FAVORITES, "[]"));
            favorites.put(product.getName());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the new array.
            preferences.edit().putString(FAVORITES, favorites.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
