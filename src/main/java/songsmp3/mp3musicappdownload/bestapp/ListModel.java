/*
 * Mutable holder for one search result; all three fields start null until the setters run, and
 * Mp3CustomAdapter reads title and image to draw a row.
 */
package songsmp3.mp3musicappdownload.bestapp;

/**
 * One track row: its id (the url entry), title and artwork url.
 */
public class ListModel {
    private String url;
    private String title;
    private String image;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
