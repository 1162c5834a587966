package star.app.dslrcamera.activities;

/**
 * Static state outlives each test, so whoever sets from_home must reset it.
 */
public class ShareActivity {
    /**
     * Set when sharing was started from the home screen; PictureActivity then returns to it.
     */
    public static boolean from_home;
}
