package app.rewards.core.gallery;

// An image file on the device; selected marks it in multiple-pick mode
public class ImageItem {
    public String sdcardPath;
    public boolean selected;
}
