/*
 * Lets the user pick one image or several from the device and shows the result in a ViewSwitcher.
 * init binds the views, sets child 1 as the displayed child and attaches PickClickListener and
 * MultiPickClickListener to the two buttons. onActivityResult handles results 100 and 200: it
 * decodes one file path into imgSinglePick, or wraps several paths into ImageItems for the grid's
 * GalleryAdapter.
 */
package com.peldera.peldera_library.multipicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.peldera.peldera_library.R;

import app.rewards.core.gallery.GalleryAdapter;
import app.rewards.core.gallery.ImageItem;
import app.rewards.core.gallery.MultiPickClickListener;
import app.rewards.core.gallery.PickClickListener;

import java.util.ArrayList;

public class MainActivity extends Activity {

	public GalleryAdapter galleryAdapter;

	public GridView gridView;

	public ViewSwitcher viewSwitcher;
	public ImageView imgSinglePick;
	public Button  btnGalleryPick, btnGalleryPickMul;



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the single-pick result. It empties the adapter and shows the picked file in
		// child 1, the same child as at start-up.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			galleryAdapter.clear();
			viewSwitcher.setDisplayedChild(1);
			imgSinglePick.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("single_path")));
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			// Code 200 turns each returned path into an ImageItem; three paths give three grid
			// items. It then switches to child 0, the grid.
			String[] all_path = data.getStringArrayExtra("all_path");
			ArrayList<ImageItem> dataT = new ArrayList<ImageItem>();

			for (String string : all_path) {
				ImageItem item = new ImageItem();
				item.sdcardPath = string;
				dataT.add(item);
			}
			viewSwitcher.setDisplayedChild(0);
			galleryAdapter.addAll(dataT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);



		// init runs after setContentView because it looks up views from that layout.
		init();
	}

	private void init() {

		gridView = (GridView) findViewById(R.id.gridGallery);
		gridView.setFastScrollEnabled(true);
		galleryAdapter = new GalleryAdapter(getApplicationContext());
		galleryAdapter.setMultiplePick(false);
		gridView.setAdapter(galleryAdapter);

		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		// Child 1 shows imgSinglePick, so the grid stays hidden until a multiple pick arrives.
		viewSwitcher.setDisplayedChild(1);

		imgSinglePick = (ImageView) findViewById(R.id.imgSinglePick);

		btnGalleryPick = (Button) findViewById(R.id.btnGalleryPick);
		btnGalleryPick.setOnClickListener(new PickClickListener(this));

		btnGalleryPickMul = (Button) findViewById(R.id.btnGalleryPickMul);
		btnGalleryPickMul
				.setOnClickListener(new MultiPickClickListener(this));

	}

}
