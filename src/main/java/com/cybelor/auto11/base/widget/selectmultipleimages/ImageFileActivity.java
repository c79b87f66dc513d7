/*
 * Shows every folder found by the shared image scanner in a grid, or an empty-state text when the
 * scan finds none. The folder list is read once in onCreate and handed to the folder adapter;
 * nothing here refreshes it later. Back and the left title button just close the screen.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.selectmultipleimages.adapter.FolderAdapter;
import com.cybelor.auto11.base.widget.selectmultipleimages.model.ImageFolder;
import com.cybelor.auto11.base.widget.selectmultipleimages.util.ImageScanner;

import java.util.List;

public class ImageFileActivity extends Activity implements CommonTitle.OnTitleClickListener {
	private ImageScanner imageScanner;
	private List<ImageFolder> folders;
	private CommonTitle commonTitle;
	private TextView emptyText;
	private GridView gridView;
	private FolderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);

		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		emptyText = (TextView) findViewById(R.id.no_data);
		gridView = (GridView) findViewById(R.id.fileGridView);

		imageScanner = ImageScanner.getInstance();
		// init runs before the folders are read, in the same order AlbumActivity uses.
		imageScanner.init(this);
		folders = imageScanner
				.getImageFolders(true);
		adapter = new FolderAdapter(this, folders);
		gridView.setAdapter(adapter);
		// The grid and the empty text are shown and hidden by hand; no empty view is set on the
		// grid.
		if (folders.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageFileActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTitleClick(int buttonId) {
		// 0: left title button
		if (buttonId == 0) {
			ImageFileActivity.this.finish();
		}

	}

}
