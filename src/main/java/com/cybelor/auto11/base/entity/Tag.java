/*
 * Serializable tag-cloud entry. Its int id and text are fixed at construction because there are no
 * setters.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 标签云（TagCloudLinkView）中的一个标签
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标签编号 */
	private int mId;

	/** 标签文字 */
	private String mText;

	public Tag(int id, String text) {
		this.mId = id;
		this.mText = text;
	}

	public String getText() {
		return mText;
	}
}
