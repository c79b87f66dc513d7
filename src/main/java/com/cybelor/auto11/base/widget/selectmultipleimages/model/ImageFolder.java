package com.cybelor.auto11.base.widget.selectmultipleimages.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个含图片的文件夹
 */
public class ImageFolder {

	/** 文件夹名 */
	public String name;

	/** 文件夹里的图片路径（ArrayList，FolderAdapter 直接转型使用） */
	public List<String> images = new ArrayList<String>();

	/** 图片数 */
	public int count = 0;
}
