/*
 * Holds one service-list result: a total count kept as a String, the sub-category info, and the
 * list of products. Fields are set through setters or through the two-argument constructor.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * V2获取服务列表信息
 *
 */
public class GetServiceListV2Info {

	/**
	 * 所有服务个数
	 */
	private String mCount;
	/**
	 * 子类别信息
	 */
	private SubCategoryInfo mSubCategoryInfo;
	/**
	 * 产品列表
	 */
	private List<ProductInfo> mProducts;

    /**
     * Returns the count as a String, null if never set; callers needing a number must parse it and
     * handle null or non-numeric text.
     */
    public String getmCount() {
        return mCount;
    }

    public void setmCount(String mCount) {
        this.mCount = mCount;
    }

    public GetServiceListV2Info() {
		super();
	}

	/**
	 * Sets only the sub-category and the product list; mCount stays null until setmCount is
	 * called.
	 */
	public GetServiceListV2Info(SubCategoryInfo subCategoryInfo,
			List<ProductInfo> products) {
		super();
		this.mSubCategoryInfo = subCategoryInfo;
		this.mProducts = products;
	}

	public SubCategoryInfo getmSubCategoryInfo() {
		return mSubCategoryInfo;
	}

	public void setmSubCategoryInfo(SubCategoryInfo mSubCategoryInfo) {
		this.mSubCategoryInfo = mSubCategoryInfo;
	}

	public List<ProductInfo> getmProducts() {
		return mProducts;
	}

	public void setmProducts(List<ProductInfo> mProducts) {
		this.mProducts = mProducts;
	}

}
