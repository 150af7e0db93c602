/*
 * Supplies an AutoCompleteTextView with track titles. Its Filter runs a blocking search request
 * for the typed text off the UI thread, then replaces the adapter's items with the titles found on
 * the UI thread. HandleJSON does the fetch and parse, and only the names are kept.
 */
package mp3jamendomusic;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

import songsmp3.mp3musicappdownload.bestapp.HandleJSON;
import songsmp3.mp3musicappdownload.bestapp.R;

/**
 * Offers the titles of the tracks that the search address finds for the typed text.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

    public SuggestionAdapter(Context context, String nameFilter) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            /* Runs off the UI thread; Filter catches what it throws and offers nothing. */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    // The typed text is percent-encoded and appended to base_api, which must
                    // already carry a query for the & to join onto; the request asks for at most
                    // 10 tracks.
                    HandleJSON json = new HandleJSON(getContext().getString(R.string.base_api) + "&q="
                            + android.net.Uri.encode(constraint.toString()) + "&limit=10");
                    json.fetchSongJSON();
                    results.values = json.get_names();
                    // count always equals the size of values, since getCountValue returns
                    // names.size().
                    results.count = json.getCountValue();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first means a null result, such as for a null constraint, leaves the
                // dropdown empty rather than showing old titles.
                clear();
                if (results.values != null) {
                    addAll((List<String>) results.values);
                }
            }
        };
    }
}
