package app.rewards.core.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// Opens the picker for one image; the activity gets it back with request code 100
public class PickClickListener implements View.OnClickListener {
    private final Activity activity;

    public PickClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, GalleryPickActivity.class).setAction(GalleryPickActivity.ACTION_PICK), 100);
    }
}
