// Stand-in for the school portal's servers (server.example, service.example, and the internet
// probe www.google.co.in), which can't be reached from here. One small HTTP server on this
// machine answers the endpoints the student app calls, doing the work on data it holds:
// registered users and their passwords (the app logs in with an MD5), the codes it sends to
// their mailboxes, and each user's master data and files, read from a folder:
//   <folder>/users.json            [{user_name, password, user_id, staff_or_student_id, email,
//                                     first_name, last_name, mdm, force_password_change,
//                                     is_password_changed, db_version}]
//   <folder>/<user_id>/master.json {user_data: {...}, institution_data: [...]}
//   <folder>/<user_id>/files/…     the files the master sync downloads
//   <folder>/contents.json         the portal's contents, each row as the app stores it
//   <folder>/contents/…            their files and cover images (content.example)
//   <folder>/<user_id>/content.json {contents: [...]}: the user's contents, as the content sync
//                                     gives them, with their files under <folder>/<user_id>/content/;
//                                     the sessions are those of the master data. A book marked
//                                     encryption_status "T" is served encrypted the way the app
//                                     decrypts it (a key of its own, sent as encryption_salt).
//   <folder>/<user_id>/content.json also {exams: [{EXAM_DETAILS, QUESTION_SECTIONS, QUESTION_SUB_SECTIONS,
//                                     QUESTIONS, files}]}: the self-evaluation tests the user is given
//   <folder>/exams.json            the exam server's exams: [{details, questions, files}]
//   <folder>/exams/…               their files (question images), under /installer/exam_files/
// It keeps the bin details the app posts before a content sync (binDetails), the answers of
// self-evaluation tests (examAnswers), and the worksheets uploaded to worksheet-upload.example,
// which it serves over TLS on port 443 with the certificate of the JVM's trust store setting.
// publish / withdraw change what a user is given, as the school's staff would, and move the data
// version (get_db_version) on; the content sync then answers with what is new, updated and withdrawn
// since the app's last sync, and the school's tables as the master data holds them.
// A student who registers here gets master data made from the record and a welcome note as file.
// The app's host names (content.example and exam-server.example too) reach it through the JVM's hosts file (tools/hosts), on port 80.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

	private static final String EXAM_FILES = "/installer/exam_files/", EXAM_USER_FILES = "/installer/exam_user_files/";
	/** The key and IV the app shares with the portal for content keys (the app's ApiCrypter). */
	private static final String APP_KEY = "0123456789abcdef", APP_IV = "fedcba9876543210";

	private final File folder;
	private final HttpServer server;
	private HttpsServer tlsServer;
	private final Map<String, byte[]> worksheets = new LinkedHashMap<String, byte[]>();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> registrationCodes = new HashMap<String, String>();
	private final Map<String, String> resetCodes = new HashMap<String, String>();
	private final Set<String> verifiedRegistrations = new HashSet<String>();
	private final Map<String, List<String>> mailboxes = new HashMap<String, List<String>>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1000;
	private final Map<Integer, JSONObject> libraries = new HashMap<Integer, JSONObject>();
	private final Map<String, String> contentKeys = new HashMap<String, String>();
	private final Map<Integer, JSONObject> binDetails = new HashMap<Integer, JSONObject>();
	private final Map<Integer, List<String>> examFiles = new HashMap<Integer, List<String>>();
	private final JSONArray examAnswers = new JSONArray();
	private final java.util.Set<String> failing = new java.util.HashSet<String>();

	public PortalServer(File folder, int port) throws IOException, JSONException {
		this.folder = folder;
		File usersFile = new File(folder, "users.json");
		if (usersFile.isFile()) {
			JSONArray list = new JSONArray(new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < list.length(); i++) {
				JSONObject user = list.getJSONObject(i);
				user.put("password", md5(user.getString("password")));
				users.put(user.getString("user_name").toLowerCase(), user);
				nextUserId = Math.max(nextUserId, user.getInt("user_id") + 1);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() throws IOException {
		server.start();
		// the worksheet upload (worksheet-upload.example) over TLS, with the certificate the JVM is told to trust
		String store = System.getProperty("javax.net.ssl.trustStore");
		if (store == null || !new File(store).isFile())
			return;
		try {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new FileInputStream(store), password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
			tlsServer.createContext("/dfoe/api/assessment_upload_worksheet", this::worksheet);
			tlsServer.start();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		if (tlsServer != null)
			tlsServer.stop(0);
	}

	/** The worksheets uploaded, by "<user id>/<exam id>/<file name>". */
	public synchronized Map<String, byte[]> worksheets() {
		return new LinkedHashMap<String, byte[]>(worksheets);
	}

	/** A multipart upload of worksheets: user_id, exam_id and the files fileToUpload1..N. */
	private synchronized void worksheet(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readBytes(exchange.getRequestBody());
		Map<String, String> fields = new HashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String headers = part.substring(0, split);
			String content = part.substring(split + 4, part.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(headers);
			if (!name.find())
				continue;
			if (name.group(3) != null)
				files.put(name.group(3), content.getBytes(StandardCharsets.ISO_8859_1));
			else
				fields.put(name.group(1), content);
		}
		for (Map.Entry<String, byte[]> file : files.entrySet())
			worksheets.put(fields.get("user_id") + "/" + fields.get("exam_id") + "/" + file.getKey(), file.getValue());
		JSONObject answer = new JSONObject();
		try {
			answer.put("status", !files.isEmpty()).put("msg", files.isEmpty() ? "No worksheet received" : "Worksheet uploaded");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** What the portal mailed to an address: the registration and password-reset codes. */
	public synchronized List<String> mailbox(String email) {
		List<String> mails = mailboxes.get(email.toLowerCase());
		return mails == null ? new ArrayList<String>() : new ArrayList<String>(mails);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		try {
			if (host != null && host.startsWith("www.google.")) {
				send(exchange, 200, "text/html", "<html></html>".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/app_portal/assets/uploads/files/")) {
				sendFile(exchange, path.substring("/app_portal/assets/uploads/files/".length()));
			} else if (path.startsWith("/dfoe_portal/assets/uploads/files/")) {
				sendFile(exchange, path.substring("/dfoe_portal/assets/uploads/files/".length()));
			} else if (path.startsWith(EXAM_USER_FILES)) {
				String[] parts = path.substring(EXAM_USER_FILES.length()).split("/");
				send(exchange, 200, "application/zip", examZip(Integer.parseInt(parts[0])));
			} else if (path.startsWith(EXAM_FILES)) {
				File file = new File(folder, "exams/" + new File(path).getName());
				if (file.isFile())
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (failing.contains(path)) {
				send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
			} else {
				String body = read(exchange.getRequestBody());
				JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
				JSONObject answer = answer(path, request);
				if (answer == null)
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JSONObject answer(String path, JSONObject request) throws JSONException, IOException {
		switch (path) {
		case "/app/api/login":
			return login(request);
		case "/app/api/first_time_password":
			return firstTimePassword(request);
		case "/app/api/user_master_new":
			return masterData(request.getInt("user_id"));
		case "/app/api/get_db_version":
			JSONObject user = userById(request.optInt("user_id"));
			return new JSONObject().put("db_version", user == null ? 0 : user.optInt("db_version", 1));
		case "/api/verify_mail_id":
			return verifyMail(request);
		case "/api/register":
			return register(request);
		case "/api/forgot_password":
			return forgotPassword(request);
		case "/api/verify_authentication_code":
			return verifyResetCode(request);
		case "/api/update_password":
			return updatePassword(request);
		case "/dfoe/api/content_file":
			return contentFile(request.optString("content_id"));
		case "/dfoe/api/bin_details":
			binDetails.put(request.optInt("user_id"), request);
			return new JSONObject().put("message", "Success");
		case "/dfoe/api/user_content_new":
			return contentSync(request);
		case "/api/user_exams":
			return userExams(request);
		case "/api/exam_download_status":
			return new JSONObject().put("status", true);
		case "/api/exam_answers":
			JSONArray answers = request.getJSONArray("exam_answers_data");
			for (int i = 0; i < answers.length(); i++)
				examAnswers.put(answers.get(i));
			return new JSONObject().put("status", true);
		case "/api/exam_files":
			return examFiles(request.optString("exam_id"));
		default:
			return null;
		}
	}

	private JSONObject login(JSONObject request) throws JSONException {
		JSONObject user = users.get(request.optString("username").toLowerCase());
		if (user == null || !user.getString("password").equalsIgnoreCase(request.optString("password")))
			return new JSONObject().put("status", "false").put("msg", "Invalid user name or password");
		if (!"Student".equalsIgnoreCase(request.optString("user_type", "Student")))
			return new JSONObject().put("status", "wrong_user_type");
		return new JSONObject().put("status", "true").put("msg", "Login successful").put("user_type", "Student")
				.put("staff_or_student_id", String.valueOf(user.getInt("staff_or_student_id")))
				.put("user_id", String.valueOf(user.getInt("user_id"))).put("mdm", user.optString("mdm", "N"))
				.put("force_password_change", user.optString("force_password_change", "F"))
				.put("is_password_changed", user.optString("is_password_changed", "T"));
	}

	private JSONObject firstTimePassword(JSONObject request) throws JSONException {
		JSONObject user = users.get(request.optString("user_name").toLowerCase());
		if (user == null || request.optString("new_password").isEmpty())
			return new JSONObject().put("result", "false").put("msg", "Unknown user");
		user.put("password", md5(request.getString("new_password"))).put("is_password_changed", "T");
		return new JSONObject().put("result", "true").put("msg", "Password set");
	}

	private JSONObject verifyMail(JSONObject request) throws JSONException {
		String email = request.optString("email").toLowerCase();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return new JSONObject().put("status", false).put("msg", "Please enter a valid e-mail id");
		if (userByEmail(email) != null)
			return new JSONObject().put("status", false).put("msg", "This e-mail id is already registered");
		String otp = code();
		registrationCodes.put(email, otp);
		mail(email, "Your ONE verification code is " + otp);
		return new JSONObject().put("status", true).put("msg", "Verification code sent");
	}

	private JSONObject register(JSONObject request) throws JSONException {
		String email = request.optString("email").toLowerCase();
		if (!verifiedRegistrations.remove(email))
			return new JSONObject().put("status", false).put("msg", "Please verify your e-mail id first");
		if (userByEmail(email) != null)
			return new JSONObject().put("status", false).put("msg", "This e-mail id is already registered");
		registrationCodes.remove(email);
		int id = nextUserId++;
		JSONObject user = new JSONObject().put("user_name", email).put("email", email)
				.put("password", md5(request.getString("password"))).put("user_id", id).put("staff_or_student_id", id)
				.put("first_name", request.optString("first_name")).put("last_name", request.optString("last_name"))
				.put("mdm", "N").put("db_version", 1);
		users.put(email, user);
		return new JSONObject().put("status", true).put("msg", "Registration successful");
	}

	private JSONObject forgotPassword(JSONObject request) throws JSONException {
		String email = request.optString("email_id").toLowerCase();
		if (userByEmail(email) == null)
			return new JSONObject().put("status", false).put("msg", "This e-mail id is not registered");
		String code = code();
		resetCodes.put(email, code);
		mail(email, "Your ONE password reset code is " + code);
		return new JSONObject().put("status", true).put("msg", "A code has been sent to your e-mail id");
	}

	private JSONObject verifyResetCode(JSONObject request) throws JSONException {
		String email = request.optString("email_id").toLowerCase();
		String code = resetCodes.containsKey(email) ? resetCodes.get(email) : registrationCodes.get(email);
		boolean ok = code != null && code.equals(request.optString("authentication_code"));
		if (ok && registrationCodes.containsKey(email)) // a registration's code, checked here and not by the app
			verifiedRegistrations.add(email);
		return new JSONObject().put("status", ok).put("msg", ok ? "Code verified" : "Invalid code");
	}

	private JSONObject updatePassword(JSONObject request) throws JSONException {
		String email = request.optString("email").toLowerCase();
		JSONObject user = userByEmail(email);
		if (user == null || !resetCodes.containsKey(email))
			return new JSONObject().put("result", "false").put("msg", "Please verify your e-mail id first");
		resetCodes.remove(email);
		user.put("password", md5(request.getString("new_password")));
		return new JSONObject().put("result", "true").put("msg", "Password updated");
	}

	/** The user's master data and the names of the files that go with it. */
	private JSONObject masterData(int userId) throws JSONException, IOException {
		JSONObject user = userById(userId);
		if (user == null)
			return new JSONObject().put("status", false).put("msg", "Unknown user");
		File masterFile = new File(folder, userId + "/master.json");
		JSONObject master;
		if (masterFile.isFile()) {
			master = new JSONObject(new String(Files.readAllBytes(masterFile.toPath()), StandardCharsets.UTF_8));
		} else {
			// a user who registered here: the portal knows no more than the user record
			JSONObject details = new JSONObject().put("user_id", String.valueOf(userId))
					.put("user_name", user.getString("user_name")).put("email", user.getString("email"))
					.put("real_name", user.optString("first_name") + " " + user.optString("last_name"))
					.put("user_photo_filename", "");
			master = new JSONObject().put("user_data", new JSONObject().put("user_details", details)
					.put("content_types", new JSONArray()).put("sessions", new JSONArray()))
					.put("institution_data", new JSONArray());
		}
		JSONArray names = new JSONArray();
		File[] files = new File(folder, userId + "/files").listFiles();
		if (files != null)
			for (File file : files)
				names.put(file.getName());
		else
			names.put(welcomeFile(userId));
		return master.put("status", true).put("filenames", names);
	}

	/** A content of the portal by its id, with the names of its files; status "false" when there is none. */
	private JSONObject contentFile(String contentId) throws JSONException, IOException {
		JSONArray contents = catalogue("contents.json");
		for (int i = 0; i < contents.length(); i++) {
			JSONObject content = contents.getJSONObject(i);
			if (content.optString("content_id").equals(contentId))
				return new JSONObject().put("status", "true").put("details", content).put("files",
						new JSONObject().put("content_filename", content.getString("content_filename"))
								.put("content_coverpage_filename", content.optString("content_coverpage_filename", "null")));
		}
		return new JSONObject().put("status", "false").put("msg", "No such content");
	}

	/** The self-evaluation tests the user is given that the app lacks, the ids of those withdrawn, and their files as one zip. */
	private JSONObject userExams(JSONObject request) throws JSONException, IOException {
		int userId = request.optInt("user_id");
		if (userById(userId) == null)
			return new JSONObject().put("status", false).put("message", "Unknown user");
		JSONObject library = library(userId);
		List<String> held = new ArrayList<String>();
		JSONArray existing = request.optJSONArray("existing_exam_ids");
		for (int i = 0; existing != null && i < existing.length(); i++)
			if (!existing.isNull(i))
				held.add(existing.getString(i));
		JSONArray exams = new JSONArray(), deleted = new JSONArray();
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < library.getJSONArray("exams").length(); i++) {
			JSONObject exam = library.getJSONArray("exams").getJSONObject(i);
			if (held.contains(id("exams", exam)))
				continue;
			exams.put(exam);
			for (int j = 0; exam.has("files") && j < exam.getJSONArray("files").length(); j++)
				files.add(exam.getJSONArray("files").getString(j));
		}
		JSONArray withdrawn = library.getJSONObject("withdrawn").getJSONArray("exams");
		for (int i = 0; i < withdrawn.length(); i++)
			if (held.contains(withdrawn.getString(i)))
				deleted.put(withdrawn.getString(i));
		examFiles.put(userId, files);
		JSONArray fileDetails = new JSONArray();
		if (!files.isEmpty())
			fileDetails.put(new JSONArray().put(new JSONObject().put("dirname", "http://exam-server.example" + EXAM_USER_FILES
					+ userId).put("basename", "exam_staff_" + userId + ".zip")));
		return new JSONObject().put("status", exams.length() > 0).put("message", exams.length() > 0 ? "New tests" : "No new tests")
				.put("deleted_exam_ids", deleted).put("no_of_files", fileDetails.length()).put("file_details", fileDetails)
				.put("EXAMS", exams);
	}

	/** The files of the tests the user was last sent, zipped. */
	private synchronized byte[] examZip(int userId) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		List<String> files = examFiles.get(userId);
		for (int i = 0; files != null && i < files.size(); i++) {
			zip.putNextEntry(new ZipEntry(files.get(i)));
			zip.write(Files.readAllBytes(new File(folder, userId + "/content/" + files.get(i)).toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** The answers of self-evaluation tests the app posted, in order. */
	public synchronized JSONArray examAnswers() {
		return examAnswers;
	}

	/** From now on the portal answers this path with a server error (500), as when its database is down. */
	public synchronized void fail(String path) {
		failing.add(path);
	}

	/** The bin details the app last posted for the user; null if none came. */
	public synchronized JSONObject binDetails(int userId) {
		return binDetails.get(userId);
	}

	/** Adds, or replaces by id, a content ("contents"), a session ("sessions"), a test ("exams") the user is given, a class instance of the school ("class_instances"), the school itself ("institution", its mdm: whether its devices are managed), or a device model that cannot mirror its screen ("device_exceptions"). */
	public synchronized void publish(int userId, String kind, JSONObject row) throws JSONException, IOException {
		JSONObject library = library(userId);
		JSONArray rows = library.has(kind) ? library.getJSONArray(kind) : library.getJSONObject("master")
				.getJSONArray("institution_data").getJSONObject(0).getJSONArray(kind);
		remove(rows, kind, id(kind, row));
		rows.put(row);
		if ("T".equals(row.optString("encryption_status")))
			encrypt(row);
		newVersion(userId);
	}

	/** Takes a content, a session or a test away from the user; the next sync deletes it. */
	public synchronized void withdraw(int userId, String kind, String id) throws JSONException, IOException {
		JSONObject library = library(userId);
		if (remove(library.getJSONArray(kind), kind, id))
			library.getJSONObject("withdrawn").getJSONArray(kind).put(id);
		newVersion(userId);
	}

	/** What the user is given changed: the portal's data version (get_db_version) moves on. */
	private void newVersion(int userId) throws JSONException {
		JSONObject user = userById(userId);
		user.put("db_version", user.optInt("db_version", 1) + 1);
	}

	/** The content sync: what the user is given that the app lacks or holds in another version, and what was withdrawn. */
	private JSONObject contentSync(JSONObject request) throws JSONException, IOException {
		int userId = request.optInt("user_id");
		if (userById(userId) == null)
			return new JSONObject().put("status", false).put("msg", "Unknown user");
		JSONObject library = library(userId);
		JSONObject userData = new JSONObject().put("device_exceptions", library.getJSONArray("device_exceptions"))
				.put("session_user", new JSONArray()).put("deleted_session_user", new JSONArray());
		JSONArray names = new JSONArray();
		for (String kind : new String[] { "contents", "sessions" }) {
			String id = kind.equals("contents") ? "content_id" : "session_id";
			Map<String, String> held = new HashMap<String, String>();
			JSONArray sent = request.optJSONArray(kind.equals("contents") ? "content_ids" : "session_ids");
			for (int i = 0; sent != null && i < sent.length(); i++)
				if (sent.optJSONObject(i) != null)
					held.put(sent.getJSONObject(i).getString(id), sent.getJSONObject(i).getString("version"));
			JSONArray added = new JSONArray(), updated = new JSONArray(), deleted = new JSONArray();
			JSONArray rows = library.getJSONArray(kind);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				String version = held.get(row.getString(id));
				if (version != null && version.equals(row.getString("version")))
					continue;
				(version == null ? added : updated).put(row);
				if (kind.equals("contents")) {
					names.put(row.getString("content_filename"));
					String cover = row.optString("content_coverpage_filename", "null");
					if (!cover.isEmpty() && !cover.equals("null"))
						names.put(cover);
				}
			}
			JSONArray withdrawn = library.getJSONObject("withdrawn").getJSONArray(kind);
			for (int i = 0; i < withdrawn.length(); i++)
				if (held.containsKey(withdrawn.getString(i)))
					deleted.put(kind.equals("contents") ? withdrawn.get(i) : withdrawn.getString(i));
			userData.put(kind, added).put("updated_" + kind, updated).put("deleted_" + kind, deleted);
		}
		JSONObject master = library.getJSONObject("master");
		userData.put("content_types", master.getJSONObject("user_data").getJSONArray("content_types"));
		JSONObject given = master.getJSONArray("institution_data").getJSONObject(0);
		JSONObject institution = new JSONObject().put("institution", given.getJSONArray("institution"));
		for (String table : new String[] { "classes", "class_instances", "content_class_instance", "subjects", "staff",
				"rooms", "updated_rooms", "deleted_rooms", "student", "updated_content_class_instance" })
			institution.put(table, given.has(table) ? given.getJSONArray(table) : new JSONArray());
		return new JSONObject().put("status", names.length() > 0 ? "true" : "false").put("filenames", names)
				.put("user_data", userData).put("institution_data", new JSONArray().put(institution));
	}

	/** What the user is given now: the contents of content.json and the sessions of the master data. */
	private JSONObject library(int userId) throws JSONException, IOException {
		JSONObject library = libraries.get(userId);
		if (library != null)
			return library;
		File file = new File(folder, userId + "/content.json");
		library = new JSONObject(file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}");
		for (String kind : new String[] { "contents", "exams" })
			if (!library.has(kind))
				library.put(kind, new JSONArray());
		File masterFile = new File(folder, userId + "/master.json");
		JSONObject master = new JSONObject(masterFile.isFile()
				? new String(Files.readAllBytes(masterFile.toPath()), StandardCharsets.UTF_8) : "{\"user_data\":{}}");
		JSONArray sessions = master.getJSONObject("user_data").optJSONArray("sessions");
		library.put("master", master).put("sessions", sessions == null ? new JSONArray() : sessions);
		JSONArray exceptions = master.getJSONObject("user_data").optJSONArray("device_exceptions");
		library.put("device_exceptions", exceptions == null ? new JSONArray() : exceptions);
		library.put("withdrawn", new JSONObject().put("contents", new JSONArray()).put("sessions", new JSONArray())
				.put("exams", new JSONArray()));
		for (int i = 0; i < library.getJSONArray("contents").length(); i++)
			if ("T".equals(library.getJSONArray("contents").getJSONObject(i).optString("encryption_status")))
				encrypt(library.getJSONArray("contents").getJSONObject(i));
		libraries.put(userId, library);
		return library;
	}

	/** The id of a content, a session or a test (exam) the portal gives. */
	private static String id(String kind, JSONObject row) throws JSONException {
		return kind.equals("exams") ? row.getJSONObject("EXAM_DETAILS").getString("exam_id")
				: kind.equals("device_exceptions") ? row.getString("device_manufacturer") + " " + row.getString("device_model")
				: kind.equals("class_instances") ? row.getString("class_instance_id")
				: kind.equals("institution") ? row.getString("institution_id")
				: row.getString(kind.equals("contents") ? "content_id" : "session_id");
	}

	private static boolean remove(JSONArray rows, String kind, String value) throws JSONException {
		for (int i = 0; i < rows.length(); i++)
			if (id(kind, rows.getJSONObject(i)).equals(value)) {
				rows.remove(i);
				return true;
			}
		return false;
	}

	/**
	 * Gives an encrypted book a key of its own, sent as the row's encryption_salt: the URL-encoded key
	 * under the AES key the app shares with the portal (see the app's ApiCrypter), in hex.
	 */
	private void encrypt(JSONObject row) throws JSONException {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++)
			key.append(Integer.toHexString(random.nextInt(16)));
		contentKeys.put(row.getString("content_filename"), key.toString());
		StringBuilder salt = new StringBuilder();
		for (byte b : aes(APP_KEY.getBytes(StandardCharsets.UTF_8), APP_IV.getBytes(StandardCharsets.UTF_8),
				key.toString().getBytes(StandardCharsets.UTF_8)))
			salt.append(String.format("%02x", b));
		row.put("encryption_salt", salt.toString());
	}

	/**
	 * A book's bytes as the app decrypts them: a random IV, then the whole book (zero-padded to the
	 * block size) under the book's key, AES/CBC/NoPadding; the app reads files up to 200 KB so.
	 */
	private byte[] encrypted(String name, byte[] plain) {
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		byte[] cipher = aes(contentKeys.get(name).getBytes(StandardCharsets.UTF_8), iv, plain);
		byte[] out = new byte[16 + cipher.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(cipher, 0, out, 16, cipher.length);
		return out;
	}

	private static byte[] aes(byte[] key, byte[] iv, byte[] plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An exam of the exam server by its id, with the addresses of its files; status "false" when there is none. */
	private JSONObject examFiles(String examId) throws JSONException, IOException {
		JSONArray exams = catalogue("exams.json");
		for (int i = 0; i < exams.length(); i++) {
			JSONObject exam = exams.getJSONObject(i);
			if (!exam.getJSONObject("details").optString("exam_id").equals(examId))
				continue;
			JSONArray urls = new JSONArray();
			JSONArray names = exam.optJSONArray("files");
			for (int j = 0; names != null && j < names.length(); j++)
				urls.put("http://exam-server.example" + EXAM_FILES + names.getString(j));
			return new JSONObject().put("status", "true").put("No. of files", urls.length())
					.put("files", new JSONArray().put(urls)).put("details", exam.getJSONObject("details"))
					.put("questions", exam.getJSONArray("questions"));
		}
		return new JSONObject().put("status", "false").put("msg", "No such exam");
	}

	/** A list the portal holds in its folder; empty when there is none. */
	private JSONArray catalogue(String name) throws JSONException, IOException {
		File catalogue = new File(folder, name);
		return new JSONArray(catalogue.isFile() ? new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8) : "[]");
	}

	/** The one file of a user who registered here: a welcome note. */
	private static String welcomeFile(int userId) {
		return "welcome_" + userId + ".txt";
	}

	private void sendFile(HttpExchange exchange, String name) throws IOException {
		File content = new File(folder, "contents/" + name);
		if (content.isFile()) {
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(content.toPath()));
			return;
		}
		for (JSONObject user : users.values()) {
			if (name.equals(welcomeFile(user.optInt("user_id")))) {
				send(exchange, 200, "text/plain", ("Welcome to ONE, " + user.optString("first_name") + "\n")
						.getBytes(StandardCharsets.UTF_8));
				return;
			}
			File given = new File(folder, user.optInt("user_id") + "/content/" + name);
			if (given.isFile()) {
				byte[] bytes = Files.readAllBytes(given.toPath());
				send(exchange, 200, "application/octet-stream", contentKeys.containsKey(name) ? encrypted(name, bytes) : bytes);
				return;
			}
			File file = new File(folder, user.optInt("user_id") + "/files/" + name);
			if (file.isFile()) {
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				return;
			}
		}
		send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject userById(int userId) {
		for (JSONObject user : users.values())
			if (user.optInt("user_id") == userId)
				return user;
		return null;
	}

	private JSONObject userByEmail(String email) {
		for (JSONObject user : users.values())
			if (user.optString("email").equalsIgnoreCase(email))
				return user;
		return null;
	}

	private String code() {
		return String.format("%04d", random.nextInt(10000));
	}

	private void mail(String email, String text) {
		List<String> mails = mailboxes.get(email);
		if (mails == null)
			mailboxes.put(email, mails = new ArrayList<String>());
		mails.add(text);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
