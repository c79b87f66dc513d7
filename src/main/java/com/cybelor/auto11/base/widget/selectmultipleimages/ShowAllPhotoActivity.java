/*
 * Shows the images in the static allPhotos list, titled with the folder name, and lets the user
 * select up to three. It edits a private copy of AlbumActivity's static selection, so nothing
 * changes there until OK writes the copy back into that same list instance. Back and the title
 * button discard the edits. Preview opens GalleryActivity with request 666, and its result
 * replaces the copy.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.selectmultipleimages.adapter.SelectImageAdapter;

import java.util.ArrayList;

public class ShowAllPhotoActivity extends Activity implements CommonTitle.OnTitleClickListener{
	private Intent intent;
	private Context context;
	private Button previewButton;
	/**
	 * Read by grid index in the check listener, so it must hold the grid's paths in display order
	 * while this screen is open.
	 */
	public static ArrayList<String> allPhotos = new ArrayList<String>();
	private ArrayList<String> selectedPhotos;
	private Button okButton;
	private SelectImageAdapter photoAdapter;
	private GridView gridView;
	private CommonTitle commonTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		initView();
		initToggleListener();
		updatePreviewButton();
	}
	
	private void initView() {
		context = this;
		selectedPhotos = new ArrayList<String>();
		// Copied rather than shared, so edits here stay local until OK.
		selectedPhotos.addAll(AlbumActivity.selectedImages);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setRightVisibility(View.GONE);
		commonTitle.setOnTitleClickListener(this);
		intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new OkClickListener());
		previewButton = (Button) findViewById(R.id.preview);
        previewButton.setOnClickListener(new PreviewClickListener());
        previewButton.setText(getResources().getString(R.string.preview) + "(" + selectedPhotos.size() + "/3)"); 
        // Names longer than 8 characters keep their first 9 characters and get "..." appended. A
        // 12-character name shows 9 characters plus "...", while a 9-character name stays whole
        // and still gets "...".
        if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
        commonTitle.setTitleText(folderName);
        
		gridView = (GridView) findViewById(R.id.myGrid);
		photoAdapter = new SelectImageAdapter(this, selectedPhotos ,allPhotos);
		gridView.setAdapter(photoAdapter);
		
	}
	
	private void initToggleListener() {
		photoAdapter.setListener(new SelectImageAdapter.OnItemCheckListener() {
			@Override
			public void onItemChecked(ToggleButton view, int index, boolean isChecked, Button button) {
				if (isChecked) {
					// With three selected, any new check is reverted and the toast is shown.
					if (selectedPhotos.size() >= 3) {
						button.setVisibility(View.GONE);
						view.setChecked(false);
						Toast.makeText(ShowAllPhotoActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();				
						return;
					} else {
						button.setVisibility(View.VISIBLE);
						selectedPhotos.add(allPhotos.get(index));
					}
				} else {
					button.setVisibility(View.GONE);
					selectedPhotos.remove(allPhotos.get(index));
				}
				updatePreviewButton();
			}
			
		});
		
	}

	public void updatePreviewButton() {
		previewButton.setText(getResources().getString(R.string.preview) + "(" + selectedPhotos.size() + "/3)"); 
		if (selectedPhotos.size() > 0) {
			previewButton.setPressed(true);  
			previewButton.setClickable(true);  
			previewButton.setBackgroundResource(R.drawable.allred_linebutton_bg);
			previewButton.setTextColor(getResources().getColor(R.color.common_red));
		} else {
			previewButton.setPressed(false);  
			previewButton.setClickable(false);
			previewButton.setBackgroundResource(R.drawable.allgray_linebutton_bg);
			previewButton.setTextColor(getResources().getColor(R.color.reservation_text));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without writing the selection back, which discards this screen's changes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowAllPhotoActivity.this.finish();
		}
		return false;
	}
	
	@Override
	protected void onRestart() {
		// Refreshes the counter when the user comes back from another activity.
		updatePreviewButton();
		super.onRestart();
	}
	
	@Override
	public void onTitleClick(int buttonId) {
		// 0: left title button
		if (buttonId == 0) {
			ShowAllPhotoActivity.this.finish();
		}
	}
	
	private class OkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// clear and addAll keep AlbumActivity's list instance, and AlbumActivity picks up the
			// change in its onResume.
			AlbumActivity.selectedImages.clear();
			AlbumActivity.selectedImages.addAll(selectedPhotos);
			ShowAllPhotoActivity.this.finish();
		}
	}
	 private class PreviewClickListener implements View.OnClickListener{
		 @Override
		public void onClick(View v) {
			if (selectedPhotos.size() > 0) {
				Intent intent = new Intent(context,GalleryActivity.class);
				intent.putExtra("list", selectedPhotos);
				((Activity) context).startActivityForResult(intent, 666);
			}
		}
	 }
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The gallery's returned list replaces only the local copy; AlbumActivity sees it only
			// after OK.
			if (requestCode == 666 && resultCode == RESULT_OK) {
				selectedPhotos.clear();
				selectedPhotos.addAll(data.getStringArrayListExtra("list"));
				photoAdapter.notifyDataSetChanged();
				updatePreviewButton();
			}
		}
}
