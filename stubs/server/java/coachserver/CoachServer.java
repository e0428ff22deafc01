/*
 * Stand-in for the app's REST back-end, which cannot be had here; written from what the app sends
 * and parses. It answers the paths under /DrivingTrainingReservation/api named in Constants, in the
 * envelope each caller expects (ZZ {"resCode","resMsg","repBody"}, XY {"code","msg","data"}), working
 * on data loaded from a JSON file (default stubs/server/data.json) and changed in memory.
 * Run: java coachserver.CoachServer [port] [data file]   (binds 127.0.0.1 only)
 */
package coachserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import static java.nio.charset.StandardCharsets.*;

public class CoachServer {
	public static final String ROOT = "/DrivingTrainingReservation", API = ROOT + "/api/";
	static final Gson GSON = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

	// The data file's records. Days are relative to the start-up day (dayOffset 0 = today); sex 0 男, 1 女, else 保密;
	// subjectType 2 科目二, 3 科目三; message status 1 unread, 2 read; courseType 0 times, 1 lessons, else price per hour.
	public static class Account { public String id, tel, pwd, name, loginName, carNum, carType, groupName, photoUrl; public int loginCount, carAge, subjectType; public List<String> courseIds = new ArrayList<>(); }
	public static class Course { public String id, courseName; public int courseType; }
	public static class Student { public String id, trainerId, name, tell, createTime, photoUrl, courseId; public int sex, subjectType; }
	public static class Appointment { public String studentId, costTime, costHour, costPrice; public int bookedHoursAgo; public long createTime; }
	/** A lesson: dayOffset + begin/end "HH:mm", or startsInMinutes (after start-up) + minutes. */
	public static class Period { public String id, trainerId, begin, end, courseId, schoolName, trainAddress; public int dayOffset, status, subjectType; public Integer startsInMinutes, minutes; public long beginTime, endTime; public List<Appointment> appointments = new ArrayList<>(); }
	public static class Message { public long id, createTime; public String trainerId, relId, content; public int type, status, minutesAgo; }
	public static class StudentMessage { public long id, createTime; public String trainerId, studentId, content; }
	public static class Record { public String id, trainerId, studentId, courseId, begin, end, address; public int subjectType, dayOffset; public long beginTime, endTime; }
	public static class Version { public String version, name, description, apkPath; }
	/** All the server holds; tests may read it (synchronize on the server while the server runs). */
	public static class Data {
		public List<Account> accounts = new ArrayList<>(); public List<Course> courses = new ArrayList<>();
		public List<Student> students = new ArrayList<>(); public List<Period> periods = new ArrayList<>();
		public List<Message> messages = new ArrayList<>(); public List<StudentMessage> studentMessages = new ArrayList<>();
		public List<Record> records = new ArrayList<>(); public Version version = new Version();
		public List<Map<String, String>> feedback = new ArrayList<>(); public Map<String, String> smsCodes = new HashMap<>();
		public transient Map<String, byte[]> files = new HashMap<>();  // uploaded avatars by name
	}

	@SuppressWarnings("serial") static class Refused extends RuntimeException { Refused(String m) { super(m); } }
	static class Ans { final String msg; final JsonElement data; Ans(String m, Object d) { msg = m; data = d instanceof JsonElement ? (JsonElement) d : GSON.toJsonTree(d); } }
	interface Handler { Ans handle(Map<String, String> p, HttpExchange ex) throws Exception; }

	public final Data data;
	private final HttpServer server;
	private final Map<String, Handler> zz = new HashMap<>(), xy = new HashMap<>();
	private final Random random = new Random();
	private final File dataDir;
	private byte[] body;  // of the request being handled; handlers run one at a time
	/** Each request as "METHOD uri", the query string included, in the order received. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public CoachServer(int port, String dataFilePath) throws IOException {
		Path file = Paths.get(dataFilePath == null ? "stubs/server/data.json" : dataFilePath).toAbsolutePath();
		dataDir = file.getParent().toFile();
		data = GSON.fromJson(Files.readString(file, UTF_8), Data.class);
		data.files = new HashMap<>();
		long now = System.currentTimeMillis();
		for (Period p : data.periods) {
			if (p.beginTime == 0 && p.startsInMinutes != null) { p.beginTime = now + p.startsInMinutes * 60000L; p.endTime = p.beginTime + (p.minutes == null ? 60 : p.minutes) * 60000L; }
			else if (p.beginTime == 0) { p.beginTime = at(p.dayOffset, p.begin); p.endTime = at(p.dayOffset, p.end); }
			for (Appointment a : p.appointments) if (a.createTime == 0) a.createTime = Math.min(now, p.beginTime) - a.bookedHoursAgo * 3600000L;
		}
		for (Message m : data.messages) if (m.createTime == 0) m.createTime = now - m.minutesAgo * 60000L;
		for (Record r : data.records) if (r.beginTime == 0) { r.beginTime = at(r.dayOffset, r.begin); r.endTime = at(r.dayOffset, r.end); }
		routes();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::serve);
	}

	public void start() { server.start(); }
	public int getPort() { return server.getAddress().getPort(); }
	public void stop() { server.stop(0); ((ExecutorService) server.getExecutor()).shutdownNow(); }
	public synchronized String lastSmsCode(String tel) { return data.smsCodes.get(tel); }

	public static void main(String[] args) throws IOException {
		CoachServer s = new CoachServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : null);
		s.start();
		System.out.println("listening on http://127.0.0.1:" + s.getPort());
	}

	static long at(int dayOffset, String hhmm) {
		Calendar c = Calendar.getInstance(); c.add(Calendar.DAY_OF_MONTH, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.split(":")[0])); c.set(Calendar.MINUTE, Integer.parseInt(hhmm.split(":")[1]));
		c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	static String fmt(long t, String pattern) { return new SimpleDateFormat(pattern).format(new Date(t)); }
	static long dayOf(long t) { return parse(fmt(t, "yyyy-MM-dd"), "yyyy-MM-dd"); }
	static long parse(String s, String pattern) {
		try { SimpleDateFormat f = new SimpleDateFormat(pattern); f.setLenient(false); return f.parse(s).getTime(); }
		catch (Exception e) { throw new Refused("日期格式错误：" + s); }
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] in = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new LinkedHashMap<>();
			boolean bad = !form(ex.getRequestURI().getRawQuery(), p) | !(type.startsWith("multipart/") || form(new String(in, UTF_8), p));
			System.out.println(ex.getRequestMethod() + " " + path + " " + p);
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			if (path.startsWith(ROOT + "/files/")) { file(ex, path.substring(ROOT.length() + 7)); return; }
			String route = path.startsWith(API) ? path.substring(API.length()).replaceAll("/+$", "") : "";
			boolean isZz = zz.containsKey(route);
			Handler h = isZz ? zz.get(route) : xy.get(route);
			if (h == null) { send(ex, 404, "text/plain", "no such path: " + path); return; }
			Ans a;
			try {
				if (bad) throw new Refused("参数编码错误");
				synchronized (this) { body = in; a = h.handle(p, ex); }
			} catch (Refused r) { a = new Ans(r.getMessage(), null); }
			boolean ok = a.data != JsonNull.INSTANCE;
			JsonObject out = isZz ? obj("resCode", ok ? "0" : "1", "resMsg", a.msg, "repBody", a.data) : obj("code", ok ? 200 : 400, "msg", a.msg, "data", a.data);
			send(ex, 200, "application/json;charset=UTF-8", out.toString());
		} catch (Exception e) {
			e.printStackTrace();
			try { send(ex, 500, "text/plain", e); } catch (IOException ignored) { }
		} finally { ex.close(); }
	}

	static boolean form(String s, Map<String, String> p) {
		try {
			for (String kv : s == null ? new String[0] : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
			return true;
		} catch (IllegalArgumentException e) { return false; }
	}
	static void send(HttpExchange ex, int status, String type, Object o) throws IOException {
		byte[] b = o instanceof byte[] ? (byte[]) o : o.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}
	private void file(HttpExchange ex, String name) throws IOException {
		byte[] b;
		synchronized (this) { b = data.files.get(name); }
		String apk = data.version.apkPath;
		if (b == null && name.equals("coach.apk"))  // the package named in the data, else bytes that are no signed package
			b = apk == null || apk.isEmpty() ? ("stand-in update " + data.version.version + ", not a signed package\n").getBytes(UTF_8)
					: Files.readAllBytes(dataDir.toPath().resolve(apk));
		if (b == null) send(ex, 404, "text/plain", "no such file: " + name);
		else send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", b);
	}
	static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host) + ROOT;
	}

	static String need(Map<String, String> p, String k, String no) { String v = opt(p, k); if (v.isEmpty()) throw new Refused(no); return v; }
	static String opt(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
	static int num(Map<String, String> p, String k, int def) {
		try { return opt(p, k).isEmpty() ? def : Math.max(1, Integer.parseInt(opt(p, k))); } catch (NumberFormatException e) { throw new Refused("参数错误：" + k); }
	}
	static JsonObject obj(Object... kv) { JsonObject o = new JsonObject(); for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1])); return o; }
	static Ans q(Object d) { return new Ans("查询成功", d); }
	static Ans done(String msg) { return new Ans(msg, new JsonObject()); }
	static String subject(int t) { return t == 2 ? "科目二" : t == 3 ? "科目三" : "全部"; }
	static String sexStr(int s) { return s == 0 ? "男" : s == 1 ? "女" : "保密"; }
	static String tel(Map<String, String> p) { String t = need(p, "tel", "请输入手机号"); if (!t.matches("1\\d{10}")) throw new Refused("手机号格式不正确"); return t; }

	Account byTel(String tel) { for (Account a : data.accounts) if (tel.equals(a.tel)) return a; return null; }
	Account coach(Map<String, String> p, String key) { String id = need(p, key, "缺少教练编号"); for (Account a : data.accounts) if (id.equals(a.id)) return a; throw new Refused("教练不存在"); }
	Course course(String id) { for (Course c : data.courses) if (c.id.equals(id)) return c; Course c = new Course(); c.courseName = ""; return c; }
	Student student(String id) { for (Student s : data.students) if (s.id.equals(id)) return s; return null; }
	Message message(Map<String, String> p) { String id = need(p, "id", "缺少消息编号"); for (Message m : data.messages) if (id.equals("" + m.id)) return m; throw new Refused("消息不存在"); }
	Student myStudent(Account a, Map<String, String> p) {
		Student s = student(need(p, "studentId", "缺少学员编号"));
		if (s == null || !a.id.equals(s.trainerId)) throw new Refused("该学员不存在");
		return s;
	}
	void checkCode(String tel, String code) { if (code.isEmpty() || !code.equals(data.smsCodes.get(tel))) throw new Refused("验证码错误"); data.smsCodes.remove(tel); }
	static String hm(long b, long e) { return fmt(b, "HH:mm") + "-" + fmt(e, "HH:mm"); }

	/** A period as TrainerDayToDoDTO, its appointments as AppointmentDTO with StudentSimpleDTO. */
	JsonObject period(Period p) {
		Course c = course(p.courseId);
		JsonArray apps = new JsonArray();
		for (Appointment a : p.appointments) {
			Student s = student(a.studentId);
			apps.add(obj("costTime", a.costTime, "costHour", a.costHour, "costPrice", a.costPrice, "createTime", a.createTime,
					"student", s == null ? null : obj("id", s.id, "name", s.name, "tell", s.tell, "sex", s.sex, "sexStr", sexStr(s.sex))));
		}
		return obj("periodId", p.id, "status", p.status, "countdownTime", Math.max(0, p.beginTime - System.currentTimeMillis()), "calendarDate", dayOf(p.beginTime),
				"beginFull", fmt(p.beginTime, "yyyy-MM-dd HH:mm:ss"), "endFull", fmt(p.endTime, "yyyy-MM-dd HH:mm:ss"), "timeDesc", hm(p.beginTime, p.endTime),
				"courseName", c.courseName, "courseType", c.courseType, "schoolName", p.schoolName, "subjectType", p.subjectType, "trainAddress", p.trainAddress,
				"presentFlag", data.messages.stream().anyMatch(m -> p.id.equals(m.relId)), "studentCount", p.appointments.size(), "appointments", apps);
	}

	private void routes() {
		zz.put("v1/trainerLogin", (p, ex) -> {
			Account a = byTel(need(p, "tel", "请输入手机号"));
			if (a == null || !need(p, "pwd", "请输入密码").equals(a.pwd)) throw new Refused("用户名或密码错误");
			return new Ans("登录成功", obj("id", a.id, "photoUrl", a.photoUrl, "loginTimes", String.valueOf(a.loginCount++)));
		});
		zz.put("v1/studentLogin/sendMsg", (p, ex) -> {
			String tel = tel(p), code = String.format("%06d", random.nextInt(1000000));
			data.smsCodes.put(tel, code);
			System.out.println("SMS to " + tel + ": " + code);
			return done("验证码已发送");
		});
		zz.put("v1/trainerLogin/recoverPwd", (p, ex) -> {
			Account a = byTel(need(p, "tel", "请输入手机号"));
			if (a == null) throw new Refused("该手机号未注册");
			checkCode(a.tel, opt(p, "code"));
			a.pwd = need(p, "pwd", "请输入新密码");
			return done("密码重置成功");
		});
		zz.put("v1/trainerLogin/changePwd", (p, ex) -> {
			Account a = byTel(need(p, "tel", "请输入手机号"));
			if (a == null || !opt(p, "pwd").equals(a.pwd)) throw new Refused("原密码错误");
			a.pwd = need(p, "newPwd", "请输入新密码");
			return done("密码修改成功");
		});
		zz.put("t/v1/trainer/trainerDetail", (p, ex) -> {
			Account a = coach(p, "trainerId");
			return q(obj("id", a.id, "name", a.name, "loginName", a.loginName, "carNum", a.carNum, "carType", a.carType,
					"courseName", a.courseIds.stream().map(i -> course(i).courseName).collect(Collectors.joining("、")), "carAge", a.carAge, "tel", a.tel,
					"groupName", a.groupName, "photoUrl", a.photoUrl, "subjectType", a.subjectType, "subjectTypeStr", subject(a.subjectType)));
		});
		zz.put("v1/feedback/sendFeedback", (p, ex) -> {
			need(p, "content", "反馈内容不能为空");
			Map<String, String> f = new LinkedHashMap<>(p);
			f.put("time", fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			data.feedback.add(f);
			return done("感谢您的反馈");
		});
		zz.put("t/v1/version/lastVersion", (p, ex) -> {
			Version v = data.version;
			return q(obj("version", v.version, "name", v.name, "description", v.description, "url", base(ex) + "/files/coach.apk"));
		});

		xy.put("t/v1/schedule/dayDetail", (p, ex) -> {
			Account a = coach(p, "trainerId");
			long day = parse(need(p, "date", "缺少日期"), "yyyy-MM-dd");
			JsonArray arr = new JsonArray(); int n = 0;
			for (Period pe : data.periods.stream().sorted(Comparator.comparingLong(x -> x.beginTime)).collect(Collectors.toList()))
				if (a.id.equals(pe.trainerId) && dayOf(pe.beginTime) == day) { arr.add(period(pe)); n += pe.appointments.size(); }
			return q(obj("calendarDate", day, "periods", arr, "appointmentNum", n));
		});
		xy.put("t/v1/schedule/periodDetail", (p, ex) -> {
			String id = need(p, "periodId", "缺少课程编号");
			return q(period(data.periods.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new Refused("该课程不存在"))));
		});
		xy.put("t/v1/schedule/monthDetail", (p, ex) -> {  // the days (as CalendarBean) having lessons
			Account a = coach(p, "trainerId");
			String ym = fmt(parse(need(p, "yearMonth", "缺少月份"), "yyyy-MM"), "yyyy-MM");
			JsonArray arr = new JsonArray();
			data.periods.stream().filter(x -> a.id.equals(x.trainerId) && fmt(x.beginTime, "yyyy-MM").equals(ym)).map(x -> dayOf(x.beginTime))
					.collect(Collectors.toCollection(TreeSet::new)).forEach(d -> arr.add(obj("calendarDate", d, "date", fmt(d, "yyyy-MM-dd"))));
			return q(obj("days", arr));
		});
		xy.put("t/v1/trainer/trainerRecord", (p, ex) -> {  // MyRecordDTO
			Account a = coach(p, "trainerId");
			String course = opt(p, "courseId"), st = opt(p, "subjectType"), from = opt(p, "startTime"), to = opt(p, "endTime");
			long f = from.isEmpty() ? Long.MIN_VALUE : parse(from, "yyyy-MM-dd"), t = to.isEmpty() ? Long.MAX_VALUE : parse(to, "yyyy-MM-dd") + 86400000L;
			int page = num(p, "page", 1), size = num(p, "page.size", 10);
			List<Record> hit = data.records.stream().filter(r -> a.id.equals(r.trainerId) && (course.isEmpty() || course.equals(r.courseId))
					&& (st.isEmpty() || st.equals("0") || st.equals("" + r.subjectType)) && r.beginTime >= f && r.beginTime < t)
					.sorted((x, y) -> Long.compare(y.beginTime, x.beginTime)).collect(Collectors.toList());
			double hours = hit.stream().mapToLong(r -> r.endTime - r.beginTime).sum() / 3600000.0;
			JsonArray recs = new JsonArray(), courses = new JsonArray();
			hit.stream().skip((long) (page - 1) * size).limit(size).forEach(r -> recs.add(obj("name", Optional.ofNullable(student(r.studentId)).map(s -> s.name).orElse(""),
					"courseName", course(r.courseId).courseName, "subjectName", subject(r.subjectType), "trainerDate", fmt(r.beginTime, "yyyy-MM-dd"),
					"trainerStartTime", r.beginTime, "trainerEndTime", r.endTime, "trainerAddress", r.address, "timeDesc", hm(r.beginTime, r.endTime))));
			for (String id : a.courseIds) courses.add(obj("id", id, "courseName", course(id).courseName));
			String total = hours == Math.rint(hours) ? "" + (long) hours : String.format("%.1f", hours);
			return q(obj("trainerTime", total + "学时", "trainerRecords", recs, "courseNames", courses));
		});
		xy.put("t/v1/trainerStudent/myStudents", (p, ex) -> {
			Account a = coach(p, "trainerId");
			JsonArray arr = new JsonArray();
			for (Student s : data.students) if (a.id.equals(s.trainerId))
				arr.add(obj("studentId", s.id, "studentName", s.name, "courseName", course(s.courseId).courseName, "subjectName", subject(s.subjectType),
						"sex", s.sex, "sexStr", sexStr(s.sex), "tell", s.tell, "createTime", s.createTime, "photoUrl", s.photoUrl));
			return q(arr);
		});
		xy.put("t/v1/trainerStudent/remindMyStudent", (p, ex) -> {  // the reminder becomes a message to the student
			Student s = myStudent(coach(p, "trainerId"), p);
			StudentMessage m = new StudentMessage();
			m.id = data.studentMessages.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
			m.trainerId = s.trainerId; m.studentId = s.id; m.content = need(p, "msg", "提醒内容不能为空"); m.createTime = System.currentTimeMillis();
			data.studentMessages.add(m);
			return done("提醒已发送");
		});
		xy.put("t/v1/trainerStudent/deleteMyStudent", (p, ex) -> { myStudent(coach(p, "trainerId"), p).trainerId = null; return done("删除成功"); });
		xy.put("t/v1/trainerStudent/clearMyStudent", (p, ex) -> {
			Account a = coach(p, "trainerId");
			data.students.stream().filter(s -> a.id.equals(s.trainerId)).forEach(s -> s.trainerId = null);
			return done("已清空");
		});
		xy.put("v1/studentLogin/validateTel", (p, ex) -> {
			Account a = coach(p, "trainerId"), other = byTel(tel(p));
			if (other != null && other != a) throw new Refused("该手机号已被使用");
			checkCode(tel(p), opt(p, "code"));
			a.tel = tel(p);
			return done("手机号修改成功");
		});
		xy.put("t/v1/message", (p, ex) -> {  // newest first; sinceId = the last id shown, for the older ones
			Account a = coach(p, "trainerId");
			String status = opt(p, "status");
			long before = opt(p, "sinceId").isEmpty() ? Long.MAX_VALUE : num(p, "sinceId", 0);
			JsonArray arr = new JsonArray();
			data.messages.stream().filter(m -> a.id.equals(m.trainerId) && (status.isEmpty() || status.equals("" + m.status)) && m.id < before)
					.sorted((x, y) -> Long.compare(y.id, x.id)).limit(num(p, "pageSize", 10))
					.forEach(m -> arr.add(obj("id", "" + m.id, "type", m.type, "relId", m.relId, "content", m.content, "status", m.status, "createTime", m.createTime)));
			return q(arr);
		});
		xy.put("t/v1/message/check", (p, ex) -> { message(p).status = 2; return done("已读"); });
		xy.put("t/v1/message/delete", (p, ex) -> { data.messages.remove(message(p)); return done("删除成功"); });
		xy.put("t/v1/message/deleteAll", (p, ex) -> {
			Account a = coach(p, "trainerId");
			data.messages.removeIf(m -> a.id.equals(m.trainerId));
			return done("消息已清空");
		});
		xy.put("t/v1/trainer/avatar/update", (p, ex) -> {
			Account a = coach(p, "id");
			byte[] img = filePart(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body);
			if (img == null || img.length == 0) throw new Refused("没有收到图片");
			String name = "avatar-" + (data.files.size() + 1) + ".jpg";
			data.files.put(name, img);
			a.photoUrl = base(ex) + "/files/" + name;
			return new Ans("上传成功", obj("url", a.photoUrl));
		});
	}

	/** The bytes of the first multipart part that carries a filename. */
	static byte[] filePart(String type, byte[] b) {
		int bi = type.indexOf("boundary=");
		if (!type.startsWith("multipart/") || bi < 0) return null;
		String s = new String(b, ISO_8859_1), delim = "\r\n--" + type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		s = "\r\n" + s;  // so the first delimiter looks like the others
		for (int at = s.indexOf(delim), next; at >= 0 && (next = s.indexOf(delim, at + delim.length())) > 0; at = next) {
			int head = s.indexOf("\r\n\r\n", at + delim.length());
			if (head > 0 && head < next && s.substring(at, head).contains("filename=")) return Arrays.copyOfRange(b, head + 2, next - 2);
		}
		return null;
	}
}
