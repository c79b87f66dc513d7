/*
 * Resolves the app's external-storage folder paths once, when the class loads. init then reads an
 * optional server address from a private config file and makes sure the image and temp folders
 * exist. Call init before any code reads the base URLs in ApiUrls or ServerUrls, because only
 * loadServerConfig overwrites them. When the file is absent, or holds no usable line, the existing
 * URLs stay.
 */
package com.cybelor.auto11.base;

import android.content.Context;
import android.os.Environment;

import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.easyparking.base.api.ServerUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @功能描述：应用存储信息配置类，配置应用软件所需各种Path以及目录信息
 */
public class AppStorage {
	// 程序根目录
	public final static String ROOT_DIR = Environment
			.getExternalStorageDirectory() + "/Auto11";

	// 图片存放目录
	public final static String IMAGES_DIR = Environment
			.getExternalStorageDirectory() + "/Auto11/Images";

	// 临时文件目录
	public final static String TEMP_DIR = Environment
			.getExternalStorageDirectory() + "/Auto11/Temp";

	// 本地文件目录
	public final static String LOCAL_DIR = Environment
			.getExternalStorageDirectory() + "/Auto11/Local";

	// 音频文件目录
	public final static String VOICES_DIR = Environment
			.getExternalStorageDirectory() + "/Auto11/Voices";

	public static final String PATCH_DIR = Environment
			.getExternalStorageDirectory() + "/Auto11/Patch";

	public static void init(Context context) {

		loadServerConfig(context);
		// 创建必须存在的目录
		createDirectories();
	}

	// 从应用私有目录的配置文件读取服务器地址（格式：server_uri=地址;）
	private static void loadServerConfig(Context context) {
		File file = new File(context.getFilesDir(), "auto11_config_data.tmp");
		if (!file.exists()) {
			return;
		}
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(file);
			InputStreamReader streamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(streamReader);
			String line = null;

			while ((line = reader.readLine()) != null) {
				if (line.startsWith("//")) {
					continue;
				}
				String[] keyValuePair = line.split("=");
				if (keyValuePair != null && keyValuePair.length >= 2
						&& keyValuePair[1].contains(";")) {
					if (keyValuePair[0].equals("server_uri")) {
						String uri = keyValuePair[1].substring(0,
								keyValuePair[1].indexOf(';'));
						ApiUrls.setBaseUrl(uri);
						ServerUrls.setBaseUrl(uri);
					}
				}
			}
			reader.close();
			streamReader.close();
			inputStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建所需的目录
	 */
	public static void createDirectories() {
		File file = new File(IMAGES_DIR);
		if (!file.exists()) {
			// mkdirs also creates missing parents, so ROOT_DIR is made here as well.
			file.mkdirs();
		}

		file = new File(TEMP_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
