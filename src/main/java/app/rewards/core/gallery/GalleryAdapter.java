/*
 * Backs a grid of device images. A picker fills it through addAll, and each cell shows a
 * downscaled thumbnail of its file. A selection frame appears on a cell only when multiple-pick
 * mode is on and that item is marked selected. Every change to the list or the mode calls
 * notifyDataSetChanged, so the grid redraws.
 */
package app.rewards.core.gallery;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldera.peldera_library.R;

import java.util.ArrayList;

// Grid cells of image files; in multiple-pick mode a frame marks the selected ones
public class GalleryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * getItem returns these same ImageItem objects, so when a caller flips selected on one,
     * getView shows the change after the next redraw.
     */
    private final ArrayList<ImageItem> data = new ArrayList<ImageItem>();
    private boolean isActionMultiplePick;

    public GalleryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ImageItem> files) {
        data.addAll(files);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, parent, false);
        }
        ImageItem item = data.get(position);

        // Decoded at about a cell's size, not the photo's
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. The second decodes with a sample size that
        // brings the longer side near 256. A 4000x3000 photo gives 4000/256 = 15; the decoder may
        // round that down to a power of two. A 300x200 image gives 1. Anything under 256 on both
        // sides gives 0, which is lifted to 1, so small files keep their full size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.sdcardPath, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        ((ImageView) convertView.findViewById(R.id.imgQueue)).setImageBitmap(BitmapFactory.decodeFile(item.sdcardPath, options));

        // In single-pick mode the frame stays hidden even for an item whose selected flag is set.
        convertView.findViewById(R.id.imgQueueSelected).setVisibility(isActionMultiplePick && item.selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
