/*
 * Stores cart items as one JSON array string in a private SharedPreferences file, under a key
 * equal to the file name. init must run first, because prefs is null before it. getItems reads and
 * parses the stored array. addItem merges one item into that list by product code. saveItems
 * overwrites the list as given. Each write serializes the whole list and commits it.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybelor.auto11.base.entity.CacheProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.cybelor.auto11.utlis.JsonUtils;

/**
 * 购物车缓存类
 * 
 */
public class ShoppingCartCache {

	private static String json = null;

	private static SharedPreferences prefs = null;

	private static final String PREFERENCES_SHOPPINGCARTCACHE = "auto11_shoppingcart_preferences";

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFERENCES_SHOPPINGCARTCACHE,
				Context.MODE_PRIVATE);
	}

	/**
	 * 清除购物车缓存数据
	 */
	public static void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		// Putting null removes the key, so getItems returns a new empty list afterwards.
		editor.putString(PREFERENCES_SHOPPINGCARTCACHE, null);
		editor.commit();
	}

	/**
	 * 获取存储在本地的购物车商品
	 * 
	 */
	@SuppressLint("NewApi")
	public static List<CacheProductInfo> getItems() {
		// A missing key gives an empty list. Stored text that is not a valid JSON array gives null
		// instead.
		json = prefs.getString(PREFERENCES_SHOPPINGCARTCACHE, null);
		if (json == null) {//本地没有缓存购物车数据
			return new ArrayList<CacheProductInfo>();
		}
		JSONArray json_object = null;
		try {
			json_object = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		List<CacheProductInfo> listCacheProducts = JsonUtils.parseList(
				CacheProductInfo.class, json_object);
		return listCacheProducts;
	}

	/**
	 * 存储添加的商品到本地
	 * 
	 * @param productCount
	 */
	@SuppressLint("NewApi")
	public static void addItem(CacheProductInfo productCount) {
		List<CacheProductInfo> listProductInfos = getItems();
		boolean isAdd = true;
		for (CacheProductInfo cacheProductInfo : listProductInfos) {
			// Items are matched by product code, and their counts are added. For example, a stored
			// code X with count 2, plus X with count 3, becomes one entry with count 5. A new code
			// is appended at the end.
			if (productCount.getmProductCode().equals(
					cacheProductInfo.getmProductCode())) {
				isAdd = false;
				int count = cacheProductInfo.getmCount()
						+ productCount.getmCount();
				cacheProductInfo.setmCount(count);
				break;
			}
		}
		if (isAdd) {
			listProductInfos.add(productCount);
		}
		json = JsonUtils.toJson(listProductInfos).toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFERENCES_SHOPPINGCARTCACHE, json);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public static void saveItems(List<CacheProductInfo> listProductInfos) {
		// Replaces the stored cart with exactly this list; nothing is merged with the old
		// contents.
		json = JsonUtils.toJson(listProductInfos).toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFERENCES_SHOPPINGCARTCACHE, json);
		editor.commit();
	}
}
