/*
 * Lets the user pick up to three images from a single grid of every scanned image folder, then
 * returns the picks to the caller. The selection lives in the static selectedImages list, which
 * the grid check listener, the preview screen (request 666) and ShowAllPhotoActivity all read or
 * change. onResume reloads the paths and redraws, so edits made on other screens show up here. A
 * result with request code 2 scans the captured file and adds it as selected. OK sends the
 * selection back together with the position the caller passed in.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.selectmultipleimages.adapter.CameraSelectAdapter;
import com.cybelor.auto11.base.widget.selectmultipleimages.model.ImageFolder;
import com.cybelor.auto11.base.widget.selectmultipleimages.util.ImageScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {
    private Intent intent;
    private Context context;
    private Button previewButton;
    /**
     * Static so ShowAllPhotoActivity can copy it and later overwrite its contents in place.
     */
    public static ArrayList<String> selectedImages;
    private ArrayList<String> imagePaths;
    private ImageScanner imageScanner;
    private List<ImageFolder> imageFolders;
    private TextView emptyText;
    private Button okButton;
    private CameraSelectAdapter adapter;
    private GridView gridView;
    private CommonTitle commonTitle;
    /**
     * Read from the caller's "position" extra, -1 when absent, and echoed back unchanged in the
     * result.
     */
    private int position;
    private ProgressDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        initView();
    }

    private void initView() {
        context = this;
        loadingDialog = new ProgressDialog2(context, null);
        position = getIntent().getIntExtra("position", -1);
        imagePaths = new ArrayList<String>();
        selectedImages = new ArrayList<String>();
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        emptyText = (TextView) findViewById(R.id.myText);
        // The shared scanner gets init before loadImageFolders reads folders from it.
        imageScanner = ImageScanner.getInstance();
        imageScanner.init(context);
        loadImageFolders();

        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        previewButton = (Button) findViewById(R.id.preview);
        previewButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.myGrid);
        // The working selection is the caller's "list" extra, replacing the empty list made above.
        // It must be set before the adapter is built, because the adapter is handed this list.
        selectedImages = this.getIntent()
                .getStringArrayListExtra("list");

        updatePreviewButton();

        adapter = new CameraSelectAdapter(this, selectedImages, imagePaths,
                true);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyText);
        adapter.setListener(new CameraSelectAdapter.OnItemCheckListener() {

            @Override
            public void onItemChecked(ToggleButton view, int index,
                                 boolean isChecked, Button button) {
                if (isChecked) {
                    // At the limit of three, the toggle is forced back off. If the tapped path is
                    // already selected, it is removed instead, so a selected image can still be
                    // cleared. Only a truly new fourth image brings the toast. Example: with a, b
                    // and c selected, a check on d shows the toast, while a check reported for b
                    // drops the count to 2/3.
                    if (selectedImages.size() >= 3) {
                        view.setChecked(false);
                        button.setVisibility(View.GONE);
                        if (!unselectImage(imagePaths.get(index))) {
                            Toast.makeText(AlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else {
                        button.setVisibility(View.VISIBLE);
                        selectedImages.add(imagePaths.get(index));
                    }
                } else {
                    selectedImages.remove(imagePaths.get(index));
                    button.setVisibility(View.GONE);
                    button.setClickable(false);
                }
                updatePreviewButton();
            }

        });
    }

    /**
     * Flattens every folder's image list, in folder order, into imagePaths, so grid index i maps
     * to imagePaths.get(i). The list is cleared and refilled rather than replaced, because the
     * adapter holds this same instance. This also keeps the reload in onResume free of duplicates.
     */
    private void loadImageFolders() {
        imageFolders = imageScanner.getImageFolders(true);
        this.imagePaths.clear();
        for (int i = 0; i < imageFolders.size(); i++) {
            this.imagePaths.addAll(imageFolders.get(i).images);
        }
    }

    /**
     * Returns true and refreshes the counter only when the path was selected. False tells the
     * caller nothing changed.
     */
    private boolean unselectImage(String filePath) {
        if (selectedImages.contains(filePath)) {
            selectedImages.remove(filePath);
            updatePreviewButton();
            return true;
        }
        return false;
    }

    /**
     * Labels the button with the count as n/3 and enables it in the red style only when n > 0. At
     * 0 it turns gray and ignores taps.
     */
    public void updatePreviewButton() {
        previewButton.setText(getResources().getString(R.string.preview) + "(" + selectedImages.size() + "/3)");
        if (selectedImages.size() > 0) {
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
    public void onTitleClick(int buttonId) {
        // 0: left title button, 1: right title button
        if (buttonId == 0) {
            finish();
        } else if (buttonId == 1) {
            // The folder list is not started for a result, so changes made to the static selection
            // from there reach this screen through onResume.
            intent = new Intent(this, ImageFileActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no images.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    /**
     * The selection goes out under "images", while it came in under "list".
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("images", selectedImages);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate; the adapter already exists by then.
        loadImageFolders();
        adapter.notifyDataSetChanged();
        updatePreviewButton();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 scans the captured file into the media store before it is listed. The
        // scan callback does not run on the main thread, so the lists the adapter reads are
        // changed on the main thread and the UI refresh goes through refreshHandler.
        if (requestCode == 2 && resultCode == RESULT_OK) {

            loadingDialog.show();

            // The file name comes from the adapter's static capturedPhotoName, so it must still
            // name the photo just taken.
            File file = new File(AppStorage.IMAGES_DIR, CameraSelectAdapter.capturedPhotoName);
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, Uri uri) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The scanned path is appended to both lists, so the new photo
                                    // shows last in the grid and counts toward the selection.
                                    imagePaths.add(path);
                                    selectedImages.add(path);
                                    ArrayList<String> paths = new ArrayList<String>();
                                    ArrayList<String> images = new ArrayList<String>();
                                    paths.addAll(imagePaths);
                                    images.addAll(selectedImages);
                                    imagePaths.clear();
                                    imagePaths.addAll(paths);
                                    selectedImages.clear();
                                    selectedImages.addAll(images);
                                }
                            });

                            // refreshHandler runs on the main thread. This message is queued after
                            // the runnable above, so the redraw sees the updated lists.
                            Message message = new Message();
                            message.what = 1;
                            refreshHandler.sendMessage(message);

                            loadingDialog.dismiss();
                        }
                    });
        } else if (requestCode == 666 && resultCode == RESULT_OK) {
            // GalleryActivity returns the possibly shortened list under "list". Its contents
            // replace the selection while keeping the same list instance.
            selectedImages.clear();
            selectedImages.addAll(data.getStringArrayListExtra("list"));
            updatePreviewButton();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on the main thread and bound to its looper, so handleMessage can touch views. The
     * message's what value is not checked.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            updatePreviewButton();
            adapter.notifyDataSetChanged();
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview:
                // The button is also non-clickable when nothing is selected.
                if (selectedImages.size() > 0) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putExtra("list", selectedImages);
                    ((Activity) context).startActivityForResult(intent, 666);
                }
                break;
            case R.id.ok_button:
                returnResult();
                break;
        }
    }

}
