/*
 * Serializable negative-review service type holding the list of SubPoorCommentInfo options that
 * can be ticked. It carries no id or name of its own.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 差评服务类型，其下为可勾选的差评项
 */
public class PoorCommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 差评项列表 */
	private List<SubPoorCommentInfo> mSubPoorComment;

	public PoorCommentInfo() {
		super();
	}

	public List<SubPoorCommentInfo> getmSubPoorComment() {
		return mSubPoorComment;
	}

	public void setmSubPoorComment(List<SubPoorCommentInfo> mSubPoorComment) {
		this.mSubPoorComment = mSubPoorComment;
	}
}
