package com.cybelor.auto11;

/**
 * 自定义控件属性下标表。aapt 生成的 R.styleable 数组按属性 id 排序，
 * 控件代码按固定下标读取，所以这里按读取下标的顺序列出属性。
 */
public class AppResources {

	public static class Styleables {

		/** 标题栏 CommonTitle */
		public static final int[] common_title = {
				R.attr.title_bg, // 0
				R.attr.title_text, // 1
				R.attr.title_size, // 2
				R.attr.title_color, // 3
				R.attr.button_text_size, // 4
				R.attr.left_text, // 5
				R.attr.right_text, // 6
				R.attr.left_background, // 7
				R.attr.right_background, // 8
				R.attr.left_visible, // 9
				R.attr.close_text, // 10
				R.attr.close_background, // 11
				R.attr.close_visible, // 12
				R.attr.right_red, // 13
				R.attr.right_visible, // 14
				R.attr.right_margin, // 15
				R.attr.right_width, // 16
				R.attr.bottom_line_visible, // 17
				R.attr.bottom_line_color, // 18
				R.attr.center_background, // 19
				R.attr.right_second_text, // 20
				R.attr.right_second_background, // 21
				R.attr.right_second_visible // 22
		};

		/** 圆形头像 CircleImageView */
		public static final int[] circleimageview = {
				R.attr.border_width, // 0
				R.attr.border_inside_color, // 1
				R.attr.border_outside_color // 2
		};

		/** 圆角图片 CircularBeadCircleImageView */
		public static final int[] RoundAngleImageView = {
				R.attr.round_width, // 0
				R.attr.round_height // 1
		};

		/** 侧滑菜单 SlidingMenu */
		public static final int[] SlidingMenu = {
				R.attr.menu_offset // 0
		};

		/** ToggleImageLabeledButton 切换后的图片 */
		public static final int[] image_labeled_button = {
				R.attr.labeled_image // 0
		};

		/** ToggleImageLabeledButton 初始图片 */
		public static final int[] toggle_image_labeled_button = {
				R.attr.toggle_image // 0
		};
	}
}
