/*
 * Turns the server's JSON reply strings into response beans, one static method per reply type.
 * Each method builds its bean first, copies status.code and status.msg into it, and reads the data
 * object only when code is exactly the string "0". A JSONException is printed and swallowed, so
 * the caller gets back the bean as far as it was filled before the failing read rather than an
 * exception. getString, getJSONObject and getJSONArray make a key mandatory, while the opt calls
 * give an empty string or null when a key is absent.
 */
package com.sydedex.yg.chexingtong.net.sax;

import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.net.response.LocationResponseBean;
import com.sydedex.yg.chexingtong.net.response.LoginResponseBean;
import com.sydedex.yg.chexingtong.net.response.QueryViolationResponseBean;
import com.sydedex.yg.chexingtong.net.response.RegisterResponseBean;
import com.sydedex.yg.chexingtong.net.response.TrackDateResponseBean;
import com.sydedex.yg.chexingtong.net.response.TrackInfoResponseBean;
import com.sydedex.yg.chexingtong.net.response.TrackTimeNodeResponseBean;
import com.sydedex.yg.chexingtong.net.response.UserInfoResponseBean;
import com.sydedex.yg.chexingtong.net.response.VersionResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFactory {

	/**
	 * json解析注册返回结果
	 */
	public static RegisterResponseBean saxRegister(String json) {
		RegisterResponseBean bean = null;
		JSONObject jsonObj;
		try {
			// The bean is created before any parsing, so a reply lacking "status" or "code" still
			// returns it, just with code and msg never set.
			bean = new RegisterResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			// A non-"0" code skips data entirely; for example {"status":{"code":"1","msg":"x"}}
			// yields a bean with code "1", msg "x" and no password.
			if ("0".equals(code)) {
				JSONObject dataObject = jsonObj.getJSONObject("data");
				String password = dataObject.getString("password");
				bean.setPassword(password);
			}
		} catch (JSONException e) {
			// The exception is only printed; the partly filled bean is still returned, so a
			// malformed reply is not reported to the caller by an exception.
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析登录返回结果
	 */
	public static LoginResponseBean saxLogin(String json) {
		LoginResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new LoginResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				JSONObject dataObject = jsonObj.getJSONObject("data");
				// getString makes imei and sim mandatory: if imei is missing, sim, userId and
				// loginState are never set, while a missing userId or loginState just becomes an
				// empty string.
				String imei = dataObject.getString("imei");
				bean.setImei(imei);
				String sim = dataObject.getString("sim");
				bean.setSim(sim);
				bean.setUserId(dataObject.optString("userId"));
				bean.setLoginState(dataObject.optString("loginState"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析最后一次定位信息返回结果
	 */
	public static LocationResponseBean saxLocation(String json) {
		LocationResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new LocationResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				JSONObject dataObject = jsonObj.getJSONObject("data");
				// The latest fix arrives in data.rows as a single object, unlike the track methods
				// where rows is an array.
				JSONObject rowObject = dataObject.getJSONObject("rows");
				String longitude = rowObject.getString("longitude");
				bean.setLongitude(longitude);
				String latitude = rowObject.getString("latitude");
				bean.setLatitude(latitude);
				String gpstime = rowObject.getString("gpstime");
				bean.setGpstime(gpstime);
				String speed = rowObject.getString("speed");
				bean.setSpeed(speed);
				String direction = rowObject.getString("direction");
				bean.setDirection(direction);
				String desc = rowObject.getString("desc");
				bean.setDesc(desc);
				// state is read from the root object, beside status, not from rows; if it is
				// absent the exception comes after the six row fields were already set.
				String state = jsonObj.getString("state");
				bean.setState(state);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析查询轨迹日期返回结果
	 */
	public static TrackDateResponseBean saxTrackDate(String json) {
		TrackDateResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new TrackDateResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				JSONObject dataObject = jsonObj.getJSONObject("data");
				JSONArray timeArray = dataObject.getJSONArray("rows");
				ArrayList<String> timeList = new ArrayList<String>();
				// The list is attached before it is filled, so a failure at entry i leaves entries
				// 0 to i-1 in the bean; three rows where the second lacks "time" give a
				// one-element list.
				bean.setTimeList(timeList);
				for (int i = 0; i < timeArray.length(); i++) {
					// Each element is cast to JSONObject; an element of another type throws
					// ClassCastException, which is not a JSONException and so leaves the method.
					JSONObject dateObj = (JSONObject) timeArray.get(i);
					String time = dateObj.getString("time");
					timeList.add(time);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析查询轨迹时间节点返回结果
	 */
	public static TrackTimeNodeResponseBean saxTrackTimeNode(String json) {
		TrackTimeNodeResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new TrackTimeNodeResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				JSONObject dataObject = jsonObj.getJSONObject("data");
				JSONArray timeArray = dataObject.getJSONArray("rows");
				ArrayList<TrackTimeNodeResponseBean.TimeNode> timeNodeList = new ArrayList<TrackTimeNodeResponseBean.TimeNode>();
				bean.setNodeList(timeNodeList);
				for (int i = 0; i < timeArray.length(); i++) {
					TrackTimeNodeResponseBean.TimeNode node = new TrackTimeNodeResponseBean.TimeNode();
					// Each node is added before its fields are read, and all five reads come
					// before any setter, so a row missing a key leaves a node with no fields set
					// at the end of the list.
					timeNodeList.add(node);
					JSONObject dateObj = (JSONObject) timeArray.get(i);
					String traveId = dateObj.getString("traveId");
					String startTime = dateObj.getString("startTime");
					String endTime = dateObj.getString("endTime");
					String startDesc = dateObj.getString("startDesc");
					String endDesc = dateObj.getString("endDesc");
					node.setTraveId(traveId);
					node.setStartTime(startTime);
					node.setEndTime(endTime);
					node.setStartDesc(startDesc);
					node.setEndDesc(endDesc);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析查询轨迹信息返回结果
	 */
	public static TrackInfoResponseBean saxTrackInfo(String json) {
		TrackInfoResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new TrackInfoResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				JSONObject dataObject = jsonObj.getJSONObject("data");
				JSONArray timeArray = dataObject.getJSONArray("rows");
				ArrayList<TrackInfoResponseBean.TrackNode> nodeList = new ArrayList<TrackInfoResponseBean.TrackNode>();
				bean.setTrackNodeList(nodeList);
				for (int i = 0; i < timeArray.length(); i++) {
					JSONObject nodeObject = (JSONObject) timeArray.get(i);
					TrackInfoResponseBean.TrackNode node = new TrackInfoResponseBean.TrackNode();
					// Here each setter follows its read, so a row lacking "speed" leaves its node
					// with longitude, latitude and gpstime but no speed or direction.
					nodeList.add(node);
					String longitude = nodeObject.getString("longitude");
					node.setLongitude(longitude);
					String latitude = nodeObject.getString("latitude");
					node.setLatitude(latitude);
					String gpstime = nodeObject.getString("gpstime");
					node.setGpstime(gpstime);
					String speed = nodeObject.getString("speed");
					node.setSpeed(speed);
					String direction = nodeObject.getString("direction");
					node.setDirection(direction);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析通用返回结果(仅状态码和信息)
	 */
	public static CommonResponseBean saxCommon(String json) {
		CommonResponseBean bean = null;
		try {
			// Reads only the status object and ignores any data, for replies where code and msg
			// are all the caller uses.
			bean = new CommonResponseBean();
			JSONObject jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析版本号查询响应返回结果
	 */
	public static VersionResponseBean saxVersion(String json) {
		VersionResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new VersionResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				// A success reply without a data object is accepted here: the bean then keeps only
				// code and msg, and a missing version or upload becomes an empty string.
				JSONObject dataObject = jsonObj.optJSONObject("data");
				if (dataObject != null) {
					String version = dataObject.optString("version");
					bean.setVersion(version);
					String upload = dataObject.optString("upload");
					bean.setUpload(upload);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析获取用戶信息返回结果
	 */
	public static UserInfoResponseBean saxUserInfo(String json) {
		UserInfoResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new UserInfoResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				// All fourteen field reads come before any setter, so one missing key leaves the
				// bean holding only code and msg.
				JSONObject dataObject = jsonObj.getJSONObject("data");
				String username = dataObject.getString("username");
				String password = dataObject.getString("password");
				// loginName用于展示用户名称
				String loginName = dataObject.getString("loginName");
				String imei = dataObject.getString("imei");
				String sim = dataObject.getString("sim");
				// The "termNum" key is what feeds setTremNumber below.
				String tremNum = dataObject.getString("termNum");
				String sex = dataObject.getString("sex");

				String email = dataObject.getString("email");
				String birthday = dataObject.getString("birthday");
				String telephone = dataObject.getString("telephone");
				String vehicleColor = dataObject.getString("vehicleColor");
				String vehicleNo = dataObject.getString("vehicleNo");
				String rackNo = dataObject.getString("rackNo");
				String enginNo = dataObject.getString("enginNo");

				bean.setUsername(username);
				bean.setPassword(password);
				// loginName goes to setUserName while username goes to setUsername, so the bean
				// keeps the two values apart.
				bean.setUserName(loginName);
				bean.setSex(sex);
				bean.setBirthday(birthday);
				bean.setEmail(email);

				bean.setImei(imei);
				bean.setTelephone(telephone);

				bean.setTremNumber(tremNum);
				bean.setSim(sim);
				bean.setVehicleColor(vehicleColor);
				bean.setVehicleNo(vehicleNo);
				bean.setRackNo(rackNo);
				bean.setEnginNo(enginNo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * json解析违章查询返回结果
	 */
	public static QueryViolationResponseBean saxQueryViolation(String json) {
		QueryViolationResponseBean bean = null;
		JSONObject jsonObj;
		try {
			bean = new QueryViolationResponseBean();
			jsonObj = new JSONObject(json);
			JSONObject statusObject = jsonObj.getJSONObject("status");
			String code = statusObject.getString("code");
			bean.setCode(code);
			String msg = statusObject.getString("msg");
			bean.setMsg(msg);
			if ("0".equals(code)) {
				// Built locally and attached only after the loop, unlike the track methods, so a
				// failure while reading rows leaves beans unset.
				List<QueryViolationResponseBean.ViolationBean> beans = new ArrayList<QueryViolationResponseBean.ViolationBean>();
				JSONObject dataObject = jsonObj.getJSONObject("data");
				// The totals are stored even when rows is absent, each falling back to an empty
				// string.
				bean.setTotalTimes(dataObject.optString("totalTimes"));
				bean.setTotalPoints(dataObject.optString("totalPoints"));
				bean.setTotalFee(dataObject.optString("totalFee"));
				// optJSONArray gives null for a missing or non-array rows value, which leaves the
				// list empty instead of failing.
				JSONArray array = dataObject.optJSONArray("rows");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						QueryViolationResponseBean.ViolationBean vioBean = new QueryViolationResponseBean.ViolationBean();
						// getJSONObject throws for a non-object element, ending the loop before
						// setBeans runs while the totals stay stored.
						JSONObject obj = array.getJSONObject(i);
						vioBean.setFee(obj.optString("fee"));
						vioBean.setIllegalActivities(obj
								.optString("IllegalActivities"));
						vioBean.setIllegalAddress(obj
								.optString("illegalAddress"));
						vioBean.setIllegalTime(obj.optString("illegalTime"));
						vioBean.setPoints(obj.optString("points"));
						beans.add(vioBean);
					}
				}
				// With no rows this stores an empty list, so after a successful "0" reply getBeans
				// is not null.
				bean.setBeans(beans);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
