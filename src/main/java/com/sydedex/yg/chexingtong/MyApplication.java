/*
 * Application subclass that keeps a static reference to itself, starts JPush when created and
 * loads the native TrafficUtil library when the class loads. It also holds an app-wide key-value
 * attribute map, a set of input filters for text fields, and a parser that reads the downloaded
 * traffic_info.xml from the SD path into a TrafficInfo. getTrafficInfo must run before
 * takeTrafficInfo for the latter to return parsed data; otherwise it returns null or the last
 * stored result.
 */
package com.sydedex.yg.chexingtong;

import android.app.Application;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.sydedex.naviapi.traffic.TrafficUtil;
import com.sydedex.yg.chexingtong.parers.TrafficInfo;
import com.sydedex.yg.chexingtong.parers.TrafficInfoHandler;
import com.sydedex.yg.chexingtong.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class MyApplication extends Application {
	public static final String TAG = MyApplication.class.getSimpleName();
	/**
	 * Assigned in onCreate. getInstance() returns null before the Application has been created.
	 */
	public static MyApplication mMyApp; // 用于获取自身实例，保存上下文
	/**
	 * App-wide store used by get/set/removeAttribute; a missing key reads as null, and setting an
	 * existing key replaces its value.
	 */
	private HashMap<String, Object> attribute = new HashMap<String, Object>();
	private SAXParserFactory factory; // 解析交通态势信息的xml文件
	private TrafficInfoHandler mTraffHandler;
	private TrafficInfo mTrafficInfo;

	public static MyApplication getInstance() {
		return mMyApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mMyApp = this;
		JPushInterface.init(this);
	}

	static {
		// Runs once when the class is first loaded, so the native code behind TrafficUtil is
		// loaded before any of its calls.
		System.loadLibrary("TrafficUtil");
	}

	public Object getAttribute(String key) {
		return attribute.get(key);
	}

	public void setAttribute(String key, Object value) {
		attribute.put(key, value);
	}

	public void removeAttribute(String key) {
		attribute.remove(key);
	}

	/**
	 * Parses the file with TrafficInfoHandler and keeps the result in mTrafficInfo; any parser or
	 * I/O failure is only printed, leaving mTrafficInfo as it was.
	 */
	public void getTrafficInfo() {
		try {
			factory = SAXParserFactory.newInstance();
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			String path = Util.getSDPath(mMyApp) + "/traffic_info.xml";
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			mTraffHandler = new TrafficInfoHandler();
			try {
				parser.parse(fis, mTraffHandler);
			} finally {
				// Closing in finally releases the file even when parse throws.
				fis.close();
			}
			mTrafficInfo = mTraffHandler.getTrafficInfo();
			Log.e("devuser", mTrafficInfo.toString());
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public TrafficInfo takeTrafficInfo() {
		return mTrafficInfo;
	}

	public InputFilter[] getInputFilter(EditText editText) {
		InputFilter[] inputFilter = new InputFilter[] {
				// 设置文本的最大长度
				new InputFilter.LengthFilter(20),
				// 设置文本中不允许输入汉字
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						// Rejects the whole inserted chunk by returning an empty replacement when
						// isCN flags it; otherwise the text is kept unchanged.
						if (isCN(source.toString()))
							return "";
						return source;
					}
				} };
		return inputFilter;
	}

	/**
	 * 是否包含汉字
	 */
	public boolean isCN(String source) {
		boolean isCN = false;
		try {
			// A string is flagged when its UTF-8 byte count differs from its char count, which
			// happens for any non-ASCII character: "ab" gives 2 bytes for 2 chars (false), "a中"
			// gives 4 bytes for 2 chars (true).
			byte[] sourceBytes = source.getBytes("UTF-8");
			if (sourceBytes.length != source.length()) {
				isCN = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return isCN;
	}

	private class GetDateRunnble implements Runnable {
		@Override
		public void run() {
			// 删除文件及文件夹
			String trafficPath = Util.getSDPath(mMyApp) + "/traffic_info.xml";
			String trafficPicPath = Util.getSDPath(mMyApp) + "/traffic_pic.png";
			File trafficFile = new File(trafficPath);
			File picFile = new File(trafficPicPath);
			Util.deleteFile(trafficFile);
			Util.deleteFile(picFile);
			TrafficUtil
					.initTrafficOtion(Const.TRAFFIC_USER_NAME, Const.TRAFFIC_PASSWORD);
			TrafficUtil.downHotData(
					Util.getSDPath(mMyApp) + "/traffic_info.xml", "110000");
		}
	}

}
