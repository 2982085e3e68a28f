// Stand-in for the remote class's signalling server, which the app reaches at a fixed address of
// the school's network (192.168.1.19:3000; the setting one.signalling.server points it here). A
// relay on netty-socketio (a socket.io server), on this machine:
//   "readyToStream" (name, session id): joins that session; the member gets "id" (its own id) and
//       the session's other members "joined" {from, name}
//   "message" {to, type, payload}: handed to the member "to" as {from, name, type, payload}
//   "leave" (name, type): the session's other members get "leave" {from, name, type}
package stubs.signalling;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignallingServer {

	private final SocketIOServer server;

	public SignallingServer(String host, int port) {
		Configuration configuration = new Configuration();
		configuration.setHostname(host);
		configuration.setPort(port);
		configuration.getSocketConfig().setReuseAddress(true);
		server = new SocketIOServer(configuration);
		server.addMultiTypeEventListener("readyToStream", (client, args, ack) -> {
			client.set("name", String.valueOf((Object) args.get(0)));
			for (String room : new ArrayList<String>(client.getAllRooms()))
				client.leaveRoom(room);
			client.joinRoom(String.valueOf((Object) args.get(1)));
			client.sendEvent("id", client.getSessionId().toString());
			toOthers(client, "joined", member(client));
		}, Object.class, Object.class);
		server.addEventListener("message", Map.class, (client, message, ack) -> {
			SocketIOClient to = server.getClient(UUID.fromString(String.valueOf(message.get("to"))));
			Map<String, Object> relayed = member(client);
			relayed.put("type", message.get("type"));
			relayed.put("payload", message.get("payload"));
			if (to != null)
				to.sendEvent("message", relayed);
		});
		server.addMultiTypeEventListener("leave", (client, args, ack) -> {
			Map<String, Object> leaving = member(client);
			leaving.put("type", (Object) args.get(1));
			toOthers(client, "leave", leaving);
			for (String room : new ArrayList<String>(client.getAllRooms()))
				client.leaveRoom(room);
		}, Object.class, Object.class);
	}

	private static Map<String, Object> member(SocketIOClient client) {
		Map<String, Object> member = new HashMap<String, Object>();
		member.put("from", client.getSessionId().toString());
		member.put("name", client.get("name"));
		return member;
	}

	private void toOthers(SocketIOClient client, String event, Map<String, Object> data) {
		for (String room : client.getAllRooms())
			for (SocketIOClient other : server.getRoomOperations(room).getClients())
				if (!other.getSessionId().equals(client.getSessionId()))
					other.sendEvent(event, data);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop();
	}
}
