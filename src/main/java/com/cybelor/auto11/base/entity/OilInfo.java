/*
 * Public fields carry a URL, description, OilProduct list and quick-news strings.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 油品 列表
 */
public class OilInfo {

	public String mUrl;
	public String mDesc;
	public List<OilProduct> mProductItems;
	public List<String> mQuickNews;

}
