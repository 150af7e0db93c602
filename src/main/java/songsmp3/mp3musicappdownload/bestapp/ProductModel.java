/*
 * Immutable wrapper around one string, which PreferenceShared stores as a playlist entry.
 */
package songsmp3.mp3musicappdownload.bestapp;

/**
 * One playlist entry: title and url entry joined into one string.
 */
public class ProductModel {
    private final String name;

    public ProductModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
