/*
 * Lets the user attach one photo of a vehicle licence document and submit it to the server. An
 * image comes back through onActivityResult from the picker and is either used directly or, above
 * 3 MiB, handed to UriBitmapSaver, whose result lands in imageHandler. Both paths set imagePath,
 * show the picture and reveal the delete icon. Saving is a two-step chain: uploadImage sends the
 * file, and only the returned FileUrl is posted by submitCarRegistration, which closes the screen
 * with RESULT_OK on success. The delete icon's visibility doubles as the flag for whether an image
 * is currently selected.
 */
package com.cybelor.auto11.car.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.cybelor.auto11.base.widget.ActionSheetDialog2;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.PhotoPicker;
import com.cybelor.auto11.utlis.UriBitmapSaver;
import com.cybelor.auto11.viewimage.ImagePagerActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarRegistrationActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;

    private ImageView uploadImageView;

    private ImageView deleteImageView;

    private Button saveButton;

    private Context context;

    /**
     * Local path of the selected image. It is null before any pick and an empty string after
     * delete, and in both states the save branch stops with a toast instead of uploading.
     */
    private String imagePath;

    private String tempFileName = CommonUtility.createImageFileName();

    private View sampleTipsLayout;

    private TextView sampleTipsButton;

    private ActionSheetDialog2 samplePopup;

    private TextView tipsText;

    /**
     * 主界面Handler
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Receives the compressed file path from UriBitmapSaver under the "response" key. A
            // null value leaves the previous image, path and delete icon untouched, so a
            // compression that yields no path changes nothing on screen.
            String str = msg.getData().getString("response");
            if (str != null) {
                imagePath = str;
                uploadImageView.setImageDrawable(Drawable.createFromPath(str));
                deleteImageView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_registration);
        context = this;
        titleBar = (CommonTitle) findViewById(R.id.add_auto_registration);
        titleBar.setOnTitleClickListener(this);
        tipsText = (TextView) findViewById(R.id.tips_desc);
        sampleTipsLayout = findViewById(R.id.sample_tips_layout);
        // Alpha 150 on the 0–255 drawable scale makes the tips panel background partly
        // see-through.
        sampleTipsLayout.getBackground().setAlpha(150);
        sampleTipsButton = (TextView) findViewById(R.id.sample_tips_btn);
        sampleTipsButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.profile_car_info_save);
        uploadImageView = (ImageView) findViewById(R.id.upload_image);
        deleteImageView = (ImageView) findViewById(R.id.delete_image);
        saveButton.setOnClickListener(this);
        uploadImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        // The tip text is fetched asynchronously, so the layout's own text shows until a non-empty
        // description arrives, or stays if none does.
        loadTips();
    }

    /**
     * 顶部功能条点击回调接口实现
     */
    @Override
    public void onTitleClick(int id) {
        // Only title item 0 is handled; it closes the screen without setting a result.
        if (id == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_image:
                // A visible delete icon means an image is selected, so tapping the picture opens a
                // one-image preview at index 0 instead of the picker.
                if (deleteImageView.getVisibility() == View.VISIBLE){
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", new String[]{imagePath});
                    intent.putExtra("image_index", 0);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                } else {
                    PhotoPicker.showPickDialog(this);
                }
                break;
            case R.id.delete_image:
                uploadImageView.setImageResource(R.drawable.car_registration);
                deleteImageView.setVisibility(View.GONE);
                // Resetting to an empty string makes the save branch's isEmpty check reject the
                // next save until a new image is picked.
                imagePath = "";
                break;
            case R.id.sample_tips_btn:
                showSampleTips();
                break;
            case R.id.profile_car_info_save:
                if (TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(context, R.string.pls_select_car_image, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The upload runs first; the registration request is sent only from the upload
                // callback, once the server returns a file URL.
                uploadImage();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch does not check resultCode; a cancelled pick is filtered out only by the null
        // Intent or null data Uri checks below.
        if (requestCode == 1001) {
            if (data != null) {
                if (data.getData() != null) {
                    String newFilePath = CommonUtility.getFilePathFromUri(this, data.getData());
                    if (TextUtils.isEmpty(newFilePath)) {
                        Toast.makeText(this, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Files over 3 * 1024 * 1024 = 3,145,728 bytes go to UriBitmapSaver and finish
                    // later in imageHandler. For example, a 4,000,000-byte photo is re-saved as
                    // temp_pic.jpg, while a 2,000,000-byte one is shown and used as is.
                    long newFileLength = new File(newFilePath).length();
                    // 如果图片大于3M，则压缩处理
                    if (newFileLength > 3 * 1024 * 1024) {
                        new UriBitmapSaver(this).executeSave(imageHandler,
                                2002, data.getData(), "temp_pic.jpg");
                    } else {
                        imagePath = newFilePath;
                        uploadImageView.setImageDrawable(Drawable.createFromPath(newFilePath));
                        deleteImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The camera branch needs RESULT_OK and reads the file back from the path in
            // PhotoPicker.imageDir, applying the same 3 MiB limit as the gallery branch. A missing
            // file leaves the current selection unchanged.
            File imageFile = new File(PhotoPicker.imageDir);
            if (imageFile != null && imageFile.exists()) {
                long newFileLength = imageFile.length();
                // 如果图片大于3M，则压缩处理
                if (newFileLength > 3 * 1024 * 1024) {
                    Uri uri = Uri.fromFile(imageFile);
                    new UriBitmapSaver(this).executeSave(imageHandler,
                            2002, uri, "temp_pic.jpg");
                } else {
                    imagePath = PhotoPicker.imageDir;
                    uploadImageView.setImageDrawable(Drawable.createFromPath(imagePath));
                    deleteImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 功能：显示图例
     */
    private void showSampleTips() {
        // Each tap builds a new popup and shows it anchored at the bottom centre of the root
        // layout.
        samplePopup = new ActionSheetDialog2(this);
        samplePopup.showAtLocation((View) findViewById(R.id.add_car_registration_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 提交车辆行驶证信息
     */
    private void submitCarRegistration(String path) {
        // 提交行驶证信息
        JSONObject params = new JSONObject();
        // A JSONException here is only printed, so the request is still sent with whatever params
        // holds.
        try {
            params.put("VehicleLicensImgUrl", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is params wrapped by RequestPackager together with the user's package head.
        JSONObject jsonObject = RequestPackager.wrap(getUserManager().getPackageHead(), params);
        OkHttpRequester requester = new OkHttpRequester();
        requester.postString(ApiUrls.addCarInfoV4Url, jsonObject.toString(),
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Toast.makeText(context, R.string.profile_add_car_success,
                                Toast.LENGTH_SHORT).show();
                        // RESULT_OK lets the calling screen know that the vehicle was added before
                        // this screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure2(SAException error) {
                        // On failure the screen stays open. Pressing save again repeats the whole
                        // chain, including a fresh upload of the same file.
                        handleError(error);
                    }
                });
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        OkHttpRequester requester = new OkHttpRequester();
        requester.uploadFile(ApiUrls.uploadFileUrl, imagePath, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                // An absent FileUrl becomes the empty default, which stops the chain with a toast
                // instead of submitting an empty URL.
                String imgPath = JsonHelper.optString(jsonObject, "FileUrl", "");
                if (TextUtils.isEmpty(imgPath)) {
                    Toast.makeText(AddCarRegistrationActivity.this, "上传图片出错，返回图片地址为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                submitCarRegistration(imgPath);
            }

            @Override
            public void onFailure2(SAException error) {
                handleError(error);
            }
        });
    }

    /**
     * 描述：从服务器获取描述信息
     */
    private void loadTips() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester(false);
        requester.postJson(ApiUrls.getDescInfoByTypeUrl, jsonObject,
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject result = (JSONObject) data;
                        try {
                            // getString throws JSONException when Desc is absent. That exception
                            // is caught and printed, leaving the default tip text in place.
                            String desc = result.getString("Desc");
                            if (desc == null || desc.equals("")) {
                                return;
                            }
                            tipsText.setText(desc.trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed tips request changes nothing on screen.
                    @Override
                    public void onFailure2(SAException error) {}
                });
    }
}
