/*
 * Extends ProductInfo with the detail data of one product: rating count and score, service and
 * sale counts, URLs for intro, parameters, suitable car series and service points, an attention
 * flag, a description, activity strings, an image list and a video cover and URL. As a subclass it
 * inherits ProductInfo's Serializable contract, so an instance serializes only if the stored List
 * objects and their ImageInfo elements are serializable too.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailInfo extends ProductInfo {

	/**
	 * 评论数
	 */
	private int mRatingCount;
	/**
	 *评分
	 */
	private String mRating;
	/**
	 * 服务次数
	 */
	private int mServiceCount;
	/**
	 * 销售量
	 */
	private int mSaleCount;
	/**
	 * 介绍URL
	 */
	private String mIntroduceURL;
	/**
	 * 参数URL
	 */
	private String mParameterURL;
	/**
	 * 适用车系URL
	 */
	private String mSuitCarTypeURL;
	/**
	 * 服务点URL
	 */
	private String mServicePointURL;

	/**
	 * Declared again here rather than inherited, since serialVersionUID is looked up per class;
	 * changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private boolean mIsAttention;

	private String mDesc;
	
	private List<String> mActives;
	/**
	 * 商品图片链接
	 */
	private List<ImageInfo> mImageURLs;
	/**
	 * 视频图片
	 */
	private String mVideoPic;
	/**
	 * 视频URL
	 */
	private String mVideoUrl;
	
	public int getmRatingCount() {
		return mRatingCount;
	}

	public void setmRatingCount(int mRatingCount) {
		this.mRatingCount = mRatingCount;
	}

	public List<String> getmActives() {
		return mActives;
	}

	public void setmActives(List<String> mActives) {
		this.mActives = mActives;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public boolean ismIsAttention() {
		return mIsAttention;
	}

	public void setmIsAttention(boolean mIsAttention) {
		this.mIsAttention = mIsAttention;
	}


	/**
	 * The score is kept as a String, unlike the int counts, so no numeric parsing or range check
	 * happens here.
	 */
	public String getmRating() {
		return mRating;
	}

	public void setmRating(String mRating) {
		this.mRating = mRating;
	}

	public int getmServiceCount() {
		return mServiceCount;
	}

	public void setmServiceCount(int mServiceCount) {
		this.mServiceCount = mServiceCount;
	}

	public int getmSaleCount() {
		return mSaleCount;
	}

	public void setmSaleCount(int mSaleCount) {
		this.mSaleCount = mSaleCount;
	}

	public List<ImageInfo> getmImageURLs() {
		return mImageURLs;
	}

	public void setmImageURLs(List<ImageInfo> mImageURLs) {
		this.mImageURLs = mImageURLs;
	}

	public String getmVideoPic() {
		return mVideoPic;
	}

	public void setmVideoPic(String mVideoPic) {
		this.mVideoPic = mVideoPic;
	}

	public String getmVideoUrl() {
		return mVideoUrl;
	}

	public void setmVideoUrl(String mVideoUrl) {
		this.mVideoUrl = mVideoUrl;
	}

	public String getmIntroduceURL() {
		return mIntroduceURL;
	}

	public void setmIntroduceURL(String mIntroduceURL) {
		this.mIntroduceURL = mIntroduceURL;
	}

	public String getmParameterURL() {
		return mParameterURL;
	}

	public void setmParameterURL(String mParameterURL) {
		this.mParameterURL = mParameterURL;
	}

	public String getmSuitCarTypeURL() {
		return mSuitCarTypeURL;
	}

	public void setmSuitCarTypeURL(String mSuitCarTypeURL) {
		this.mSuitCarTypeURL = mSuitCarTypeURL;
	}

	public String getmServicePointURL() {
		return mServicePointURL;
	}

	public void setmServicePointURL(String mServicePointURL) {
		this.mServicePointURL = mServicePointURL;
	}

	/**
	 * Returns this class's own serialVersionUID constant, not ProductInfo's, though both are 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
