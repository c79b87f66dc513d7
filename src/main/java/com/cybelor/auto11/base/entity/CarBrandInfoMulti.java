/*
 * Exposes two public CarBrandInfo lists, a full list and a hot list, read and written directly;
 * both start null.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

public class CarBrandInfoMulti {
	public List<CarBrandInfo> BrandInfoList;
	public List<CarBrandInfo> HotBrandList;
}
