// Stand-in for the teacher's app, the other end of ONE's classroom link, which this machine
// lacks. It plays the teacher's side of the wire on its own address (a loopback address of this
// machine, e.g. 127.0.0.2), doing the work on what it is given:
//   UDP  to the student's 2700: the invitation "invT@@<id>@@<name>@@<address>@@<session id>"
//        and "tc_dis@@<id>" when the class ends; UDP 6464: the student's "invS…" answer
//   TCP  to the student's 2220: one command per connection, ended by '\r'; the same to 1995 for
//        the teacher's board
//   TCP  2220 and 2111 on its address: what the student sends (hand raise, answers, acks,
//        LEAVE:, and violations on 2111), kept for a test or the start to read
//   TCP  2222 / 2223 on its address: the bytes of a shared file / an exam zip, given to the
//        student who connects
//   Exams as the teacher's app gives them: the questions zipped as "<name>.txt" and pushed
//   ("exam@@<name>@@<zip length>"), and a student's answer sheet marked against them
//   (marks M for a right answer, less NM for a wrong one) and shared back ("answersheet@@{…}")
//   A remote class: on the signalling server (socket.io, SignallingServer) it joins a session and
//   offers its call (audio and video) to each student who joins, gives its ICE candidate once
//   answered, and keeps what the students send as "<type>@@<payload>" (and "leave@@<name>")
package stubs.teacher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.IO;

public class TeacherStandIn {

	public static final int INVITATION_PORT = 2700, INVITATION_ANSWER_PORT = 6464, COMMAND_PORT = 2220,
			VIOLATION_PORT = 2111, FILE_PORT = 2222, EXAM_PORT = 2223, WHITEBOARD_PORT = 1995, SIGNALLING_PORT = 3000;

	private final String address;
	private final int id;
	private final String name;
	private final List<String[]> received = new ArrayList<String[]>();
	private final List<AutoCloseable> sockets = new ArrayList<AutoCloseable>();
	private final Map<String, String> remoteStudents = new ConcurrentHashMap<String, String>();
	private io.socket.client.Socket remote;

	public TeacherStandIn(String address, int id, String name) {
		this.address = address;
		this.id = id;
		this.name = name;
	}

	/** Listens for the student's messages: UDP 6464, TCP 2220 and TCP 2111. */
	public void start() throws IOException {
		final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(address, INVITATION_ANSWER_PORT));
		sockets.add(udp);
		background(new Runnable() {
			public void run() {
				byte[] buffer = new byte[1024];
				while (!udp.isClosed()) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						udp.receive(packet);
					} catch (IOException e) {
						return;
					}
					keep(INVITATION_ANSWER_PORT, new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
				}
			}
		});
		listen(COMMAND_PORT);
		listen(VIOLATION_PORT);
	}

	public void stop() {
		synchronized (sockets) {
			for (AutoCloseable socket : sockets) {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
			sockets.clear();
		}
		if (remote != null)
			remote.disconnect();
	}

	/** Teaches the session remotely: joins it on the signalling server at that URL, and is in it on return. */
	public void teachRemotely(String server, int sessionId) throws URISyntaxException, InterruptedException {
		CountDownLatch joined = new CountDownLatch(1);
		remote = IO.socket(server);
		remote.on("id", args -> joined.countDown());
		remote.on("joined", args -> {
			JSONObject student = (JSONObject) args[0];
			remoteStudents.put(student.optString("name"), student.optString("from"));
			sendRemote(student.optString("name"), "offer", "{\"type\":\"offer\",\"sdp\":\"v=0\\r\\no=teacher 1 1 IN IP4 " + address
					+ "\\r\\ns=-\\r\\nt=0 0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\n\"}");
		});
		remote.on("message", args -> {
			JSONObject message = (JSONObject) args[0];
			keep(SIGNALLING_PORT, message.optString("type") + "@@" + message.opt("payload"));
			if (message.optString("type").equals("answer"))
				sendRemote(message.optString("name"), "candidate",
						"{\"label\":0,\"id\":\"audio\",\"candidate\":\"candidate:1 1 udp 2122260223 " + address + " 9 typ host\"}");
		});
		remote.on("leave", args -> keep(SIGNALLING_PORT, "leave@@" + ((JSONObject) args[0]).optString("name")));
		remote.connect();
		remote.emit("readyToStream", String.valueOf(id), sessionId);
		joined.await(10, TimeUnit.SECONDS);
	}

	/** Sends a signalling message (e.g. "micControl" {"grant":true}) to a student of the remote class, by user id. */
	public void sendRemote(String student, String type, String payload) {
		try {
			remote.emit("message", new JSONObject().put("to", remoteStudents.get(student)).put("type", type)
					.put("payload", new JSONObject(payload)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Invites the student at that address into the session. */
	public void invite(String student, int sessionId) throws IOException {
		udp(student, "invT@@" + id + "@@" + name + "@@" + address + "@@" + sessionId);
	}

	/** Ends the class for the student at that address. */
	public void endClass(String student) throws IOException {
		udp(student, "tc_dis@@" + id);
	}

	/** Sends a datagram as it is to the student's invitation port. */
	public void udp(String student, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, 0));
		try {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(student), INVITATION_PORT));
		} finally {
			socket.close();
		}
	}

	/** Sends one command to the student's listener, on a connection of its own. */
	public void send(String student, String command) throws IOException {
		send(student, COMMAND_PORT, command);
	}

	/** Sends one message of the teacher's board (strokes, colour, size, clear, undo, save, the cursor) to the student's board. */
	public void board(String student, String message) throws IOException {
		send(student, WHITEBOARD_PORT, message);
	}

	private void send(String student, int port, String command) throws IOException {
		Socket socket = new Socket();
		try {
			socket.bind(new InetSocketAddress(address, 0));
			socket.connect(new InetSocketAddress(student, port), 5000);
			OutputStream out = socket.getOutputStream();
			out.write((command + "\r").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} finally {
			socket.close();
		}
	}

	/** Gives these bytes to the next student who connects to the port (FILE_PORT or EXAM_PORT). */
	public void serve(int port, final byte[] bytes) throws IOException {
		final ServerSocket server = bind(port);
		background(new Runnable() {
			public void run() {
				try {
					Socket student = server.accept();
					student.getOutputStream().write(bytes);
					student.close();
				} catch (IOException e) {
				} finally {
					try {
						server.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	/** Pushes an exam: its questions ({ED:[…], QS:[…]}) zipped as "<name>.txt", served on EXAM_PORT, then the command. */
	public void pushExam(String student, String name, String examJson) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry(name + ".txt"));
		out.write(examJson.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
		serve(EXAM_PORT, zip.toByteArray());
		send(student, "exam@@" + name + "@@" + zip.size());
	}

	/**
	 * Marks an answer sheet the student sent ("answersheet#*#<user id>#*#…#*#{AS:[{SA, QN}], QID}") against
	 * the exam's questions and shares the result sheet with the student.
	 */
	public void shareResult(String student, String studentName, String examName, String examJson, String answerSheet)
			throws IOException, JSONException {
		JSONObject answers = new JSONObject(answerSheet.substring(answerSheet.lastIndexOf("#*#") + 3));
		JSONArray questions = new JSONObject(examJson).getJSONArray("QS");
		JSONArray given = answers.getJSONArray("AS");
		double score = 0, total = 0;
		for (int i = 0; i < questions.length(); i++) {
			JSONObject question = questions.getJSONObject(i);
			total += question.getDouble("M");
			for (int j = 0; j < given.length(); j++) {
				String chosen = given.getJSONObject(j).getString("SA");
				if (!given.getJSONObject(j).getString("QN").equals(question.getString("QNUMBER")) || chosen.equals("-1"))
					continue;
				score += chosen.equals(question.getString("C")) ? question.getDouble("M") : -question.getDouble("NM");
			}
		}
		JSONObject sheet = new JSONObject().put("userid", answerSheet.split("#\\*#")[1]).put("stdName", studentName)
				.put("scroeobtained", score + " out of " + total).put("stdpath", "").put("rollno", "")
				.put("classname", "").put("section", "").put("year", "")
				.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("subject_topic", examName).put("answer_sheet", answers.toString());
		send(student, "answersheet@@" + sheet);
	}

	/** What the student sent to a port so far, in order. */
	public List<String> received(int port) {
		List<String> messages = new ArrayList<String>();
		synchronized (received) {
			for (String[] message : received)
				if (message[0].equals(String.valueOf(port)))
					messages.add(message[1]);
		}
		return messages;
	}

	private ServerSocket bind(int port) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, port));
		sockets.add(server);
		return server;
	}

	private void listen(final int port) throws IOException {
		final ServerSocket server = bind(port);
		background(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						Socket student = server.accept();
						keep(port, readMessage(student.getInputStream()));
						student.close();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	/** A message of the app's wire: up to '\r' or the end of the connection. */
	private static String readMessage(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\r')
			bytes.write(b);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private void keep(int port, String message) {
		synchronized (received) {
			received.add(new String[] { String.valueOf(port), message });
		}
	}

	private static void background(Runnable work) {
		Thread thread = new Thread(work, "teacher stand-in");
		thread.setDaemon(true);
		thread.start();
	}
}
