/*
 * Lists every image the media store returns, newest first, in a grid and hands the choice back to
 * the activity that started it. The intent action sets one multiple flag in onCreate. The
 * adapter's mode, the tap handler and the done button's visibility all follow that flag. In single
 * mode a tap sets RESULT_OK with the path and finishes. In multiple mode taps flip
 * ImageItem.selected, and done gathers the flagged paths. Leaving by back keeps the default
 * canceled result.
 */
package app.rewards.core.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.peldera.peldera_library.R;

import java.util.ArrayList;

// Lists the device's images. ACTION_PICK returns the tapped one in "single_path"; ACTION_MULTIPLE_PICK
// toggles taps and returns the selected ones, in grid order, in "all_path" when done is pressed.
public class GalleryPickActivity extends Activity {
    public static final String ACTION_PICK = "app.rewards.core.gallery.ACTION_PICK";
    public static final String ACTION_MULTIPLE_PICK = "app.rewards.core.gallery.ACTION_MULTIPLE_PICK";

    public GalleryAdapter adapter;
    public GridView gridGallery;
    public Button btnGalleryOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_pick);
        // Any action other than ACTION_MULTIPLE_PICK, including no action, means single pick.
        final boolean multiple = ACTION_MULTIPLE_PICK.equals(getIntent().getAction());

        adapter = new GalleryAdapter(this);
        adapter.setMultiplePick(multiple);
        // The photo list is loaded once here and is not refreshed while the screen stays open.
        adapter.addAll(getGalleryPhotos());
        gridGallery = (GridView) findViewById(R.id.gridPick);
        gridGallery.setAdapter(adapter);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = adapter.getItem(position);
                if (multiple) {
                    // The flag lives on the adapter's own ImageItem, so the redraw below shows or
                    // hides its frame.
                    item.selected = !item.selected;
                    adapter.notifyDataSetChanged();
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("single_path", item.sdcardPath));
                    finish();
                }
            }
        });

        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setVisibility(multiple ? View.VISIBLE : View.GONE);
        btnGalleryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<String>();
                // This walks in adapter order, which is the query's order, not the order of taps.
                // For example, tapping cells 2, 1, 0, 1 leaves cells 0 and 2 selected, and they
                // come back as cell 0 then cell 2. With nothing selected, an empty array is still
                // returned with RESULT_OK.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).selected) {
                        paths.add(adapter.getItem(i).sdcardPath);
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("all_path", paths.toArray(new String[0])));
                finish();
            }
        });
    }

    private ArrayList<ImageItem> getGalleryPhotos() {
        ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
        // DATE_ADDED DESC puts the newest images first. A null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // getColumnIndexOrThrow throws if the cursor has no DATA column.
                item.sdcardPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                photos.add(item);
            }
            cursor.close();
        }
        return photos;
    }
}
