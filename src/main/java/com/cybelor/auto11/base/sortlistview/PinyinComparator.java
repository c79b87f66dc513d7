package com.cybelor.auto11.base.sortlistview;

import com.cybelor.auto11.base.entity.CarBrandInfo;

import java.util.Comparator;

/**
 * 按分类字母排序品牌，"#"（非 A-Z 开头）排在最后
 */
public class PinyinComparator implements Comparator<CarBrandInfo> {

	@Override
	public int compare(CarBrandInfo brand1, CarBrandInfo brand2) {
		boolean other1 = "#".equals(brand1.getmSortLetter());
		boolean other2 = "#".equals(brand2.getmSortLetter());
		if (other1 || other2) {
			// Two "#" entries compare equal, keeping the comparison consistent for sorting.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return brand1.getmSortLetter().compareTo(brand2.getmSortLetter());
	}
}
