/*
 * Collects a plate number, contact phone and store for an extended-warranty quote, then submits
 * them together with the product ids handed in through the launch extras. The plate is the prefix
 * chosen from a province grid joined to the typed remainder; several handlers hide that grid, and
 * back closes it before leaving. The store list is fetched on the first tap of the store field and
 * kept, with its picker dialog, for later taps, and the pick arrives through onStoreSelected. On
 * commit the plate, phone and store are checked in that order, then submitInfo sends the quote
 * request and its reply fills a success dialog that ends this screen and opens InsureListActivity.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.InsurerRequest;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.car.activity.ProvinceGridAdapter;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.InputTransformation;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExwarrFillInfoActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        StorePickerDialog.OnStoreSelectedListener,
        CommonTitle.OnTitleClickListener {

    private RelativeLayout belongsView;

    /**
     * Holds the chosen province prefix, which commit puts in front of the plateNumEdit text to
     * form the full plate.
     */
    private TextView provinceText;

    private ProvinceGridAdapter provinceAdapter;

    /**
     * Container of the province grid; its visibility is the only picker state, and most handlers
     * read it to decide whether to close the picker.
     */
    private View gridLayout;

    private GridView provinceGrid;

    private EditText plateNumEdit;

    private ClearEditText phoneEdit;

    private TextView storeText;

    /**
     * Null until a store request returns a non-empty list; once set, storeDialog is built too, so
     * onClick shows the cached dialog instead of fetching again.
     */
    private List<StoreProvinceInfo> storeList;

    private StorePickerDialog storeDialog;

    /**
     * Product ids read from the extras under "insure_pid_list_key"; stays null when there are no
     * extras, and is passed unchanged to requestQuote.
     */
    private List<String> insurePidList;

    /**
     * Set only by onStoreSelected; commit refuses to submit while it is empty.
     */
    private String storeId;

    private String phone;

    private String plateNum;

    /**
     * Province prefixes shown in the grid; onItemClick uses the grid position as an index into
     * this array, so order here is display order.
     */
    public String[] provinces = {"\u5ddd", "\u4eac", "\u6d25", "\u6caa", "\u6e1d", "\u5180", "\u8c6b", "\u4e91", "\u8fbd",
            "\u9ed1", "\u6e58", "\u7696", "\u9c81", "\u65b0", "\u82cf", "\u6d59", "\u8d63", "\u9102", "\u6842",
            "\u7518", "\u664b", "\u8499", "\u9655", "\u5409", "\u95fd", "\u8d35", "\u7ca4", "\u9752", "\u85cf",
            "\u5b81", "\u743c"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exwarr_fillinfo);

        // Both screens in this package that start this activity put the id list under the same key
        // read below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            insurePidList = bundle
                    .getStringArrayList("insure_pid_list_key");
        }

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        plateNumEdit = (EditText) findViewById(R.id.belongs_number);
        belongsView = (RelativeLayout) findViewById(R.id.belongs_view);
        belongsView.setOnClickListener(this);
        provinceText = (TextView) findViewById(R.id.belongs_textview);
        provinceAdapter = new ProvinceGridAdapter(this, provinces);
        gridLayout = findViewById(R.id.gridview_layout);
        findViewById(R.id.all_view).setOnClickListener(this);

        phoneEdit = (ClearEditText) findViewById(R.id.exw_fillinfo_phone_edit);
        // Prefills the phone field with the logged-in user's phone; it stays editable.
        phoneEdit.setText(getUserManager().getUserInfo().getmPhone());
        storeText = (TextView) this.findViewById(R.id.exw_fillinfo_store_edit_view);
        storeText.setOnClickListener(this);

        // Starts the typed part with "A", and setSelection(1) puts the cursor after it.
        plateNumEdit.setText("A");
        provinceGrid = (GridView) findViewById(R.id.belongs_grid);
        provinceGrid.setAdapter(provinceAdapter);
        // The picker starts hidden and opens only through the belongs_view toggle.
        gridLayout.setVisibility(View.GONE);
        provinceGrid.setOnItemClickListener(this);
        plateNumEdit.setTransformationMethod(new InputTransformation());
        plateNumEdit.setSelection(1);
        plateNumEdit.setOnClickListener(this);

        findViewById(R.id.exw_fillinfo_commit_btn).setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int pos) {
        // Every title position closes the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open province grid; only a second back leaves the screen.
        if (gridLayout.getVisibility() == View.VISIBLE) {
            gridLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Decide to show or hide the Province picker.
     */
    private void toggleProvincePicker() {
        if (gridLayout.getVisibility() == View.VISIBLE) {
            gridLayout.setVisibility(View.GONE);
        } else {
            gridLayout.setVisibility(View.VISIBLE);
            // peekDecorView may return null if the window has no decor yet, so the keyboard is
            // hidden only when a view is there to supply a window token.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the plate field closes the grid so typing is not blocked.
            case R.id.belongs_number:
                if (gridLayout.getVisibility() == View.VISIBLE) {
                    gridLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.belongs_view:
                toggleProvincePicker();
                break;

            case R.id.exw_fillinfo_store_edit_view:
                // The first tap starts the fetch, and the dialog appears when it succeeds; after a
                // failure or an empty list storeList stays null, so the next tap fetches again.
                if (storeList == null) {
                    requestStores();
                } else {
                    storeDialog.show();
                }
                break;

            case R.id.all_view:
                if (gridLayout.getVisibility() == View.VISIBLE) {
                    gridLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.exw_fillinfo_commit_btn:
                if (gridLayout.getVisibility() == View.VISIBLE) {
                    gridLayout.setVisibility(View.GONE);
                }

                // Example: prefix P and typed "a12345" give "Pa12345", which becomes "PA12345"
                // after upper-casing and is then validated.
                plateNum = provinceText.getText().toString()
                        + plateNumEdit.getText().toString();
                plateNum = plateNum.toUpperCase();
                // An invalid plate stops the commit with a tip dialog before phone or store are
                // read.
                if (!CommonUtility.isLicensePlate(plateNum)) {
                    DialogHelper.showCustomDialog(this, 1, 
                            getString(R.string.tip), getString(R.string.auto_add_car_platenum), null);
                    return;
                }
                
                // The phone is only checked for emptiness, not for format.
                phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    DialogHelper.showCustomDialog(this, 1, 
                            getString(R.string.tip), getString(R.string.exw_phone_tip_text), null);
                    break;
                }
                
                if (TextUtils.isEmpty(storeId)) {
                    DialogHelper.showCustomDialog(this, 1, 
                            getString(R.string.tip), getString(R.string.exw_addr_tip_text), null);
                    break;
                }

                submitInfo();
                break;

            default:
                break;
        }
    }

    /**
     * Submit information to server.
     */
    private void submitInfo() {
        // The handler casts the result to String; showSuccessDialog splits it on "|" to fill the
        // two tip lines.
        DataProcessHandler dataProcessHandler = new DataProcessHandler(
                this) {

            @Override
            public void onResult(Object result) {
                onSubmitResult((String) result);
            }

            public void onSubmitResult(String result) {
                showSuccessDialog(result);
            }
        };

        InsurerRequest insurerRequest = InsurerRequest.getInstance();
        insurerRequest.requestQuote(getUserManager(), plateNum, phone,
                insurePidList, storeId, dataProcessHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes provinces directly, matching the order given to
        // ProvinceGridAdapter.
        provinceText.setText(provinces[position]);
        if (gridLayout.getVisibility() == View.VISIBLE) {
            gridLayout.setVisibility(View.GONE);
        }
        // Focus returns to the plate field so the rest of the number can be typed after picking a
        // prefix.
        plateNumEdit.requestFocus();
    }

    /**
     * Request store list.
     */
    private void requestStores() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Request body is Type 6 with the saved area's CityPid; a JSONException here is only
            // printed and the request is still sent.
            jsonObject.put("Type", 6);
            jsonObject.put("CityPid", HomeInfoPrefs.getAreaPid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getStoreListUrl, jsonObject,
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Parses the "Stores" array of the response into StoreProvinceInfo items.
                        List<StoreProvinceInfo> stores = JsonUtils
                                .parseList(StoreProvinceInfo.class,
                                        "Stores", response);

                        if (stores != null && stores.size() > 0) {
                            storeList = stores;
                            // The dialog is built with this field's view id, which comes back as
                            // viewId in onStoreSelected; touching outside closes it.
                            storeDialog = new StorePickerDialog(ExwarrFillInfoActivity.this)
                                    .buildWithTips(storeList, R.id.exw_fillinfo_store_edit_view)
                                    .setTipLayoutVisible(false)
                                    .setCancelable(false)
                                    .setCancelOnOutsideTouch(true);
                            storeDialog.setOnStoreSelectedListener(ExwarrFillInfoActivity.this);
                            storeDialog.show();
                        } else {
                            Toast.makeText(ExwarrFillInfoActivity.this, R.string.exwarr_select_store_null, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure2(SAException exception) {
                        // Network or server errors go to the base activity's shared handler.
                        handleError(exception);
                    }
                });
    }

    @Override
    public void onStoreSelected(String storeName, String storeId,
            String address, int viewId, Boolean hasStub) {
        // Picks tagged with another view id are ignored, so storeId only changes for this field.
        if (viewId == R.id.exw_fillinfo_store_edit_view) {
            this.storeId = storeId;
            storeText.setText(storeName);
        }
    }

    private void showSuccessDialog(String result) {
        // The dialog is shown before its window gets the custom layout, because AlertDialog
        // installs its own content when first shown and would replace a layout set earlier.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.exwarr_success_dialog);

        if (result!= null) {
            // Splits the reply on a literal pipe; "A|B" sets tip1 to "A" and tip2 to "B", while a
            // reply with no pipe leaves the layout's own texts.
            String params[] = result.split("\\|");
            if (params.length > 1) {
                TextView tip1Tv = (TextView) window.findViewById(R.id.exw_dlg_tip1_textview);
                TextView tip2Tv = (TextView) window.findViewById(R.id.exw_dlg_tip2_textview);
                tip1Tv.setText(params[0]);
                tip2Tv.setText(params[1]);
            }
        }
                
        TextView tv = (TextView) window.findViewById(R.id.exw_dlg_ok_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button closes the dialog and this screen, then opens the order list with
                // Go_Home_Flag true and Order_Status 0.
                dlg.cancel();                
                finish();
                Intent intent = new Intent(ExwarrFillInfoActivity.this,
                        InsureListActivity.class);
                intent.putExtra("Go_Home_Flag", true);
                intent.putExtra("Order_Status", 0);
                startActivity(intent);
            }
        });
    }
}
