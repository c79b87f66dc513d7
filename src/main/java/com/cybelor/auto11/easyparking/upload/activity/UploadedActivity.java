/*
 * A screen for reporting a parking-related traffic ticket: the user attaches a ticket photo by
 * camera or gallery, picks one of their cars, and confirms. Confirm does not upload at once. It
 * first fetches share text (description type 2), makes sure storage permission is held, and opens
 * a share dialog. Only a successful share uploads the image file and then posts its returned URL
 * with the parking and car ids, closing the screen on success. Results come back through
 * onActivityResult (codes 1, 2 and 1006) and, for images over 3 MB, through imageHandler. These
 * paths share imagePath, carPid and imageFileName.
 */
package com.cybelor.auto11.easyparking.upload.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.easyparking.activity.MyCarsActivity;
import com.cybelor.auto11.easyparking.base.AppPaths;
import com.cybelor.auto11.easyparking.base.api.AccountApi;
import com.cybelor.auto11.easyparking.base.api.ParkingApi;
import com.cybelor.auto11.easyparking.base.api.ServerUrls;
import com.cybelor.auto11.easyparking.base.api.TrafficViolationService;
import com.cybelor.auto11.easyparking.base.storage.PrefStore;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.bean.ParkingAccountInfo;
import com.cybelor.auto11.easyparking.user.activity.HelpActivity;
import com.cybelor.auto11.easyparking.util.ImageLoader;
import com.cybelor.auto11.easyparking.widget.SelectPopupWindow;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.share.ShareListener;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.UriBitmapSaver;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述 上传界面
 */
public class UploadedActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * 选择图片布局
     */
    private View chooseLayout;

    /**
     * 选择图库
     */
    private ImageView photoButton;
    /**
     * 拍照
     */
    private ImageView cameraButton;

    /**
     * Replaced by a new popup on each tap of either example thumbnail, showing that sample picture
     * anchored at the bottom centre of upload_traffic_layout.
     */
    private SelectPopupWindow examplePopup;

    private CommonTitle titleBar;

    private TextView notesView;
    /**
     * 上传说明
     */
    private String uploadRemark;

    /**
     * 选择的交通图片图片
     */
    private ImageView trafficImageView;

    /**
     * 选择的行驶证图片
     */
    private ImageView carImageView;

    /**
     * 交通违章示例图
     */
    private ImageView trafficExampleView;

    /**
     * 行驶证示例图
     */
    private ImageView carExampleView;

    private TextView moneyView;

    private LinearLayout rulesLayout;

    private Button confirmButton;

    /**
     * Set by launchCamera just before the camera starts and read back in handleImageResult to
     * rebuild the capture path. Being static, it is one value shared by every instance of this
     * activity.
     */
    private static String imageFileName;

    /**
     * Local file that uploadImage sends. It is set directly for images up to 3 MB or later by
     * imageHandler after re-saving. Confirm refuses to proceed while it is empty.
     */
    private String imagePath;

    private Context context;

    /**
     * 停车信息Id
     */
    private String parkingInfoPid;

    /**
     * 车辆信息Id
     */
    private String carPid = "";

    /**
     * Must be initialised with a context in onCreate before loadUploadRules runs, because the
     * rules callbacks read and write the "upload_rule" key.
     */
    private PrefStore settingsStore = new PrefStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uploaded);

        context = this;
        // Initialised before loadUploadRules is called below, since that method's callbacks use
        // the store.
        settingsStore.init(context);
        PermissionHelper.getInstance(this);

        // May be null when the starting intent has no "PPID" extra. It is sent unchanged as
        // ParkingInfoPID in submitUpload.
        parkingInfoPid = getIntent().getStringExtra("PPID");

        notesView = (TextView) findViewById(R.id.upload_notes);
        // Called only after notesView is assigned, because both the success and error callbacks
        // write into it.
        loadUploadRules();

        titleBar = (CommonTitle) findViewById(R.id.common_title);

        trafficImageView = (ImageView) findViewById(R.id.image_select_traffic);
        moneyView = (TextView) findViewById(R.id.money);
        rulesLayout = (LinearLayout) findViewById(R.id.upload_rules);
        rulesLayout.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.confirm_upload);
        confirmButton.setOnClickListener(this);

        chooseLayout = findViewById(R.id.uploaded_choose);
        photoButton = (ImageView) findViewById(R.id.uploaded_photo);
        photoButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(R.id.uploaded_camera);
        cameraButton.setOnClickListener(this);

        trafficImageView.setOnClickListener(this);
        titleBar.setOnTitleClickListener(this);
        carImageView = (ImageView) findViewById(R.id.image_select_car);
        carImageView.setOnClickListener(this);

        trafficExampleView = (ImageView) findViewById(R.id.image_select_traffic_example);
        carExampleView = (ImageView) findViewById(R.id.image_select_car_example);
        trafficExampleView.setOnClickListener(this);
        carExampleView.setOnClickListener(this);

        // Both requests are asynchronous, and their callbacks fill the balance view and
        // uploadRemark later.
        loadAccountInfo();
        loadRemark();
    }

    /**
     * Only stores the fetched description in uploadRemark, with no view updated.
     */
    private void loadRemark() {

        DataProcessHandler remarkCallback = new DataProcessHandler(this) {
            @Override
            public void onResult(Object result) {
                showRemark((String) result);
            }

            public void showRemark(String remark) {
                uploadRemark = remark;
            }
        };

        ParkingApi.getInstance().getParkingDescUrl(getUserManager(), remarkCallback);
    }

    private void loadAccountInfo() {

        DataProcessHandler<Void, Void, ParkingAccountInfo> accountCallback = new DataProcessHandler<Void, Void, ParkingAccountInfo>(
                this) {

            @Override
            public void onResult(ParkingAccountInfo result) {
                showMoney(result);
            }
        };

        AccountApi.getInstance().getParkingAccount(getUserManager(), accountCallback);
    }

    /**
     * Rounds the balance to two decimals, half up, so 3.456 shows as 3.46 and 7 shows as 7.00.
     */
    private void showMoney(ParkingAccountInfo accountInfo) {
        BigDecimal b = new BigDecimal(accountInfo.getmMoney()).setScale(2, BigDecimal.ROUND_HALF_UP);
        moneyView.setText(String.valueOf(b));
    }

    /**
     * Any title click closes the screen, whatever position is reported.
     */
    @Override
    public void onTitleClick(int position) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_select_traffic:
                // Reveals the camera/gallery chooser. It is hidden again by any activity result or
                // by a touch-down not consumed by a child view.
                chooseLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.image_select_car_example:
                examplePopup = new SelectPopupWindow(this, R.drawable.xsz_pic);
                examplePopup.showAtLocation((View) UploadedActivity.this.findViewById(R.id.upload_traffic_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.image_select_traffic_example:
                examplePopup = new SelectPopupWindow(this, R.drawable.wzfd_pic);
                examplePopup.showAtLocation((View) UploadedActivity.this.findViewById(R.id.upload_traffic_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.image_select_car:
                // Opens the car list with "is_select" set. Request code 1006 is matched in
                // onActivityResult, which expects car_pid and car_url extras back.
                Intent myCarIntent = new Intent(this, MyCarsActivity.class);
                myCarIntent.putExtra("is_select", true);
                startActivityForResult(myCarIntent, 1006);
                break;

            case R.id.upload_rules:
                Intent helpIntent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(helpIntent);
                break;

            case R.id.confirm_upload:
                // Checks run in order, car first and then ticket image. Each shows its own prompt
                // and stops there.
                if ((TextUtils.isEmpty(carPid))) {
                    Toast.makeText(context, R.string.car_select_lisence, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(context, R.string.car_select_traffic_ticket, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The actual upload only starts later, from the share-success callback.
                prepareShare();
                break;

            case R.id.uploaded_camera:
                // Makes sure the app directories exist before a capture file or re-saved copy is
                // written under AppPaths.cacheDir.
                AppPaths.createAppDirectories();
                takePhoto();
                break;

            case R.id.uploaded_photo:
                AppPaths.createAppDirectories();
                pickImageFromGallery();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser is hidden for every result, including cancelled ones.
        chooseLayout.setVisibility(View.INVISIBLE);
        // Cancelled or failed results return here, so any previously chosen car or image stays in
        // place.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1006: // my cars result
                if (data != null) {

                    carPid = data.getStringExtra("car_pid");
                    String carImageUrl = data.getStringExtra("car_url");
                    // Shows the uploadbtn drawable as placeholder while the selected car's picture
                    // loads into the car slot.
                    ImageLoader.loadImageWithPlaceholder(context, carImageUrl, R.drawable.uploadbtn, carImageView);
                } else {
                    // A successful result without data leaves carPid unchanged.
                    Toast.makeText(context, "选择出错，请重新选择！", Toast.LENGTH_LONG).show();
                }
                break;

            // The camera and gallery codes share one handler, which tells them apart by
            // requestCode.
            case 1: // take photo
            case 2: // pick image
                handleImageResult(requestCode, data);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch-downs on the activity itself dismiss the chooser. The event is still passed to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            chooseLayout.setVisibility(View.INVISIBLE);
        }
        return super.onTouchEvent(event);
    }

    private void pickImageFromGallery() {
        // Gallery pick limited to image types, returned under request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);

    }

    private void takePhoto() {
        // The camera only starts once permission is held. If it is missing, a rationale request
        // runs and launchCamera is called only from its granted callback.
        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            launchCamera();
        } else {
            PermissionHelper.requestPermissionWithRationale(Manifest.permission.CAMERA,
                    getString(R.string.need_camera_permission_select_img), new PermissionHelper.GrantedCallback() {

                        @Override
                        public void onGranted() {
                            launchCamera();
                        }
                    });
        }
    }

    private void launchCamera() {
        // A fresh file name per capture, kept in the static field so the result handler can find
        // the same file.
        imageFileName = CommonUtility.createImageFileName();
        File imageFile = new File(AppPaths.cacheDir, imageFileName);
        if (imageFile != null) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoURI = FileProvider.getUriForFile(UploadedActivity.this, "com.cybelor.auto11.fileprovider",
                        imageFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            // Request code 1 marks a camera result in onActivityResult.
            startActivityForResult(captureIntent, 1);
        }
    }

    /**
     * Files above 3 * 1024 * 1024 = 3,145,728 bytes go to UriBitmapSaver, which saves them as
     * temp_pic.jpg and reports through imageHandler with what 2002. Smaller files are used in
     * place. For example, a 4,000,000-byte photo is re-saved and a 2,000,000-byte one is shown
     * directly.
     */
    private void handleImageResult(int requestCode, Intent data) {
        if (requestCode == 2) { // 选择图片
            if (data != null && data.getData() != null) { // 判断图片是否存在

                // The content URI is turned into a file path so its size can be measured before
                // deciding to re-save.
                String filePath = CommonUtility.getFilePathFromUri(UploadedActivity.this, data.getData());
                File file = new File(filePath);

                if (file.length() > 3 * 1024 * 1024) {
                    UriBitmapSaver saver = new UriBitmapSaver(UploadedActivity.this);
                    // imagePath is not set here. It is assigned asynchronously when imageHandler
                    // receives the saved path.
                    saver.executeSave(imageHandler, 2002, data.getData(), "temp_pic.jpg");
                } else {
                    imagePath = filePath;
                    trafficImageView.setImageDrawable(Drawable.createFromPath(imagePath));
                }
            } else {
                Toast.makeText(context, "选择图片出错了", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1) { // 拍摄照片
            // Rebuilds the capture file from the same directory and static name used in
            // launchCamera. A missing file means the camera wrote nothing.
            File imageFile = new File(AppPaths.cacheDir, imageFileName);
            if (imageFile != null && imageFile.exists()) {
                if (imageFile.length() > 3 * 1024 * 1024) {
                    Uri uri = Uri.fromFile(imageFile);
                    UriBitmapSaver saver = new UriBitmapSaver(UploadedActivity.this);
                    saver.executeSave(imageHandler, 2002, uri, "temp_pic.jpg");
                } else {
                    // Builds the same location as imageFile by string concatenation, giving the
                    // path that uploadImage later sends.
                    imagePath = AppPaths.cacheDir + "/" + imageFileName;
                    trafficImageView.setImageDrawable(Drawable.createFromPath(imagePath));
                }
            } else {
                Toast.makeText(context, "拍照选取图片出错了", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives UriBitmapSaver's result. It is created during construction, so it is bound to the
     * main thread's looper and may touch views directly. A null "response" leaves imagePath
     * unchanged and shows a toast.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = msg.getData().getString("response");
            if (path != null) {
                imagePath = path;
                trafficImageView.setImageDrawable(Drawable.createFromPath(path));
            } else {
                Toast.makeText(context, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Second network step, run only after the file upload succeeds. It sends the parking id, car
     * id and uploaded image URL with an always-empty Remark. Success closes the activity, and
     * failure goes to the base error handling.
     */
    private void submitUpload(String ticketUrl) {

        JSONObject pOJo = new JSONObject();
        try {
            pOJo.put("ParkingInfoPID", parkingInfoPid);
            pOJo.put("Remark", "");
            pOJo.put("CarInfoPid", carPid);
            pOJo.put("ImageUrl", ticketUrl);

        } catch (JSONException e) {
            // A JSON error is only logged, and the request below is still sent with whatever
            // fields were put.
            e.printStackTrace();
        }
        // The body is wrapped together with the current user's package head before posting.
        JSONObject pack = RequestPackager.wrap(getUserManager().getPackageHead(), pOJo);
        new OkHttpRequester().postString(ServerUrls.uploadTrafficViolationV2Url, pack.toString(),
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        UploadedActivity.this.finish();
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        UploadedActivity.this.handleError(e);
                    }
                });
    }

    /**
     * First network step after a successful share. It uploads the file at imagePath and passes the
     * server's FileUrl to submitUpload.
     */
    private void uploadImage() {
        new OkHttpRequester().uploadFile(ApiUrls.uploadFileUrl, imagePath, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                // Falls back to an empty string when FileUrl is absent, and that empty URL is
                // still submitted.
                String ticketUrl = JsonHelper.optString((JSONObject) obj, "FileUrl", "");
                submitUpload(ticketUrl);
            }

            @Override
            public void onFailure2(SAException exception) {
                UploadedActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Fetches description type 1 as the upload rules. On success it shows the text and caches it
     * under "upload_rule", so a later failed fetch can still show the last known rules.
     */
    private void loadUploadRules() {
        DataProcessHandler rulesCallback = new DataProcessHandler(this) {
            @Override
            public void onResult(Object result) {
                showRules((String) result);
            }

            public void showRules(String rule) {
                notesView.setText(rule);
                settingsStore.putString("upload_rule", rule);
            }

            @Override
            public void onError(SAException error) {
                String uploadRule = settingsStore.getString("upload_rule");
                // The cached text is only used when non-empty, otherwise the view keeps its layout
                // text.
                if (!TextUtils.isEmpty(uploadRule)) {
                    notesView.setText(uploadRule);
                }
                // The base error handling still runs after the cached fallback is shown.
                super.onError(error);
            }
        };
        TrafficViolationService.getInstance().getDescByType(1, getUserManager(), rulesCallback);
    }

    /**
     * Fetches description type 2 and uses it as the share text. Storage permission is then checked
     * before the share dialog opens.
     */
    private void prepareShare() {
        DataProcessHandler shareCallback = new DataProcessHandler(this) {
            @Override
            public void onResult(Object result) {
                checkStoragePermission((String) result);
            }

            public void checkStoragePermission(final String shareContent) {
                PermissionHelper.getInstance((Activity) context);
                // With permission already held the dialog opens at once. Otherwise it opens only
                // from the granted callback, so a denial ends the flow here.
                if (PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareInfo(shareContent);
                } else {
                    PermissionHelper.getInstance((Activity) context);
                    PermissionHelper.requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "分享信息，车友通需要申请您的存储权限。", new PermissionHelper.GrantedCallback() {
                                @Override
                                public void onGranted() {
                                    shareInfo(shareContent);
                                }
                            });
                }
            }
        };
        TrafficViolationService.getInstance().getDescByType(2, getUserManager(), shareCallback);
    }

    private void shareInfo(final String shareDesc) {
        // Saves the launcher icon as a PNG in the cache directory to use as the share picture.
        // When that yields an empty path, the ticket photo is shared instead.
        String shareImage = CommonUtility.saveDrawableAsPng(this, "ic_launcher", AppPaths.cacheDir);
        if (TextUtils.isEmpty(shareImage)) {
            shareImage = imagePath;
        }
        // The share carries the app name as title and the fetched description as text. The dialog
        // is shown over this activity.
        new ShareHelper("http://share.vendor.example/Web/phone/phone.aspx", getString(R.string.app_name), shareDesc,
                shareImage, new ShareListener() {
                    @Override
                    public void onShareSuccess() {
                        Log.i("UploadedActivity", "onShareSuccess");
                        // Only this callback leads to uploadImage; onShareStart and onShareEnd just log.
                        uploadImage();
                    }

                    @Override
                    public void onShareStart() {
                        Log.i("UploadedActivity", "onShareStart");
                    }

                    @Override
                    public void onShareEnd() {
                        Log.i("UploadedActivity", "onShareEnd");
                    }
                }).showShareDialog(this);
    }
}
