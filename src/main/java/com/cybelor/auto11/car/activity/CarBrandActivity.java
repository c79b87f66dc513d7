/*
 * Lets the user pick a car brand and starts the brand → type → style selection chain. In input
 * mode the user can instead type "brand type style" on one line. loadBrands fetches the brands
 * once, and its onResult fills brandList in place, adds the hot-brand grid as a list header when
 * there are hot brands, then assigns sort letters and sorts. Tapping a brand in the list or grid,
 * or confirming a typed brand found in the list, copies the brand's name, pid and logo into
 * archiveInfo and starts CarTypeActivity for a result. When the chain reports RESULT_OK,
 * onActivityResult takes the filled archiveInfo and returns it to this screen's caller. While
 * hasHotBrands is true, list position p shows brandList index p - 1.
 */
package com.cybelor.auto11.car.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.CarInfoApi;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.CarBrandInfo;
import com.cybelor.auto11.base.entity.CarBrandInfoMulti;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.sortlistview.PinyinComparator;
import com.cybelor.auto11.base.sortlistview.SideBar;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.car.adapter.BrandGridAdapter;
import com.cybelor.auto11.car.adapter.SortedBrandAdapter;
import com.cybelor.auto11.utlis.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CarBrandActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Key of the boolean intent extra that turns on input mode; it defaults to false when absent.
     */
    public static String inputBrandKey = "isInputBrand";
    private CommonTitle titleBar;
    
    /**
     * Comes from the launching intent, gets brand fields written into it here, and is passed down
     * the chain and back up in each result.
     */
    private CarArchiveInfo archiveInfo;
    /**
     * When true, the input row and the title's right button are shown; that button sends id 1 to
     * onTitleClick.
     */
    private boolean brandInputMode;
    
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private TextView preInputView; // 清空输入框的按钮
    
    private SortedBrandAdapter brandAdapter;
    private ListView brandListView;
    /**
     * Backing list shared with brandAdapter and filled in place, so the adapter sees every change;
     * after loading it is ordered so rows with the same sort letter sit together.
     */
    private List<CarBrandInfo> brandList;
    private GridView hotBrandGrid;
    private BrandGridAdapter hotBrandAdapter;
    private View hotBrandHeader; // 包含热门品牌GridView的列表头
    private List<CarBrandInfo> hotBrandList;
    /**
     * Set once the header is added; the scroll listener, side bar and item click all subtract or
     * add one for the header when it is true.
     */
    private boolean hasHotBrands = false;
    
    private LinearLayout titleLayout;
    private TextView catalogView;
    /**
     * First visible position at the previous scroll callback; starting at -1 makes the first
     * callback always set the pinned letter text.
     */
    private int lastFirstVisible = -1;
    private SideBar sideBar;
    private TextView dialogView;
    private PinyinComparator pinyinComparator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand_info_sort);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        
        Intent intent = getIntent();
        brandInputMode = intent.getBooleanExtra(CarBrandActivity.inputBrandKey, false);
        archiveInfo = (CarArchiveInfo) intent.getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);
        
    	inputLayout = (RelativeLayout) findViewById(R.id.car_brand_relativeLayout);
        inputEdit = (EditText) findViewById(R.id.car_brand_input_edit);
        preInputView = (TextView) findViewById(R.id.auto_brand_input_pre);
        preInputView.setOnClickListener(this);
        if (brandInputMode) { // 录入品牌时，显示输入框
        	inputLayout.setVisibility(View.VISIBLE);
        	titleBar.setRightVisibility(View.VISIBLE);
        } else {
        	inputLayout.setVisibility(View.GONE);
        	titleBar.setRightVisibility(View.GONE);
        }
        
        // The scroll listener set up here uses titleLayout and catalogView, which initSideBar
        // assigns; both run before loadBrands attaches the adapter, so the views exist before any
        // scroll callback fires.
        initBrandList();
        initSideBar();
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and kept aside; it is only added to the list if the loaded
        // data has hot brands.
        hotBrandHeader = inflater.inflate(R.layout.grid_hotbrand_view, null);
        hotBrandGrid = (MyGridView) hotBrandHeader.findViewById(R.id.grid_hotbrand);
        loadBrands();
    }

    private void initBrandList() {
        brandList = new ArrayList<CarBrandInfo>();
        brandListView = (ListView) findViewById(R.id.auto_brand_listView);
        // The adapter is created here but attached only in onResult, after any header has been
        // added.
        brandAdapter = new SortedBrandAdapter(this, brandList);
        brandListView.setOnItemClickListener(this);
        brandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // With fewer than two rows there is no next section to push the pinned letter
                // away.
                if (totalItemCount < 2) {
                    return;
                }
                if (hasHotBrands) { // 有热门品牌的时候，ListView有Header
                    // Position 0 is the hot-brand header, which has no letter, so the pinned
                    // letter bar is hidden while it is at the top.
                    if (firstVisibleItem == 0) { // 如果看到的是Header，则隐藏分类TextView
                        titleLayout.setVisibility(View.GONE);
                        return;
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                }
                getSectionLetter(firstVisibleItem);
                // Without a header, list positions equal brandList indexes: this finds where the
                // section of the row below the first visible one starts. Example: letters A, A, B
                // with firstVisibleItem 1 gives letter B, which starts at 2 = firstVisibleItem +
                // 1.
                int nextSection = getSectionLetter(firstVisibleItem + 1);
                int nextSecPosition = getPositionForLetter(nextSection);
                if (hasHotBrands) {
                    // With a header, index = position - 1, so the row below the first visible one
                    // is index firstVisibleItem, and its section start is shifted back to a list
                    // position by adding one.
                    getSectionLetter(firstVisibleItem - 1);
                    nextSection = getSectionLetter(firstVisibleItem);
                    nextSecPosition = getPositionForLetter(nextSection) + 1;
                }
                // The text and margin are reset only when a different row has become first, not on
                // every pixel of scrolling.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    if (hasHotBrands) {
                        // Only reached with firstVisibleItem at least 1, because position 0
                        // returned earlier, so the index stays in range.
                        catalogView.setText(brandList.get(firstVisibleItem - 1).getmSortLetter());
                    } else {
                        catalogView.setText(brandList.get(firstVisibleItem).getmSortLetter());
                    }
                }
                // When the next row opens a new section, the pinned bar slides up as the first
                // row's bottom rises above the bar's height. Example: bar height 40 and child
                // bottom 25 give topMargin -15.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // The margin is written back only when it was moved, to avoid a
                            // needless layout pass.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
        
    }

    private void initSideBar() {
        pinyinComparator = new PinyinComparator();
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        catalogView = (TextView) findViewById(R.id.title_layout_catalog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogView = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter returns the brandList index where letter s starts, or -1; the header
                // adds one to the list position.
                int position = brandAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (hasHotBrands) {
                        brandListView.setSelection(position + 1);
                    } else {
                        brandListView.setSelection(position);
                    }
                } else if (s.equals("#")){
                    // Picks the top row when "#" has no entries.
                    brandListView.setSelection(0); // 如果字母列表中放‘＃’则点击后定位到第一条记录
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The type and style screens return archiveInfo with type and style filled; it is passed
        // straight back, so the whole chain closes with one result.
        if (requestCode == CacheCarActivity.requestCode && resultCode == RESULT_OK) {
            archiveInfo = (CarArchiveInfo) data.getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);
            returnResult();
        }
    }

    private void loadBrands() {
        DataProcessHandler<Void, Void, CarBrandInfoMulti> handler = new DataProcessHandler<Void, Void, CarBrandInfoMulti>(
                this) {
            @Override
            public void onResult(CarBrandInfoMulti info) {
                // The list is refilled in place rather than replaced, because brandAdapter holds
                // this same list object.
                brandList.clear();
                brandList.addAll(info.BrandInfoList);
                hotBrandList = info.HotBrandList;
                if (hotBrandList != null && hotBrandList.size() > 0) {
                    hotBrandAdapter = new BrandGridAdapter(CarBrandActivity.this, hotBrandList);
                    hotBrandGrid.setAdapter(hotBrandAdapter);
                    hotBrandGrid.setOnItemClickListener(CarBrandActivity.this);
                    // The header is added before setAdapter on the next line.
                    brandListView.addHeaderView(hotBrandHeader);
                    hasHotBrands = true;
                }
                brandListView.setAdapter(brandAdapter);
                // Sort letters are assigned before sorting; getPositionForLetter returns the first
                // match, which is the section start only because rows with the same letter are
                // adjacent.
                assignSortLetters(brandList);
                Collections.sort(brandList, pinyinComparator);
                brandAdapter.notifyDataSetChanged();
            }
        };
        // A null parent id with MODE_FIRST asks for the top-level brands; the type and style
        // screens pass a parent pid with MODE_SECOND and MODE_THIRD.
        CarInfoApi.getInstance().getBrandInfoMulti(getUserManager(), null,
                CarInfoApi.MODE_FIRST, handler);
    }
    
    /**
     * 为品牌列表的每个CarBrandInfo设定分类字母
     * 品牌名转换为拼音后取第一个字符作为分类
     * 不是A-Z字母的归入"#"分类
     */
    private void assignSortLetters(List<CarBrandInfo> brandList) {
        for (int i = 0; i < brandList.size(); i++) {
            String name;
            // Takes the first character of the name, so every name must be non-empty.
            String firstLetter = brandList.get(i).getmName().substring(0, 1);
            if (firstLetter.equals("长")) {
                name = "C"; // 汉字“长”为多音字，统一归入C
            } else {
                name = PinyinUtils.toPinyinInitials(brandList.get(i).getmName()).substring(0, 1).toUpperCase(
                    Locale.ENGLISH);
            }
            // Any initial that is not a single A–Z letter is put in the "#" group.
            if (name.matches("[A-Z]")) {
                brandList.get(i).setmSortLetter(name.toUpperCase(Locale.ENGLISH));
            } else {
                brandList.get(i).setmSortLetter("#");
            }
        }
    }

    /**
     * 标题栏按钮的处理：0为返回，1为确认输入
     */
    @Override
    public void onTitleClick(int id) {
    	// Id 0 is the back button and id 1 the confirm button shown in input mode.
    	if (id == 0) {
            finish();
        } else if (1 == id) {
            // The split is on runs of spaces into at most three parts, so the third part keeps
            // the rest of the line as the style.
            String inputString = inputEdit.getText().toString().trim();
            String[] infos = inputString.split(" +", 3);
            // Example: "BrandX TypeY" splits into two parts, so the hint dialog is shown and
            // nothing is stored.
            if (infos.length < 3) { // 规定必须要输入品牌、车型及款式
                DialogHelper.showCustomDialog(this, 3, null,
                        getString(R.string.auto_brand_input_demo), null);
                return;
            }
            boolean hasBrand = false; // 输入的汽车品牌能否在品牌列表中找到
            for(CarBrandInfo b : brandList) {
                // The first word is matched exactly, case included, against the loaded brand
                // names.
                if (b.getmName().equals(infos[0])) {
                    archiveInfo.setmBrand(b.getmName());
                    archiveInfo.setmBrandPid(b.getmPid());
                    archiveInfo.setmCarLogo(b.getmCarLogo());
                    hasBrand = true;
                    break;
                }
            }
            if (hasBrand) {
                // When the brand is known, only its list data is kept; the typed type and style
                // are not used, and the user picks them on the next screens.
                startTypeActivity();
            } else { // 品牌不在列表中时，直接存入输入的品牌、车型及款式并返回
                archiveInfo.setmBrand(infos[0]);
                archiveInfo.setmCarType(infos[1]);
                // The third part is the rest of the line, so the style keeps any further spaces.
                // Example: "A B C D" gives the style "C D".
                archiveInfo.setmCarStyle(infos[2]);
                returnResult();
            }
        }
    }

    /**
     * 存储选择的汽车品牌信息并返回
     */
    public void returnResult() {
        // Wraps archiveInfo under the shared extra key, reports RESULT_OK and closes this screen.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CacheCarActivity.extraCarArchiveInfo, archiveInfo);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
    
    /**
     * 开启选择汽车型号的Activity
     */
    private void startTypeActivity() {
        Intent intent = new Intent(this, CarTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CacheCarActivity.extraCarArchiveInfo, archiveInfo);
        intent.putExtras(bundle);
        // Uses the same request code that onActivityResult checks, so the chained result is
        // recognised.
        startActivityForResult(intent, CacheCarActivity.requestCode);
    }

    /**
     * 选择汽车品牌，进入选择汽车型号的步骤
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarBrandInfo brand;
        // 如果是品牌ListView，跳转到选择车型的Activity
        if (parent.getId() == R.id.auto_brand_listView) {
            if (hasHotBrands) { // 有热门品牌的时候，第一项是列表头
                // Position 0 is the header, which is never a brand, so the index is one less.
                brand = brandList.get(position - 1);
            } else {
                brand = brandList.get(position);
            }
        } else { // 如果是热门品牌GridView，跳转到选择车型的Activity
            brand = hotBrandList.get(position);
        }
        archiveInfo.setmBrand(brand.getmName());
        archiveInfo.setmBrandPid(brand.getmPid());
        archiveInfo.setmCarLogo(brand.getmCarLogo());
        startTypeActivity();
    }
    
	/**
	 * Returns the character code of the sort letter at a brandList index, or 0 past the end; 0
	 * matches no letter in getPositionForLetter, which then gives -1.
	 */
	public int getSectionLetter(int position) {
	    if (brandList.size() > position) {
	        // 返回分类字母的字符编码值
	        return brandList.get(position).getmSortLetter().charAt(0);
	    }
	    return 0;
	}
	
    public int getPositionForLetter(int letter) {
        // Linear scan returning the first index whose letter matches, or -1 if none does.
        for (int i = 0; i < brandList.size(); i++) {
            if (brandList.get(i).getmSortLetter().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }
    /**
     * 清空输入框内容
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The clear button is the only view that registers this listener.
        if (id == R.id.auto_brand_input_pre) {
            inputEdit.setText("");
        }
    }

}
