/*
 * Lets the user pick a vehicle licence photo, upload it and bind the car to their account. A
 * picked image comes back in onActivityResult; files up to 3 MB are used as they are, larger ones
 * are re-saved through UriBitmapSaver, and uploadHandler receives the new path. Either way
 * imagePath, the preview image and the delete icon are updated together. Saving runs in two steps:
 * uploadImage sends the file, and its FileUrl is passed to uploadCarLicense, which posts it to the
 * car-info endpoint. On success the screen returns RESULT_OK and closes, which the caller can use
 * to reload its list.
 */
package com.cybelor.auto11.easyparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.easyparking.base.api.ServerUrls;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.easyparking.widget.SelectPopupWindow;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.PhotoPicker;
import com.cybelor.auto11.utlis.UriBitmapSaver;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定车辆
 */
public class AddCarRegistrationActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;
    private Button saveButton;
    private ImageView carImage, deleteImage;
    /**
     * Local path of the chosen image; null or "" means nothing is chosen, and the save button
     * refuses to upload.
     */
    private String imagePath;
    private Context context;
    private SelectPopupWindow samplePopup;

    private View tipsLayout;
    private TextView tipsText;
    private ImageView deleteTipsImage;

    private String userToken = CommonUtility.createImageFileName();

    /**
     * Given to UriBitmapSaver.executeSave for images that need shrinking. It expects the saved
     * file path under the "response" key of the message data, and if there is no path it leaves
     * the current image unchanged.
     */
    Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = msg.getData().getString("response");
            if (path != null) {
                imagePath = path;
                carImage.setImageDrawable(Drawable.createFromPath(path));
                deleteImage.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_registration_ep);
        context = this;

        commonTitle = (CommonTitle) findViewById(R.id.common_title);

        commonTitle.setOnTitleClickListener(this);

        tipsLayout = findViewById(R.id.sample_tips_layout);
        tipsText = (TextView) findViewById(R.id.tips_text);
        deleteTipsImage = (ImageView) findViewById(R.id.delete_tips_image);
        tipsText.setOnClickListener(this);
        deleteTipsImage.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.profile_car_info_save);
        carImage = (ImageView) findViewById(R.id.upload_image);
        deleteImage = (ImageView) findViewById(R.id.delete_image);

        saveButton.setOnClickListener(this);
        carImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int arg0) {
        // Title clicks of type 1 and 2 both close the screen, and any other type is ignored.
        if (1 == arg0) {
            finish();
        } else if (2 == arg0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_car_info_save:
                // Stops the upload before any network call when no image was picked or the image
                // was removed.
                if (TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(context, R.string.pls_select_car_image,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadImage();
                break;

            case R.id.upload_image:
                PhotoPicker.showPickDialog(this);
                break;
            case R.id.delete_image:
                // Puts back the placeholder image and clears imagePath, so the next save shows the
                // "select image" toast.
                carImage.setImageResource(R.drawable.car_registration);
                deleteImage.setVisibility(View.GONE);
                imagePath = "";
                break;
            case R.id.tips_text:
                // Opens a popup with a sample picture of the document to photograph.
                this.showSamplePopup();
                break;
            case R.id.delete_tips_image:
                // Hides the tips bar for the rest of this screen's life.
                tipsLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 reads a content Uri from the returned Intent and does not check resultCode;
        // a null Intent or null Uri is ignored.
        if (requestCode == 1001) {
            if (data != null) {
                if (data.getData() != null) {
                    String path = com.cybelor.auto11.utlis.CommonUtility.getFilePathFromUri(this,
                            data.getData());
                    // 超过3MB的图片先压缩保存
                    if (new File(path).length() > 3145728L) {
                        new UriBitmapSaver(this).executeSave(uploadHandler,
                                2002, data.getData(),
                                "temp_pic.jpg");
                    } else {
                        this.imagePath = path;
                        carImage.setImageDrawable(Drawable.createFromPath(path));
                        deleteImage.setVisibility(View.VISIBLE);
                    }

                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            File f = new File(PhotoPicker.imageDir);
            // A missing file is skipped, so a cancelled or failed capture leaves the current image
            // as it is.
            if (f != null && f.exists()) {
                if (f.length() > 3145728L) {
                    final Uri u = Uri.fromFile(f);
                    new UriBitmapSaver(this).executeSave(uploadHandler,
                            2002, u, "temp_pic.jpg");
                } else {
                    this.imagePath = PhotoPicker.imageDir;
                    carImage.setImageDrawable(Drawable.createFromPath(imagePath));
                    deleteImage.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    private void showSamplePopup() {
        // A new popup is built on each tap and shown at the bottom centre of the root layout, with
        // no offset.
        samplePopup = new SelectPopupWindow(this, R.drawable.xsz_pic);
        samplePopup.showAtLocation(
                (View) findViewById(R.id.add_car_registration_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    /**
     * Second upload step: sends the server URL of the uploaded image, not the local file.
     */
    private void uploadCarLicense(String fileUrl) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("VehicleLicensImgUrl", fileUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Wraps the body with the user's package header from getUserManager before posting it.
        JSONObject request = RequestPackager.wrap(
                getUserManager().getPackageHead(), jsonObj);
        new OkHttpRequester().postString(ServerUrls.addCarInfoV2Url, request.toString(),
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object requestAddress) {
                        Toast.makeText(context,
                                R.string.profile_add_car_success,
                                Toast.LENGTH_SHORT).show();
                        // Tells the caller (for example MyCarsActivity's request 77) that a car
                        // was added, so it can reload its list.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure2(SAException paramT) {
                        handleError(paramT);
                    }

                });
    }

    /**
     * First upload step: sends the local file at imagePath, then passes the returned URL to
     * uploadCarLicense.
     */
    private void uploadImage() {
        new OkHttpRequester().uploadFile(ApiUrls.uploadFileUrl, imagePath, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object requestAddress) {
                // Treats the callback result as a JSONObject and reads FileUrl, defaulting to "".
                JSONObject obj = (JSONObject) requestAddress;
                String fileUrl = JsonHelper.optString(obj, "FileUrl", "");
                // An empty URL shows an error toast and does not call uploadCarLicense, so nothing
                // is bound.
                if (TextUtils.isEmpty(fileUrl)){
                    Toast.makeText(AddCarRegistrationActivity.this, "上传图片出错，返回图片地址为空", Toast.LENGTH_SHORT).show();
                }else{
                    uploadCarLicense(fileUrl);
                }
            }

            @Override
            public void onFailure2(SAException paramT) {
                handleError(paramT);
            }
        });;
    }

}
