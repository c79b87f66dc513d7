/*
 * Lets the user pick a car and maintenance or hairdressing tags in an accordion, then opens
 * MarketProductActivity with those choices. Loading runs as a chain: onCreateView starts the
 * maintenance category request, its result callback starts the hairdressing request, and that
 * callback starts loadCars, so the three requests run one after another. Cars come from the server
 * when logged in and from CarArchivePrefs in every case, and refreshCars rebuilds the car section
 * into the carArchives list shared with CarArchiveAdapter. Tag taps toggle each SubCategoryInfo's
 * check flag and the checked lists, which drive the section titles and the save button's count.
 */
package com.cybelor.auto11.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.LoginActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.accordion.AccordionView;
import com.cybelor.auto11.base.api.CarInfoApi;
import com.cybelor.auto11.base.api.ServiceApi;
import com.cybelor.auto11.base.cache.CarArchivePrefs;
import com.cybelor.auto11.base.cache.MarketLoginPrefs;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.CategoryInfo;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.boutique.adapter.OnGridItemClickListener;
import com.cybelor.auto11.car.activity.CacheCarActivity;
import com.cybelor.auto11.market.adapter.CarArchiveAdapter;
import com.cybelor.auto11.market.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentServiceMarket extends BaseFragment implements View.OnClickListener {
	/**
	 * Section indexes passed to accordionView.setSectionTitle when a section's selected-tag count
	 * changes.
	 */
	public static int SECTION_CAR = 0;
	public static int SECTION_MAINTAIN = 1;
	public static int SECTION_HAIRDRESSING = 2;

	/**
	 * Header icons handed to the accordion in this array order.
	 */
	private static int[] sectionIcons = { R.drawable.market_icon3, R.drawable.market_icon1, R.drawable.market_icon2 };

	private LayoutInflater inflater;
	private CarArchiveAdapter carAdapter;

	private AccordionView accordionView;

	/**
	 * This exact list instance was given to CarArchiveAdapter, so refreshCars clears and refills
	 * it in place; assigning a new list would leave the adapter on the old one.
	 */
	private List<CarArchiveInfo> carArchives;
	/**
	 * Cars returned by the server. The list starts empty and is replaced as a whole by the
	 * loadCars callback.
	 */
	private List<CarArchiveInfo> remoteCars;
	/**
	 * Checkbox image of each car row, gathered in the same order as carArchives and handed to the
	 * adapter.
	 */
	private List<ImageView> checkBoxes;

	private Button saveButton;
	// cars view container
	private LinearLayout carLayout, addCarLayout, notCarLayout;

	// if not cars, to show this text view
	private TextView addCarText, loginText, notCarAddText;
	// maintenance view container
	private LinearLayout maintainLayout;
	// maintenance data source
	private List<CategoryInfo> maintainCategories;
	/**
	 * One reusable buffer that holds a single category's sub-categories while that category's grid
	 * is built.
	 */
	private List<SubCategoryInfo> maintainSubCategories;
	/**
	 * Tags the user has checked across all maintenance categories; updateMaintainTitle and
	 * updateSaveButton read its size.
	 */
	private List<SubCategoryInfo> checkedMaintainTags;
	private CategoryAdapter maintainAdapter;

	// hairdressing view container
	private LinearLayout hairdressingLayout;
	// hairdressing data source
	private List<CategoryInfo> hairdressingCategories;
	private List<SubCategoryInfo> hairdressingSubCategories;
	private List<SubCategoryInfo> checkedHairdressingTags;
	private CategoryAdapter hairdressingAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service_market, container, false);
		// Stored in a field so the network callbacks can inflate rows after onCreateView has
		// returned.
		this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initialize save button
		saveButton = (Button) view.findViewById(R.id.service_item_save);
		saveButton.setOnClickListener(this);
		// The count starts at zero; updateSaveButton rewrites this text whenever a tag is toggled.
		saveButton.setText(getString(R.string.done) + "(0)");
		// initialize accordion
		accordionView = (AccordionView) view.findViewById(R.id.service_accordion_view);
		accordionView.setSectionHeadersIcon(sectionIcons);
		carLayout = (LinearLayout) accordionView.findViewById(R.id.service_car_linearlayout_view);
		// Initialised here because refreshCars reads CarArchivePrefs and onActivityResult writes
		// to it.
		CarArchivePrefs.init(getActivity());
		addCarText = (TextView) accordionView.findViewById(R.id.add_car_info);
		loginText = (TextView) accordionView.findViewById(R.id.service_not_car_login_textview);
		loginText.setOnClickListener(this);
		addCarText.setOnClickListener(this);
		checkBoxes = new ArrayList<ImageView>();
		carArchives = new ArrayList<CarArchiveInfo>();
		remoteCars = new ArrayList<CarArchiveInfo>();
		carAdapter = new CarArchiveAdapter(getActivity(), carArchives, accordionView);
		addCarLayout = (LinearLayout) accordionView.findViewById(R.id.service_add_car_linearlayout_view);
		notCarLayout = (LinearLayout) accordionView.findViewById(R.id.service_not_car_linearlayout_view);
		notCarAddText = (TextView) accordionView.findViewById(R.id.not_car_add_car_info);
		notCarAddText.setOnClickListener(this);

		// maintain
		maintainLayout = (LinearLayout) accordionView.findViewById(R.id.service_maintain_linearlayout_view);
		maintainSubCategories = new ArrayList<SubCategoryInfo>();
		checkedMaintainTags = new ArrayList<SubCategoryInfo>();
		// hairdressing
		hairdressingLayout = (LinearLayout) accordionView.findViewById(R.id.service_hairdressing_linearlayout_view);
		hairdressingSubCategories = new ArrayList<SubCategoryInfo>();
		checkedHairdressingTags = new ArrayList<SubCategoryInfo>();

		// Starts the load chain; the hairdressing categories and the cars load from inside its
		// callback.
		loadMaintainCategories();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A car returned by CacheCarActivity is saved locally only when it has a style pid.
		// refreshCars then rebuilds the section without fetching from the server again.
		if (requestCode == CacheCarActivity.requestCode && resultCode == Activity.RESULT_OK) {
			CarArchiveInfo info = (CarArchiveInfo) data.getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);
			if (info != null && info.getmCarStylePid() != null) {
				CarArchivePrefs.addCarArchive(info);
				refreshCars();
			}
		}
		// after login, reload the cars and hide the login prompt
		if (requestCode == 71 && resultCode == Activity.RESULT_OK) {
			loadCars();
			notCarLayout.findViewById(R.id.service_not_car_login_linearlayout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.add_car_info:
			intent = new Intent(getActivity(), CacheCarActivity.class);
			intent.putExtra(CacheCarActivity.extraIsAddPlateNumber, false);
			startActivityForResult(intent, CacheCarActivity.requestCode);
			break;
		case R.id.not_car_add_car_info:
			intent = new Intent(getActivity(), CacheCarActivity.class);
			intent.putExtra(CacheCarActivity.extraIsAddPlateNumber, false);
			startActivityForResult(intent, CacheCarActivity.requestCode);
			break;
		case R.id.service_item_save:
			// Index 0 holds the selected car archive pid and index 1 the car style pid, matching
			// the extras set below. When both are null, no car is chosen.
			String[] pids = carAdapter.getSelectedPids();
			if (pids[0] == null && pids[1] == null) {
				DialogHelper.showCustomDialog(getActivity(), 1, null, getString(R.string.service_matching_select_car), null);
				break;
			}
			intent = new Intent(getActivity(), MarketProductActivity.class);
			intent.putExtra(MarketProductActivity.EXTRA_CAR_ARCHIVE_PID, carAdapter.getSelectedPids()[0]);
			intent.putExtra(MarketProductActivity.EXTRA_CAR_STYLE_PID, carAdapter.getSelectedPids()[1]);
			// This check runs after the intent is built, so a missing tag selection just drops
			// that intent.
			if (checkedMaintainTags.size() == 0 && checkedHairdressingTags.size() == 0) {
				DialogHelper.showCustomDialog(getActivity(), 1, null, getString(R.string.service_matching_select_tags), null);
				break;
			}
			// Pids are joined with '|' and the trailing one is cut off. For example, maintenance
			// tags A and B plus hairdressing tag C give "A|B|C|", which becomes "A|B|C". The check
			// above ensures at least one '|' was appended, so the substring length is never
			// negative.
			StringBuffer stringBuffer = new StringBuffer("");
			for (SubCategoryInfo maintainInfo : checkedMaintainTags) {
				stringBuffer.append(maintainInfo.getmPid() + "|");
			}
			for (SubCategoryInfo hairdressingInfo : checkedHairdressingTags) {
				stringBuffer.append(hairdressingInfo.getmPid() + "|");
			}

			intent.putExtra(MarketProductActivity.EXTRA_CATEGORIES, stringBuffer.substring(0, stringBuffer.length() - 1));
			startActivity(intent);
			break;
		case R.id.service_not_car_login_textview:
			// Uses the same request code 71 that onActivityResult checks for.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 71);
			break;
		default:
			break;
		}
	}

	/**
	 * When logged in, the server's cars are fetched and refreshCars runs in the callback.
	 * Otherwise refreshCars runs at once with whatever remoteCars already holds, which is the
	 * empty list from onCreateView unless an earlier fetch filled it.
	 */
	private void loadCars() {
		if (isLogined()) {
			DataProcessHandler<Void, Void, List<CarArchiveInfo>> dataProcessHandler = new DataProcessHandler<Void, Void, List<CarArchiveInfo>>(
					(QuickBuyActivity) getActivity()) {
				@Override
				public void onResult(List<CarArchiveInfo> datas) {
					remoteCars = datas;
					refreshCars();
				}
			};
			CarInfoApi.getInstance().getCarArchives(((QuickBuyActivity) getActivity()).getUserManager(), dataProcessHandler);
		} else {
			refreshCars();
		}
	}

	/**
	 * Rebuilds the car section from scratch each time, in up to two groups: server cars under the
	 * "my car" heading, then local cars under the "recent car" heading. Both groups are appended
	 * to carArchives, so the adapter's positions run through server cars first. For example, with
	 * 2 server cars and 3 local cars, rows 0–1 come from the server and rows 2–4 from local
	 * storage. setCheckViews is called after each group with the growing checkBoxes list.
	 */
	private void refreshCars() {
		List<CarArchiveInfo> localCars = CarArchivePrefs.getCarArchives();
		checkBoxes.clear();
		carArchives.clear();
		carLayout.removeAllViews();

		if (remoteCars != null && remoteCars.size() > 0) {
			addCarLayout.setVisibility(View.VISIBLE);
			notCarLayout.setVisibility(View.GONE);
			carArchives.addAll(remoteCars);
			View carView = inflater.inflate(R.layout.market_car_view, carLayout, false);
			LinearLayout linearLayout = (LinearLayout) carView.findViewById(R.id.service_car_linearlayout);
			((TextView) carView.findViewById(R.id.service_matching_my_car)).setText(R.string.service_matching_my_car);
			for (int i = 0; i < remoteCars.size(); i++) {
				// A null convertView makes the adapter build a fresh row for each position.
				View view = carAdapter.getView(i, null, carLayout);
				linearLayout.addView(view);
				checkBoxes.add(((ImageView) view.findViewById(R.id.service_market_cat_checkbox)));
			}
			carLayout.addView(carView);
			carAdapter.setCheckViews(checkBoxes);
		}
		if (localCars != null && localCars.size() > 0) {
			addCarLayout.setVisibility(View.VISIBLE);
			notCarLayout.setVisibility(View.GONE);
			carArchives.addAll(localCars);
			View carView = inflater.inflate(R.layout.market_car_view, carLayout, false);
			LinearLayout linearLayout = (LinearLayout) carView.findViewById(R.id.service_car_linearlayout);
			((TextView) carView.findViewById(R.id.service_matching_my_car)).setText(R.string.service_matching_recent_car);
			// Local rows start at the first position after the server cars and run to the
			// adapter's count.
			for (int j = remoteCars.size(); j < carAdapter.getCount(); j++) {
				View view = carAdapter.getView(j, null, carLayout);
				linearLayout.addView(view);
				checkBoxes.add(((ImageView) view.findViewById(R.id.service_market_cat_checkbox)));
			}
			carLayout.addView(carView);
			carAdapter.setCheckViews(checkBoxes);
		}
		// With no cars from either source, the no-car panel is shown. Its login prompt is made
		// visible only while the MarketLoginPrefs flag is false, and the flag is set right away,
		// so this method shows the prompt at most once.
		if ((remoteCars == null || remoteCars.size() == 0) && (localCars == null || localCars.size() == 0)) {
			addCarLayout.setVisibility(View.GONE);
			notCarLayout.setVisibility(View.VISIBLE);
			RelativeLayout layout = (RelativeLayout) notCarLayout.findViewById(R.id.service_not_car_login_linearlayout);
			MarketLoginPrefs.init(getActivity());
			if (!MarketLoginPrefs.isMarketLogin()) {
				MarketLoginPrefs.setMarketLogin(true);
				layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Writes the checked maintenance tag count into the maintenance section header, then refreshes
	 * the save button's total.
	 */
	private void updateMaintainTitle() {
		String title = String.format(getString(R.string.service_matching_selected_tags), checkedMaintainTags.size());
		accordionView.setSectionTitle(SECTION_MAINTAIN, title);
		updateSaveButton();
	}

	/**
	 * Requests the TYPE_TWO category list. For each returned category, the callback inflates a
	 * titled block holding its sub-categories in a two-column grid. It triggers the hairdressing
	 * load before building anything.
	 */
	private void loadMaintainCategories() {
		DataProcessHandler<Void, Void, List<CategoryInfo>> dataProcessHandler = new DataProcessHandler<Void, Void, List<CategoryInfo>>(
				(QuickBuyActivity) getActivity()) {
			@Override
			public void onResult(List<CategoryInfo> datas) {
				loadHairdressingCategories();
				maintainCategories = datas;
				View layout;
				for (final CategoryInfo category : maintainCategories) {
					layout = inflater.inflate(R.layout.market_category_view, maintainLayout, false);
					((TextView) layout.findViewById(R.id.maintain_item_textView)).setText(category.getmName());
					// The shared buffer is cleared and refilled for each category, and that
					// category's rows are created in the loop below before the next refill.
					maintainSubCategories.clear();
					maintainSubCategories.addAll(category.getmSubCategory());
					maintainAdapter = new CategoryAdapter(getActivity(), maintainSubCategories);
					maintainAdapter.setColumnCount(2);
					maintainAdapter.setOnItemClickListener(new OnGridItemClickListener() {
						@Override
						public void onItemClick(View view, int whichObject, long delay) {
							// The listener reads the category's own sub-category list, not the
							// shared buffer, because the buffer will later hold another category's
							// items.
							SubCategoryInfo subCategoryInfo = category.getmSubCategory().get(whichObject);
							// Each tap toggles the tag. An unchecked tag gets the selected
							// background, is flagged and is added to the checked list; a checked
							// tag reverts and is removed.
							if (!subCategoryInfo.ismIsCheck()) {
								view.setBackgroundResource(R.drawable.market_classify_bg);
								subCategoryInfo.setmIsCheck(true);
								checkedMaintainTags.add(subCategoryInfo);
							} else {
								view.setBackgroundResource(R.drawable.market_classify_emp_bg);
								subCategoryInfo.setmIsCheck(false);
								checkedMaintainTags.remove(subCategoryInfo);
							}
							updateMaintainTitle();
						}
					});

					LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.maintain_item_linearlayout_view);
					for (int i = 0; i < maintainAdapter.getCount(); i++) {
						linearLayout.addView(maintainAdapter.getView(i, null, carLayout));
					}
					maintainLayout.addView(layout);
				}
			}
		};
		ServiceApi.getInstance().getCategoryList(((QuickBuyActivity) getActivity()).getUserManager(), ServiceApi.TYPE_TWO, dataProcessHandler);
	}

	private void updateHairdressingTitle() {
		String title = String.format(getString(R.string.service_matching_selected_tags), checkedHairdressingTags.size());
		accordionView.setSectionTitle(SECTION_HAIRDRESSING, title);
		updateSaveButton();
	}

	/**
	 * Requests the TYPE_THREE category list and builds the hairdressing blocks the same way as the
	 * maintenance ones. Its callback starts loadCars, the last step of the chain.
	 */
	private void loadHairdressingCategories() {
		DataProcessHandler<Void, Void, List<CategoryInfo>> dataProcessHandler = new DataProcessHandler<Void, Void, List<CategoryInfo>>(
				(QuickBuyActivity) getActivity()) {
			@Override
			public void onResult(List<CategoryInfo> datas) {
				loadCars();

				hairdressingCategories = datas;
				View layout;
				for (final CategoryInfo category : hairdressingCategories) {
					layout = inflater.inflate(R.layout.market_category_view, hairdressingLayout, false);
					((TextView) layout.findViewById(R.id.maintain_item_textView)).setText(category.getmName());

					hairdressingSubCategories.clear();
					hairdressingSubCategories.addAll(category.getmSubCategory());
					hairdressingAdapter = new CategoryAdapter(getActivity(), hairdressingSubCategories);
					hairdressingAdapter.setColumnCount(2);
					hairdressingAdapter.setOnItemClickListener(new OnGridItemClickListener() {
						@Override
						public void onItemClick(View view, int whichObject, long delay) {
							// Reads the captured category's list for the same reason as in the
							// maintenance listener, since the shared buffer moves on to later
							// categories.
							SubCategoryInfo subCategoryInfo = category.getmSubCategory().get(whichObject);
							if (!subCategoryInfo.ismIsCheck()) {
								view.setBackgroundResource(R.drawable.market_classify_bg);
								subCategoryInfo.setmIsCheck(true);
								checkedHairdressingTags.add(subCategoryInfo);
							} else {
								view.setBackgroundResource(R.drawable.market_classify_emp_bg);
								subCategoryInfo.setmIsCheck(false);
								checkedHairdressingTags.remove(subCategoryInfo);
							}
							updateHairdressingTitle();
						}
					});
					LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.maintain_item_linearlayout_view);
					for (int i = 0; i < hairdressingAdapter.getCount(); i++) {
						linearLayout.addView(hairdressingAdapter.getView(i, null, carLayout));
					}
					hairdressingLayout.addView(layout);
				}
			}
		};
		ServiceApi.getInstance().getCategoryList(((QuickBuyActivity) getActivity()).getUserManager(), ServiceApi.TYPE_THREE, dataProcessHandler);
	}

	/**
	 * Adds up both checked lists for the count. For example, 2 maintenance tags and 1 hairdressing
	 * tag give the done text followed by "(3)".
	 */
	private void updateSaveButton() {
		int num = checkedMaintainTags.size() + checkedHairdressingTags.size();
		saveButton.setText(getString(R.string.done) + "(" + num + ")");
	}

}
