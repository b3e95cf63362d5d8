package app.rewards.core.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// Opens the picker for several images; the activity gets them back with request code 200
public class MultiPickClickListener implements View.OnClickListener {
    private final Activity activity;

    public MultiPickClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, GalleryPickActivity.class).setAction(GalleryPickActivity.ACTION_MULTIPLE_PICK), 200);
    }
}
