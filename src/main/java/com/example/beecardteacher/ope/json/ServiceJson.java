/*
 * Each public method maps to one backend call. get builds IApplication.IP plus the path and
 * URL-encoded name=value pairs and fetches the text through IF_Net; UpdatePwd instead posts a map.
 * read turns the text into a JSONObject, or into a failure object when parsing fails. fill then
 * creates the requested mode by reflection, calling every public one-argument setter whose
 * parameter is String or List with the value under the key derived from the setter's name. A
 * string key missing from an object falls back to its enclosing object, which is how list items
 * inherit the reply's status and message.
 */
package com.example.beecardteacher.ope.json;

import android.content.Context;

import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.LookStudentsMode;
import com.example.beecardteacher.mode.AreaMode;
import com.example.beecardteacher.mode.BaseMode;
import com.example.beecardteacher.mode.CheckUpdateMode;
import com.example.beecardteacher.mode.CourseSetMode;
import com.example.beecardteacher.mode.LOOKPJMODE;
import com.example.beecardteacher.mode.LoginMode;
import com.example.beecardteacher.mode.MyClassMode;
import com.example.beecardteacher.mode.PeopleCenterMode;
import com.example.beecardteacher.mode.RegsinMode;
import com.example.beecardteacher.mode.TagsMode;
import com.example.beecardteacher.ope.net.IF_Net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口调用：拼接请求，把返回的json按字段名装进mode。
 * 从不返回null也不抛异常：没有返回或无法解析时状态为"false"并带上提示；
 * 列表至少有一个元素，由它的状态和提示代表整个调用。
 */
public class ServiceJson {
	/**
	 * The message given to callers whenever the reply cannot be read as JSON, whatever the cause.
	 */
	private static final String NET_ERROR = "网络连接失败,请稍后再试";

	/**
	 * The context is not kept or used, so an instance holds no state.
	 */
	public ServiceJson(Context context) {
	}

	public LoginMode Login(String phone, String password) {
		return parse(get(IApplication.LOGIN, "phone", phone, "password", password), LoginMode.class);
	}

	public RegsinMode RegisterInterface(String phone, String password, String captainName, String captainCard,
			String sex, String age, String driveAge, String teacherId, String emergencycontact, String schoolId,
			String captainRole, String remark) {
		return parse(get(IApplication.REGSIN, "phone", phone, "password", password, "captainName", captainName,
				"captainCard", captainCard, "sex", sex, "age", age, "driveAge", driveAge, "teacherId", teacherId,
				"emergencycontact", emergencycontact, "schoolId", schoolId, "captainRole", captainRole,
				"remark", remark), RegsinMode.class);
	}

	public BaseMode getYzm(String phone) {
		return parse(get(IApplication.GETYZM, "phone", phone), BaseMode.class);
	}

	public BaseMode findpwd(String phone, String password, String noteCheck) {
		return parse(get(IApplication.FINDPWD, "phone", phone, "password", password, "noteCheck", noteCheck),
				BaseMode.class);
	}

	public List<AreaMode> getAreaInterface(String id) {
		return parseList(get(IApplication.AREA, "id", id), AreaMode.class);
	}

	public List<AreaMode> getDiverSchoolInterface(String provinceId, String cityId, String districtId) {
		return parseList(get(IApplication.DIVERSCHOOL, "provinceId", provinceId, "cityId", cityId,
				"districtId", districtId), AreaMode.class);
	}

	public List<TagsMode> getTagsInterface(String captainId) {
		return parseList(get(IApplication.TAGS, "captainId", captainId), TagsMode.class);
	}

	public BaseMode editInfo(String captainId, String tagsIds, String remark) {
		return parse(get(IApplication.EDITINFO, "captainId", captainId, "tagsIds", tagsIds, "remark", remark),
				BaseMode.class);
	}

	public PeopleCenterMode getPeopleCenterInterface(String captainId) {
		return parse(get(IApplication.PeopleCenter, "captainId", captainId), PeopleCenterMode.class);
	}

	public CourseSetMode getCourseSelectInterface(String captainId) {
		return parse(get(IApplication.COURSESETSELECT, "captainId", captainId), CourseSetMode.class);
	}

	public BaseMode OpenClass(String nowDate, String date1, String date2, String date3, String date4,
			String date5, String date6, String date7, String captainId) {
		return parse(get(IApplication.OPENCLASS, "nowDate", nowDate, "date1", date1, "date2", date2,
				"date3", date3, "date4", date4, "date5", date5, "date6", date6, "date7", date7,
				"captainId", captainId), BaseMode.class);
	}

	public MyClassMode lookmyclassInterface(String captainId, String year, String month) {
		return parse(get(IApplication.LOOKMYCLASS, "captainId", captainId, "year", year, "month", month),
				MyClassMode.class);
	}

	public LookStudentsMode lookStudentsInterface(String captainId, String date) {
		return parse(get(IApplication.LOOKSTUDENTS, "captainId", captainId, "date", date), LookStudentsMode.class);
	}

	public LOOKPJMODE lookevaluateStudentsInterface(String memberAssessId) {
		return parse(get(IApplication.LOOKPJ, "memberAssessId", memberAssessId), LOOKPJMODE.class);
	}

	public BaseMode evaluateStudentsInterface(String memberAssessId, String memberId, String captainId,
			String remark, String grade, String workStatus, String lessonsId, String schoolId) {
		return parse(get(IApplication.EVALUATESTUDENTS, "memberAssessId", memberAssessId, "memberId", memberId,
				"captainId", captainId, "remark", remark, "grade", grade, "workStatus", workStatus,
				"lessonsId", lessonsId, "schoolId", schoolId), BaseMode.class);
	}

	/**
	 * The only call sent as a POST: the parameters go in a map instead of the query string. The 10
	 * is passed to IF_Net unchanged.
	 */
	public BaseMode UpdatePwd(String captainId, String oldPassword, String newPassword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("captainId", captainId);
		map.put("oldPassword", oldPassword);
		map.put("newPassword", newPassword);
		return parse(IF_Net.httpRequestPosts(IApplication.IP + IApplication.UPDATEPWD, map, 10), BaseMode.class);
	}

	public CheckUpdateMode CheckUpdate(String version) {
		return parse(get(IApplication.CHECKUPDATE, "version", version), CheckUpdateMode.class);
	}

	/**
	 * GET请求：path以"?"结尾，参数按名、值成对给出
	 */
	private String get(String path, String... params) {
		// path is appended with nothing in between, so it must already end with "?".
		StringBuilder url = new StringBuilder(IApplication.IP + path);
		try {
			// Walks the params in name/value pairs. Example: "phone","138","password","a b"
			// appends phone=138&password=a+b. A null value is sent as an empty value.
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? "" : "&").append(params[i]).append("=")
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
		} catch (Exception e) {
			// A null reply reaches read, which turns it into the NET_ERROR failure object.
			return null;
		}
		return IF_Net.httpRequestGet(url.toString());
	}

	/**
	 * Passes the same object as both the target and the top, so lists that sit directly on the
	 * reply are padded to one element.
	 */
	private <T> T parse(String str, Class<T> c) {
		JSONObject json = read(str);
		return fill(c, json, json);
	}

	/**
	 * Reads the reply's "list" array. Items inherit the reply's status and message, and a failed
	 * call gives one item with status "false" and NET_ERROR.
	 */
	private <T> List<T> parseList(String str, Class<T> c) {
		JSONObject json = read(str);
		return items(c, json.optJSONArray("list"), json, true);
	}

	/**
	 * 列表的元素：字符串，或按parent装入的mode；atLeastOne时空列表放一个空元素
	 */
	private <T> List<T> items(Class<T> item, JSONArray array, JSONObject parent, boolean atLeastOne) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			// String lists take each element's text. Object elements are filled with parent as
			// their fallback, and a null element becomes an empty object.
			list.add(item == String.class ? item.cast(array.optString(i)) : fill(item, array.optJSONObject(i), parent));
		}
		if (list.isEmpty() && atLeastOne) {
			// The padding element is built from an empty object, so all its strings come from
			// parent (for example status and message) or are "".
			list.add(item == String.class ? item.cast("") : fill(item, null, parent));
		}
		return list;
	}

	/**
	 * 无法解析的返回当作失败
	 */
	private JSONObject read(String str) {
		try {
			// Any exception from the constructor, including one caused by a null reply, falls
			// through to the failure object.
			return new JSONObject(str);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			try {
				json.put("status", "false");
				json.put("message", NET_ERROR);
			} catch (Exception ignored) {
			}
			return json;
		}
	}

	/**
	 * 按set方法的字段名取值：字符串字段缺省时取外层的值（如status、message），
	 * 列表字段逐个装入；最外层的列表为空时放一个空元素
	 */
	private <T> T fill(Class<T> c, JSONObject json, JSONObject top) {
		try {
			json = json == null ? new JSONObject() : json;
			T mode = c.newInstance();
			// getMethods includes inherited public setters, so BaseMode's setStatus and setMessage
			// are filled for every mode.
			for (Method m : c.getMethods()) {
				if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
					continue;
				}
				// Strips "set" and lower-cases the next character: setMemberAssessId reads the key
				// memberAssessId.
				String key = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
				if (m.getParameterTypes()[0] == String.class) {
					// Example: for the reply {"status":"true","list":[{"tagsId":"1"}]}, a TagsMode
					// item gets tagsId "1", status "true" from the reply, and tagsName "". A
					// string is therefore never null.
					m.invoke(mode, json.has(key) ? json.optString(key) : top.optString(key, ""));
				} else if (m.getParameterTypes()[0] == List.class) {
					Class<?> item = (Class<?>) ((ParameterizedType) m.getGenericParameterTypes()[0])
							.getActualTypeArguments()[0];
					// Passing json as the parent makes the current object the fallback for nested
					// items. Padding applies only when json is the reply itself, so deeper lists
					// may stay empty.
					m.invoke(mode, items(item, json.optJSONArray(key), json, json == top));
				}
			}
			return mode;
		} catch (Exception e) {
			// Reflection failures, such as a mode without a public no-argument constructor,
			// surface as an unchecked exception and not as a failure mode.
			throw new IllegalStateException(e);
		}
	}
}
