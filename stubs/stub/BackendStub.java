package stub;

import cn.iimob.net.keys.android.SecretKey;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the app's back-end, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the paths ServiceJson calls and keeps accounts, verification codes, areas and schools,
 * tags, time slots, lessons and evaluations in memory, seeded with a little data dated from today.
 * Start: java stub.BackendStub PORT [NEWEST_APP_VERSION]
 */
public class BackendStub {
	/** the day's slots, one lesson fills LESSON_HOURS of them */
	private static final int FIRST_HOUR = 8, LAST_HOUR = 17, LESSON_HOURS = 3;
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private final HttpServer server;
	private final String base;
	private final String newestVersion;
	private final Random random = new Random();
	/** captainId -> the captain's fields, named as the app sends them */
	private final Map<String, Map<String, String>> captains = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Set<String>> captainTags = new HashMap<String, Set<String>>();
	/** phone -> verification code */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** {id, name, parent id} */
	private final List<String[]> areas = new ArrayList<String[]>();
	/** {id, name, address, province id, city id, district id} */
	private final List<String[]> schools = new ArrayList<String[]>();
	private final Map<String, String> tags = new LinkedHashMap<String, String>();
	/** captainId + date -> opened hours */
	private final Map<String, Set<Integer>> opened = new HashMap<String, Set<Integer>>();
	/** booked lessons, one per student and slot, with their evaluation */
	private final List<Map<String, String>> lessons = new ArrayList<Map<String, String>>();

	public BackendStub(int port, String newestVersion) throws IOException {
		this.newestVersion = newestVersion;
		base = "http://127.0.0.1:" + port + "/";
		seed();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new BackendStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.1");
		System.out.println("back-end stand-in at http://127.0.0.1:" + args[0] + "/");
	}

	public void stop() {
		server.stop(0);
	}

	/** the code last sent to a phone, as the console shows it */
	public String code(String phone) {
		return codes.get(phone);
	}

	private void seed() {
		for (String[] area : new String[][] { { "1", "广东省", "0" }, { "2", "湖南省", "0" }, { "11", "广州市", "1" },
				{ "12", "深圳市", "1" }, { "21", "长沙市", "2" }, { "111", "天河区", "11" }, { "112", "越秀区", "11" },
				{ "121", "南山区", "12" }, { "211", "岳麓区", "21" } }) {
			areas.add(area);
		}
		schools.add(new String[] { "s1", "天河驾校", "天河路1号", "1", "11", "111" });
		schools.add(new String[] { "s2", "越秀驾校", "中山路2号", "1", "11", "112" });
		schools.add(new String[] { "s3", "南山驾校", "科技路3号", "1", "12", "121" });
		schools.add(new String[] { "s4", "岳麓驾校", "麓山路4号", "2", "21", "211" });
		String[] names = { "耐心细致", "准时守约", "幽默风趣", "严格认真", "经验丰富", "通过率高" };
		for (int i = 0; i < names.length; i++) {
			tags.put(String.valueOf(i + 1), names[i]);
		}
		addCaptain("13800000001", "张教练", "2", "十年教龄,专注科目二", "1,2");
		addCaptain("13900000002", "李教练", "3", "专注科目三路考", "4,5");
		LocalDate today = LocalDate.now();
		for (String captainId : captains.keySet()) {
			book(captainId, today, 9, "m1", "王小明", "4", "倒车入库很稳");
			book(captainId, today, 9, "m2", "陈小红", "0", "");
			book(captainId, today, 14, "m3", "刘小刚", "0", "");
			book(captainId, today.plusDays(1), 10, "m2", "陈小红", "0", "");
			if (today.getDayOfMonth() > 1) {
				book(captainId, today.withDayOfMonth(1), 10, "m3", "刘小刚", "2", "坡道起步熄火");
			}
			opened.put(captainId + today.plusDays(2), new TreeSet<Integer>(Arrays.asList(8)));
		}
	}

	private void addCaptain(String phone, String name, String role, String remark, String tagIds) {
		Map<String, String> captain = new HashMap<String, String>();
		String id = "c" + (captains.size() + 1);
		captain.put("phone", phone);
		captain.put("password", "123456");
		captain.put("captainName", name);
		captain.put("captainRole", role);
		captain.put("schoolId", "s1");
		captain.put("remark", remark);
		captain.put("pic", base + "pic/captain.png");
		captains.put(id, captain);
		captainTags.put(id, new LinkedHashSet<String>(Arrays.asList(tagIds.split(","))));
	}

	private void book(String captainId, LocalDate date, int hour, String memberId, String memberName, String grade,
			String remark) {
		String role = captains.get(captainId).get("captainRole");
		Map<String, String> lesson = new HashMap<String, String>();
		lesson.put("memberAssessId", "a" + (lessons.size() + 1));
		lesson.put("captainId", captainId);
		lesson.put("date", date.toString());
		lesson.put("hour", String.format("%02d", hour));
		lesson.put("memberId", memberId);
		lesson.put("memberName", memberName);
		lesson.put("memberPic", base + "pic/member.png");
		lesson.put("lessonsId", role);
		lesson.put("lessonsName", role.equals("2") ? "科目二" : "科目三");
		lesson.put("schoolId", "s1");
		lesson.put("grade", grade);
		lesson.put("remark", remark);
		lesson.put("workStatus", "1");
		lesson.put("sign", grade.equals("0") ? "0" : "1");
		lessons.add(lesson);
		opened.computeIfAbsent(captainId + date, k -> new TreeSet<Integer>()).add(hour);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/pic/")) {
			InputStream in = BackendStub.class.getResourceAsStream("/stub/" + path.substring(5));
			if (in == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = in.readAllBytes();
			type = "image/png";
		} else {
			String query = exchange.getRequestMethod().equals("POST")
					? new String(exchange.getRequestBody().readAllBytes(), "UTF-8")
					: exchange.getRequestURI().getRawQuery();
			body = answer(path, params(query)).toString().getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return params;
	}

	private JSONObject answer(String path, Map<String, String> p) {
		try {
			switch (path) {
			case "/api/captainLogin.do": return login(p);
			case "/api/captainRegister.do": return register(p);
			case "/api/noteGet.do": return sendCode(p);
			case "/api/captainFoundPswd.do": return foundPassword(p);
			case "/api/addressFindList.do": return areas(p);
			case "/api/schoolFindList.do": return schools(p);
			case "/api/captainFindTags.do": return findTags(p);
			case "/api/captainEditInfo.do": return editInfo(p);
			case "/api/captainFindDetail.do": return detail(p);
			case "/api/appointFindList.do": return slots(p);
			case "/api/appointEditSet.do": return openSlots(p);
			case "/api/appointFindMonthList.do": return month(p);
			case "/api/memberAssessFindList.do": return students(p);
			case "/api/memberAssessFind.do": return evaluation(p);
			case "/api/memberAssessAdd.do": return evaluate(p);
			case "/api/captainEditPswd.do": return editPassword(p);
			case "/api/captainAndroid.do": return checkVersion(p);
			default: return result(false, "接口不存在");
			}
		} catch (Exception e) {
			return result(false, "参数错误");
		}
	}

	private static JSONObject result(boolean ok, String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", String.valueOf(ok));
			json.put("message", message);
		} catch (Exception ignored) {
		}
		return json;
	}

	private String captainIdByPhone(String phone) {
		for (Map.Entry<String, Map<String, String>> entry : captains.entrySet()) {
			if (entry.getValue().get("phone").equals(phone)) {
				return entry.getKey();
			}
		}
		return null;
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		String id = captainIdByPhone(p.get("phone"));
		if (id == null || !captains.get(id).get("password").equals(p.get("password"))) {
			return result(false, "帐号或密码错误");
		}
		return result(true, "登录成功").put("captainId", id).put("issueNumberId", captains.get(id).get("captainRole"));
	}

	private JSONObject register(Map<String, String> p) {
		if (captainIdByPhone(p.get("phone")) != null) {
			return result(false, "该手机号已注册");
		}
		String id = "c" + (captains.size() + 1);
		Map<String, String> captain = new HashMap<String, String>(p);
		captain.put("pic", base + "pic/captain.png");
		captains.put(id, captain);
		captainTags.put(id, new LinkedHashSet<String>());
		return result(true, "注册成功");
	}

	private JSONObject sendCode(Map<String, String> p) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(p.get("phone"), code);
		System.out.println("SMS to " + p.get("phone") + ": verification code " + code);
		return result(true, "验证码已发送");
	}

	private JSONObject foundPassword(Map<String, String> p) {
		String id = captainIdByPhone(p.get("phone"));
		if (id == null) {
			return result(false, "该手机号未注册");
		}
		if (!p.get("noteCheck").equals(codes.get(p.get("phone")))) {
			return result(false, "验证码错误");
		}
		if (p.get("password").length() < 6) {
			return result(false, "密码不能小于6位");
		}
		captains.get(id).put("password", p.get("password"));
		codes.remove(p.get("phone"));
		return result(true, "密码已重置");
	}

	private static JSONObject list(JSONArray list, String empty) throws Exception {
		return list.length() == 0 ? result(false, empty) : result(true, "成功").put("list", list);
	}

	private JSONObject areas(Map<String, String> p) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] area : areas) {
			if (area[2].equals(p.get("id"))) {
				list.put(new JSONObject().put("addressId", area[0]).put("addressName", area[1]).put("address", ""));
			}
		}
		return list(list, "暂无数据");
	}

	private JSONObject schools(Map<String, String> p) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] school : schools) {
			if (school[3].equals(p.get("provinceId")) && school[4].equals(p.get("cityId"))
					&& school[5].equals(p.get("districtId"))) {
				list.put(new JSONObject().put("addressId", school[0]).put("addressName", school[1]).put("address", school[2]));
			}
		}
		return list(list, "该地区暂无驾校");
	}

	private JSONObject findTags(Map<String, String> p) throws Exception {
		Set<String> own = captainTags.get(p.get("captainId"));
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> tag : tags.entrySet()) {
			list.put(new JSONObject().put("tagsId", tag.getKey()).put("tagsName", tag.getValue())
					.put("flag", own.contains(tag.getKey()) ? "1" : "0"));
		}
		return list(list, "暂无标签").put("remark", captains.get(p.get("captainId")).get("remark"));
	}

	private JSONObject editInfo(Map<String, String> p) {
		captainTags.put(p.get("captainId"), new LinkedHashSet<String>(Arrays.asList(p.get("tagsIds").split(","))));
		captains.get(p.get("captainId")).put("remark", p.get("remark"));
		return result(true, "保存成功");
	}

	private List<Map<String, String>> lessonsOf(String captainId) {
		List<Map<String, String>> own = new ArrayList<Map<String, String>>();
		for (Map<String, String> lesson : lessons) {
			if (lesson.get("captainId").equals(captainId)) {
				own.add(lesson);
			}
		}
		return own;
	}

	/** students taught, evaluations with three stars or more, and their share of all evaluations */
	private JSONObject detail(Map<String, String> p) throws Exception {
		Map<String, String> captain = captains.get(p.get("captainId"));
		Set<String> students = new TreeSet<String>();
		int evaluated = 0, passed = 0;
		for (Map<String, String> lesson : lessonsOf(p.get("captainId"))) {
			students.add(lesson.get("memberId"));
			int grade = Integer.parseInt(lesson.get("grade"));
			evaluated += grade > 0 ? 1 : 0;
			passed += grade >= 3 ? 1 : 0;
		}
		return result(true, "成功").put("captainName", captain.get("captainName")).put("pic", captain.get("pic"))
				.put("number", String.valueOf(students.size())).put("passVip", String.valueOf(passed))
				.put("passodds", (evaluated == 0 ? 0 : passed * 100 / evaluated) + "%");
	}

	private Set<Integer> booked(String captainId, String date) {
		Set<Integer> hours = new TreeSet<Integer>();
		for (Map<String, String> lesson : lessonsOf(captainId)) {
			if (lesson.get("date").equals(date)) {
				hours.add(Integer.parseInt(lesson.get("hour")));
			}
		}
		return hours;
	}

	private JSONObject slots(Map<String, String> p) throws Exception {
		LocalDate today = LocalDate.now();
		StringBuilder str = new StringBuilder();
		for (int hour = FIRST_HOUR; hour <= LAST_HOUR; hour++) {
			str.append(hour == FIRST_HOUR ? "" : ",").append(String.format("%02d:00", hour));
		}
		JSONArray days = new JSONArray();
		for (int i = 0; i < 7; i++) {
			LocalDate day = today.plusDays(i);
			Set<Integer> booked = booked(p.get("captainId"), day.toString());
			JSONArray list = new JSONArray();
			for (int hour : opened.getOrDefault(p.get("captainId") + day, new TreeSet<Integer>())) {
				list.put(new JSONObject().put("time", String.format("%02d:00", hour))
						.put("flag", booked.contains(hour) ? "1" : "0"));
			}
			days.put(new JSONObject().put("week", WEEK[day.getDayOfWeek().ordinal()])
					.put("monthDay", day.getMonthValue() + "/" + day.getDayOfMonth()).put("list", list));
		}
		return result(true, "成功").put("nowDate", today.toString()).put("str", str)
				.put("threeHour", String.valueOf(LESSON_HOURS)).put("list", days);
	}

	/** date1..date7 are the hours opened on the seven days from nowDate, e.g. "08,11"; booked hours stay */
	private JSONObject openSlots(Map<String, String> p) {
		LocalDate first = LocalDate.parse(p.get("nowDate"));
		for (int i = 0; i < 7; i++) {
			String date = first.plusDays(i).toString();
			Set<Integer> hours = booked(p.get("captainId"), date);
			for (String hour : p.get("date" + (i + 1)).split(",")) {
				if (!hour.equals("")) {
					hours.add(Integer.parseInt(hour));
				}
			}
			opened.put(p.get("captainId") + date, hours);
		}
		return result(true, "设置成功");
	}

	/** the booked days of a month; year and month "0" mean this month */
	private JSONObject month(Map<String, String> p) throws Exception {
		LocalDate today = LocalDate.now();
		String prefix = p.get("year").equals("0") ? today.toString().substring(0, 7)
				: String.format("%04d-%02d", Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")));
		Set<String> dates = new TreeSet<String>();
		for (Map<String, String> lesson : lessonsOf(p.get("captainId"))) {
			if (lesson.get("date").startsWith(prefix)) {
				dates.add(lesson.get("date"));
			}
		}
		return result(true, "成功").put("nowDate", today.toString()).put("list", new JSONArray(dates));
	}

	private JSONObject students(Map<String, String> p) throws Exception {
		Map<String, JSONArray> slots = new TreeMap<String, JSONArray>();
		for (Map<String, String> lesson : lessonsOf(p.get("captainId"))) {
			if (lesson.get("date").equals(p.get("date"))) {
				JSONObject student = new JSONObject();
				for (String key : new String[] { "memberAssessId", "memberId", "memberName", "memberPic", "lessonsId",
						"lessonsName", "schoolId", "sign" }) {
					student.put(key, lesson.get(key));
				}
				slots.computeIfAbsent(lesson.get("hour"), k -> new JSONArray()).put(student);
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> slot : slots.entrySet()) {
			list.put(new JSONObject().put("times", slot.getKey())
					.put("memberNum", String.valueOf(slot.getValue().length())).put("lt", slot.getValue()));
		}
		return list(list, "这天没有课");
	}

	private Map<String, String> lesson(String memberAssessId) {
		for (Map<String, String> lesson : lessons) {
			if (lesson.get("memberAssessId").equals(memberAssessId)) {
				return lesson;
			}
		}
		return null;
	}

	private JSONObject evaluation(Map<String, String> p) throws Exception {
		Map<String, String> lesson = lesson(p.get("memberAssessId"));
		if (lesson == null) {
			return result(false, "没有这个学员");
		}
		return result(true, "成功").put("memberAssessId", lesson.get("memberAssessId")).put("remark", lesson.get("remark"))
				.put("lessonsName", lesson.get("lessonsName")).put("grade", lesson.get("grade"))
				.put("pic", lesson.get("memberPic")).put("workStatus", lesson.get("workStatus"));
	}

	private JSONObject evaluate(Map<String, String> p) {
		Map<String, String> lesson = lesson(p.get("memberAssessId"));
		if (lesson == null || !lesson.get("captainId").equals(p.get("captainId"))) {
			return result(false, "没有这个学员");
		}
		lesson.put("remark", p.get("remark"));
		lesson.put("grade", p.get("grade"));
		lesson.put("workStatus", p.get("workStatus"));
		lesson.put("sign", "1");
		return result(true, "评价成功");
	}

	private JSONObject editPassword(Map<String, String> p) {
		if (!SecretKey.GetRequestParamKey(p).get("sign").equals(p.get("sign"))) {
			return result(false, "签名错误");
		}
		Map<String, String> captain = captains.get(p.get("captainId"));
		if (captain == null || !captain.get("password").equals(p.get("oldPassword"))) {
			return result(false, "原始密码错误");
		}
		captain.put("password", p.get("newPassword"));
		return result(true, "密码修改成功");
	}

	private JSONObject checkVersion(Map<String, String> p) throws Exception {
		String[] sent = p.get("version").split("\\."), newest = newestVersion.split("\\.");
		for (int i = 0; i < Math.max(sent.length, newest.length); i++) {
			int a = i < sent.length ? Integer.parseInt(sent[i]) : 0, b = i < newest.length ? Integer.parseInt(newest[i]) : 0;
			if (a != b) {
				if (a > b) {
					break;
				}
				return result(true, "发现新版本").put("remark", "新版本" + newestVersion + "已发布,请更新")
						.put("url", base + "download/" + newestVersion + ".apk");
			}
		}
		return result(false, "已是最新版本");
	}
}
