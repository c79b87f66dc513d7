package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 售后申请详细内容类
 */
public class ReturnReplaceDetailInfo extends ReturnReplaceInfo {
	private String mReason; // 原因
	private String mRemark; // 备注
	private List<ImageInfo> mImages; // 图片
	private String mAuditOpinion; // 审核意见

	/**
	 * 售后申请详细内容类
	 */
	public ReturnReplaceDetailInfo() {
		super();
	}

	/**
	 * 
	 * @param reason
	 * @param remark
	 * @param images
	 * @param auditOpinion
	 */
	public ReturnReplaceDetailInfo( String reason, String remark,
			List<ImageInfo> images, String auditOpinion) {
		// Only the four detail fields are set here. Inherited fields keep whatever the
		// ReturnReplaceInfo no-arg constructor leaves and must be filled separately. images keeps
		// the caller's list reference.
		super();
		this.mReason = reason;
		this.mRemark = remark;
		this.mImages = images;
		this.mAuditOpinion = auditOpinion;
	}
	

	/**
	 * @return the mReason
	 */
	public String getmReason() {
		return mReason;
	}

	/**
	 * @param mReason
	 *            the mReason to set
	 */
	public void setmReason(String reason) {
		this.mReason = reason;
	}

	/**
	 * @return the mRemark
	 */
	public String getmRemark() {
		return mRemark;
	}

	/**
	 * @param mRemark
	 *            the mRemark to set
	 */
	public void setmRemark(String remark) {
		this.mRemark = remark;
	}

	/**
	 * @return the mImages
	 */
	public List<ImageInfo> getmImages() {
		// Returns the stored list itself, not a copy. It is null when never set.
		return mImages;
	}

	/**
	 * @param mImages
	 *            the mImages to set
	 */
	public void setmImages(List<ImageInfo> images) {
		this.mImages = images;
	}

	/**
	 * @return the mAuditOpinion
	 */
	public String getmAuditOpinion() {
		return mAuditOpinion;
	}

	/**
	 * @param mAuditOpinion
	 *            the mAuditOpinion to set
	 */
	public void setmAuditOpinion(String auditOpinion) {
		this.mAuditOpinion = auditOpinion;
	}

}
