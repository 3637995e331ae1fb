package app.store;

/**
 * Holds one store entry. Each field stays null until its setter runs, and the getters return the
 * stored value unchanged.
 */
public class AppItem {

    public String title;
    public String imageUrl;
    public String url;

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return The image url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param imageUrl The icon url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
