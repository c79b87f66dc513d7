/*
 * Holds display fields for one boutique item, all strings apart from the int type; prices are
 * preformatted text that already includes a currency sign, so nothing here parses or computes
 * them. The no-argument constructor keeps every field at its literal initial value, and no
 * accessor checks what it is given.
 */
package com.cybelor.auto11.base.entity;

public class BoutiqueData {
	// 类别；
	private int mType = 1;
	// 图片地址；
	private String mImageUri = "http://www.carshop.example/upload/2014/01/03/9ecabf17-3f4e-46b1-8f49-747fad48aa2f.jpg";
	// 名称；
	private String mName = "米其林轮胎215/60R16(PRIMACY LC DT2)95V";
	// 现价；
	private String mPrice = "￥695.00";
	// 市场价
	private String mOrgPrice = "￥785.00";
	// 服务量；
	private String mServiceCount = "125";

	public BoutiqueData() {

	}

	/**
	 * Replaces only type, image, name and price; mOrgPrice and mServiceCount keep their literal
	 * initial values, so a caller wanting different values must set them separately with their
	 * setters.
	 */
	public BoutiqueData(int type, String imageuri, String name, String price) {
		this.mType = type;
		this.mImageUri = imageuri;
		this.mName = name;
		this.mPrice = price;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmImageUri() {
		return mImageUri;
	}

	public void setmImageUri(String mImageUri) {
		this.mImageUri = mImageUri;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmOrgPrice() {
		return mOrgPrice;
	}

	public void setmOrgPrice(String mOrgPrice) {
		this.mOrgPrice = mOrgPrice;
	}

	public String getmServiceCount() {
		return mServiceCount;
	}

	public void setmServiceCount(String mServiceCount) {
		this.mServiceCount = mServiceCount;
	}

}
