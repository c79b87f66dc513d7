/*
 * Lets the user choose an image either by taking a photo with the camera or by picking one from
 * the gallery. It first asks for storage permission and only shows the choice sheet once that
 * permission is held. Choosing the camera then asks for camera permission. Results come back to
 * the hosting Activity's onActivityResult with request code 1001 for the gallery and 1002 for the
 * camera. A camera capture is written to the path in imageDir.
 */
package com.cybelor.auto11.utlis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;

import java.io.File;

public class PhotoPicker {

    /**
     * This is evaluated once, when the class is initialised, so every camera capture in the same
     * process is given this same file path.
     */
    public static String imageDir =AppStorage.IMAGES_DIR  + "/" + CommonUtility.createImageFileName();

    public static final String cropUri = "file:///" + AppStorage.TEMP_DIR + "/crop.jpg";

    /**
     * If storage permission is already held, the sheet is shown at once. Otherwise the sheet is
     * built and shown only from the granted callback, and nothing here reacts to a refusal.
     */
    public static void showPickDialog(final Activity activity){
        // The returned instance is discarded. The call is made before the static hasPermission and
        // requestPermissionWithRationale calls that follow.
        PermissionHelper.getInstance(activity);
        if(PermissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE")){
            new ActionSheetDialog(activity).builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(activity.getString(R.string.add_comment_add_image_camera), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    openCamera(activity);
                                }
                            }).addSheetItem(activity.getString(R.string.add_comment_add_image_albums), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // ACTION_PICK with an image MIME type opens a gallery chooser. The
                            // selected image's Uri comes back in the result Intent's data under
                            // request code 1001.
                            final Intent i = new Intent(Intent.ACTION_PICK);
                            i.setType("image/*");
                            activity.startActivityForResult(i, 1001);
                        }
                    }).show();
        } else {
            PermissionHelper.requestPermissionWithRationale("android.permission.READ_EXTERNAL_STORAGE",
                    "图片上传，i车i生活需要申请您的存储权限。",
                    new PermissionHelper.GrantedCallback() {
                        @Override
                        public void onGranted() {

                            // This builds the same two-item sheet as the granted branch above, so
                            // any change to one sheet has to be made to both.
                            new ActionSheetDialog(activity).builder().setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem(activity.getString(R.string.add_comment_add_image_camera), ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    openCamera(activity);
                                                }
                                            }).addSheetItem(activity.getString(R.string.add_comment_add_image_albums), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            final Intent i = new Intent(Intent.ACTION_PICK);
                                            i.setType("image/*");
                                            activity.startActivityForResult(i, 1001);
                                        }
                                    }).show();

                        }
                    });
        }

    }

    /**
     * This works like the Activity overload, but every startActivityForResult call goes through
     * fragment.getActivity(). Results therefore arrive in the host Activity's onActivityResult,
     * not in the Fragment's own.
     */
    public static void showPickDialog(final Fragment fragment){
        PermissionHelper.getInstance(fragment.getActivity());
        if(PermissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE")){
            new ActionSheetDialog(fragment.getActivity()).builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(fragment.getString(R.string.add_comment_add_image_camera), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    openCamera(fragment.getActivity());
                                }
                            }).addSheetItem(fragment.getString(R.string.add_comment_add_image_albums), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            final Intent i = new Intent(Intent.ACTION_PICK);
                            i.setType("image/*");
                            // Launching from the Activity rather than the Fragment means request
                            // code 1001 reaches the Activity unchanged, with no fragment index
                            // added to it.
                            fragment.getActivity().startActivityForResult(i, 1001);
                        }
                    }).show();
        } else {
            PermissionHelper.requestPermissionWithRationale("android.permission.READ_EXTERNAL_STORAGE",
                    "图片上传，i车i生活需要申请您的存储权限。",
                    new PermissionHelper.GrantedCallback() {
                        @Override
                        public void onGranted() {

                            new ActionSheetDialog(fragment.getActivity()).builder().setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem(fragment.getString(R.string.add_comment_add_image_camera), ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    openCamera(fragment.getActivity());
                                                }
                                            }).addSheetItem(fragment.getString(R.string.add_comment_add_image_albums), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            final Intent i = new Intent(Intent.ACTION_PICK);
                                            i.setType("image/*");
                                            fragment.getActivity().startActivityForResult(i, 1001);
                                        }
                                    }).show();

                        }
                    });
        }

    }

    /**
     * The same permission-then-act pattern is used for the camera: capture starts at once if
     * permission is held, or from the granted callback after the rationale request.
     */
    private static void openCamera(final Activity activity) {
        PermissionHelper.getInstance(activity);
        if (PermissionHelper.hasPermission("android.permission.CAMERA")) {
            // The storage directories are created before capture so the parent folder of imageDir
            // exists when the camera app writes the photo.
            AppStorage.createDirectories();
            startCameraCapture(activity);
        } else {
            PermissionHelper.requestPermissionWithRationale("android.permission.CAMERA",
                    activity.getString(R.string.need_camera_permission_select_img),
                    new PermissionHelper.GrantedCallback() {
                        @Override
                        public void onGranted() {
                            AppStorage.createDirectories();
                            startCameraCapture(activity);
                        }
                    });
        }
    }

    /**
     * This hands the camera app a writable location for the full-size photo through EXTRA_OUTPUT.
     * The caller must then read the image from imageDir, not from the result data.
     */
    private static void startCameraCapture(Activity activity){
        File f = new File(imageDir);
        if (f != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileuri = FileProvider.getUriForFile(activity,"com.cybelor.auto11.fileprovider",f);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);
            }else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            }
            // Request code 1002 tells the host Activity that this result came from the camera and
            // not from the gallery pick (1001).
            activity.startActivityForResult(takePictureIntent,1002);
        }
    }
}
