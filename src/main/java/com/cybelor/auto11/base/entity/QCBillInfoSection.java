/*
 * Wraps QCBillInfo for a SectionEntity list: one constructor builds a header row with text, the
 * other a data row.
 */
package com.cybelor.auto11.base.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 彩码卡
 */
public class QCBillInfoSection extends SectionEntity<QCBillInfo>{
	
	public QCBillInfoSection(boolean isHeader, String header) {
		super(isHeader, header);
	}

	public QCBillInfoSection(QCBillInfo t) {
		super(t);
	}

}
