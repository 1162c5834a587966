package star.app.dslrcamera.utilities;

/**
 * A picture or video size that a camera supports.
 */
public class PictureSize {
    /**
     * Both fields are final, so a size never changes after construction.
     */
    private final int width;
    private final int height;

    public PictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
