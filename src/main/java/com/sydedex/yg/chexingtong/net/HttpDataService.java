/*
 * Builds one GET request per server operation and returns the HttpData that
 * HttpConnection.getRequest produces, unchanged. Most methods append
 * sid=…&resType=json&encode=utf-8&reqData= to a base URL, put their arguments into a JSONObject
 * and URL-encode that JSON as the reqData value. The URL then goes through getGETCTWap to
 * getRequest. Each method has its own sid value, and all but feedBack use HOST_URL. getUserInfo
 * and updateUserInfo read the IMEI from Constant.loginResponseBean, so that object must be set
 * first. JSON and network exceptions are passed on to the caller.
 */
package com.sydedex.yg.chexingtong.net;

import android.text.TextUtils;
import android.util.Log;

import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.net.request.FeedbackRequestBean;
import com.sydedex.yg.chexingtong.net.request.LoginRequestBean;
import com.sydedex.yg.chexingtong.net.request.ModifyPasswordRequestBean;
import com.sydedex.yg.chexingtong.net.request.RegisterRequestBean;
import com.sydedex.yg.chexingtong.net.request.ReguestViolationRequestBean;
import com.sydedex.yg.chexingtong.net.request.TrackInfoRequest;
import com.sydedex.yg.chexingtong.net.request.TrackTimeNodeRequest;
import com.sydedex.yg.chexingtong.net.request.UpdateUserInfoRequestBean;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataService {

	public static String TAG = "HttpDataService";
	/**
	 * Both base URLs end in '?', so the appended sid parameter starts the query string. They are
	 * public and not final, and each call reads whatever value they hold at that moment.
	 */
	public static String HOST_URL = "http://api.example/gate?";
	public static String FEEDBACK_HOST_URL = "http://203.0.113.10:8091/cj/gate?";

	/**
	 * 获得GET请求
	 * 
	 * @param url
	 * @return
	 */
	public static HttpGet getGETCTWap(String url) {
		// 不输出查询参数，避免泄露密码
		int queryStart = url.indexOf('?');
		// A URL without '?' gives indexOf -1 and is logged whole.
		Log.e(TAG, queryStart >= 0 ? url.substring(0, queryStart) : url);
		// The request is not sent here; HttpConnection.getRequest adds the headers and executes
		// it.
		return new HttpGet(url);
	}

	/**
	 * 获得POST请求
	 * 
	 * @param url
	 * @return
	 */
	public static HttpPost getPOSTCTWap(String url) {
		Log.e(TAG, url);
		return new HttpPost(url);
	}

	/**
	 * 注册请求
	 * 
	 * @param bean
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 */
	public static HttpData register(RegisterRequestBean bean)
			throws SocketTimeoutException, ClientProtocolException,
			SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90001&resType=json&encode=utf-8&reqData=");

		JSONObject json = new JSONObject();
		json.put("sim", bean.getSim());
		json.put("imei", bean.getImei());
		json.put("loginName", bean.getLoginName());
		// putOpt leaves the key out when the password is null. The optional fields below are added
		// only when TextUtils.isEmpty is false, that is, when they are neither null nor "".
		json.putOpt("password", bean.getPassword());
		if (!TextUtils.isEmpty(bean.getUsername())) {
			json.put("username", bean.getUsername());
		}
		if (!TextUtils.isEmpty(bean.getSex())) {
			json.put("sex", bean.getSex());
		}
		if (!TextUtils.isEmpty(bean.getEmail())) {
			json.put("email", bean.getEmail());
		}
		if (!TextUtils.isEmpty(bean.getBirthday())) {
			json.put("birthday", bean.getBirthday());
		}
		if (!TextUtils.isEmpty(bean.getTelephone())) {
			json.put("telephone", bean.getTelephone());
		}
		if (!TextUtils.isEmpty(bean.getTermNum())) {
			// The term number goes out under the key "tremNum", whereas updateUserInfo sends it
			// under "termNum".
			json.put("tremNum", bean.getTermNum());
		}
		// Encoding turns the whole JSON into one query value, e.g. {"imei":"1"} becomes
		// %7B%22imei%22%3A%221%22%7D. The one-argument URLEncoder.encode uses the platform default
		// charset, while login and reguestViolation pass "UTF-8" explicitly.
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);

	}

	/**
	 * 登陆
	 * 
	 * @param bean
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 */
	public static HttpData login(LoginRequestBean bean)
			throws SocketTimeoutException, ClientProtocolException,
			SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90002&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("loginName", bean.getLoginName());
		// The password travels inside reqData in the query string; getGETCTWap and
		// printGetRequestHeader both drop the query when logging.
		json.put("password", bean.getPassword());
		json.put("version", bean.getVersion());
		bodySB.append(URLEncoder.encode(json.toString(), "UTF-8"));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 定位
	 * 
	 * @param imei
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 */
	public static HttpData location(String imei)
			throws SocketTimeoutException, ClientProtocolException,
			SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90003&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("imei", imei);
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 轨迹日期请求
	 * 
	 * @param imei
	 * @param type
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 */
	public static HttpData trackDate(String imei, String type)
			throws SocketTimeoutException, ClientProtocolException,
			SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90004&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("imei", imei);
		// type is passed through as given; this class does not check its value.
		json.put("type", type);
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 轨迹时间节点请求
	 * 
	 * @param bean
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 */
	public static HttpData trackTimeNode(TrackTimeNodeRequest bean)
			throws SocketTimeoutException, ClientProtocolException,
			SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90005&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("imei", bean.getImei());
		json.put("queryTime", bean.getQueryTime());
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 轨迹查询
	 * 
	 * @param bean
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 */
	public static HttpData trackInfo(TrackInfoRequest bean)
			throws SocketTimeoutException, ClientProtocolException,
			SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90006&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("imei", bean.getImei());
		json.put("startTime", bean.getStartTime());
		// startTime and endTime are sent in whatever format the bean holds; their order is not
		// checked here.
		json.put("endTime", bean.getEndTime());
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 修改密码
	 * 
	 * @param bean
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 */
	public static HttpData modifyPassword(ModifyPasswordRequestBean bean)
			throws SocketTimeoutException, ClientProtocolException,
			SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90007&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("loginName", bean.getLoginName());
		// Both the new and the old password are placed in the query string, as in login.
		json.put("newpassword", bean.getNewpassword());
		json.put("oldpassword", bean.getOldpassword());
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 版本更新
	 * 
	 * @return
	 * @throws SocketException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 */
	public static HttpData version() throws SocketTimeoutException,
			ClientProtocolException, SocketException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		// Unlike the other methods, this sends no resType or encode parameter and an empty
		// reqData, so the URL ends in "reqData=".
		bodySB.append("sid=90008&reqData=");
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 * @throws SocketException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public static HttpData getUserInfo() throws SocketTimeoutException,
			SocketException, ClientProtocolException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90009&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		// Constant.loginResponseBean must be non-null when this runs, or a NullPointerException is
		// thrown before any request is made.
		json.put("imei", Constant.loginResponseBean.getImei());
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param bean
	 * @return
	 * @throws SocketException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public static HttpData updateUserInfo(UpdateUserInfoRequestBean bean)
			throws SocketTimeoutException, SocketException,
			ClientProtocolException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90010&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		// As in getUserInfo, Constant.loginResponseBean must already be set.
		json.put("imei", Constant.loginResponseBean.getImei());
		// The term number is URL-encoded once here and again with the whole JSON below: a value "A
		// B" becomes "A+B" inside the JSON and "A%2BB" in the URL. A null term number makes
		// URLEncoder.encode throw.
		json.put("termNum", URLEncoder.encode(bean.getTremNumber(), "UTF-8"));
		json.put("sex", bean.getSex());
		json.put("email", bean.getEmail());
		json.put("telephone", bean.getTelephone());
		json.put("birthday", bean.getBirthday());
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 重置密码
	 * 
	 * @param userName
	 * @return
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws SocketException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public static HttpData resetPassword(String userName)
			throws SocketTimeoutException, SocketException,
			ClientProtocolException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90013&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		// Only the login name is sent.
		json.put("loginName", userName);
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 车辆解除绑定
	 * 
	 * @param imei
	 * @return
	 * @throws SocketTimeoutException
	 * @throws SocketException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HttpData unbind(String imei) throws SocketTimeoutException,
			SocketException, ClientProtocolException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90012&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		// unbind takes the IMEI as an argument instead of reading it from
		// Constant.loginResponseBean.
		json.put("imei", imei);
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 违章地址登记
	 * 
	 * @param bean
	 * @return
	 * @throws SocketTimeoutException
	 * @throws SocketException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HttpData reguestViolation(ReguestViolationRequestBean bean)
			throws SocketTimeoutException, SocketException,
			ClientProtocolException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90019&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("userId", bean.getUserId());
		json.put("vehicleColor", bean.getVehicleColor());
		json.put("vehicleNo", bean.getVehicleNo());
		json.put("enginNo", bean.getEnginNo());
		json.put("rackNo", bean.getRackNo());
		json.put("mobileNo", bean.getMobileNo());
		json.put("ownerName", bean.getOwnerName());
		// Like login, this encodes with an explicit UTF-8 charset, so non-ASCII text such as the
		// owner name is sent as UTF-8 percent-escapes.
		bodySB.append(URLEncoder.encode(json.toString(), "UTF-8"));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 进入违章查询页面获得违章查询数据，
	 * 
	 * @param userId
	 * @return
	 * @throws SocketTimeoutException
	 * @throws SocketException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HttpData queryViolation(String userId)
			throws SocketTimeoutException, SocketException,
			ClientProtocolException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		bodySB.append(HOST_URL);
		bodySB.append("sid=90020&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		// type is always "1" for this query.
		json.put("type", "1");
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

	/**
	 * 产品建议请求
	 * 
	 * @param bean
	 */
	public static HttpData feedBack(FeedbackRequestBean bean)
			throws SocketTimeoutException, SocketException,
			ClientProtocolException, IOException, JSONException {
		StringBuffer bodySB = new StringBuffer();
		// Feedback goes to FEEDBACK_HOST_URL rather than HOST_URL, with its own sid.
		bodySB.append(FEEDBACK_HOST_URL);
		bodySB.append("sid=70014&resType=json&encode=utf-8&reqData=");
		JSONObject json = new JSONObject();
		json.put("tel", bean.getTel());
		// The free-text content is URL-encoded along with the rest of the JSON, so spaces and line
		// breaks survive in the query.
		json.put("content", bean.getContent());
		json.put("appType", bean.getAppType());
		json.put("appVersion", bean.getAppVersion());
		json.put("appPlatform", bean.getAppPlatform());
		bodySB.append(URLEncoder.encode(json.toString()));
		HttpGet getMethod = getGETCTWap(bodySB.toString());
		return HttpConnection.getRequest(getMethod);
	}

}
