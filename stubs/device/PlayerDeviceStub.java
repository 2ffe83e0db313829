/*
 * Stand-in for the ESP32 audio player device (the real one is a board on the local network).
 * It listens on 127.0.0.1 only, answers the app's discovery datagram, applies the /ctrl commands
 * to its own state and replies with the whole state, one name=value line each.
 * Run: java stubs/device/PlayerDeviceStub.java [port] [player type]
 */
package device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PlayerDeviceStub implements Runnable {
	public static final String DEV_CODE = "DevCode_Frta5Gfc_PLAYER";
	// title, artist, album, year, file, length (s), size (bytes)
	static final String[][] TRACKS = {
		{"Morning Light", "The Stand-ins", "Loopback", "2021", "/music/01_morning_light.mp3", "245", "3920000"},
		{"Second Street", "The Stand-ins", "Loopback", "2021", "/music/02_second_street.mp3", "198", "3168000"},
		{"Last Call", "Null Device", "Localhost", "2019", "/music/03_last_call.mp3", "312", "4992000"}};

	public final DatagramSocket socket;
	public final String type;
	public int running, input = 1, volume = 16, balance, track, position, eq, agc;
	public int genMode, genF1 = 500, genF2 = 1000, genL1 = -6, genL2 = -6, genSweep = 3;
	public int commands;

	public PlayerDeviceStub(int port, String type) throws Exception {
		socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		this.type = type;
	}

	public static void main(String[] args) throws Exception {
		PlayerDeviceStub stub = new PlayerDeviceStub(args.length > 0 ? Integer.parseInt(args[0]) : 4210,
				args.length > 1 ? args[1] : "Player: AMPL-DAC Stereo");
		System.out.println("Player stand-in on 127.0.0.1:" + stub.socket.getLocalPort() + " (" + stub.type + ")");
		stub.run();
	}

	public Thread start() {
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	public void close() {
		socket.close();
	}

	public void run() {
		byte[] buffer = new byte[2048];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
				if (text.startsWith("/ctrl?"))
					apply(text);
				else if (!text.equals(DEV_CODE))
					continue;
				byte[] reply = reply().getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			} catch (Exception e) {
				// closed, or a datagram that is not understood
			}
		}
	}

	// A value starting with * is relative to the current one
	static int value(String p, int current, int min, int max) {
		int v = p.startsWith("*") ? current + Integer.parseInt(p.substring(1)) : Integer.parseInt(p);
		return Math.max(min, Math.min(max, v));
	}

	synchronized void apply(String command) throws Exception {
		int c = -1;
		String p = null;
		for (String pair : command.substring(6).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals("c"))
				c = Integer.parseInt(kv[1]);
			else if (kv[0].equals("p") && kv.length == 2)
				p = URLDecoder.decode(kv[1], "UTF-8");
		}
		commands++;
		switch (c) {
			case 0: running = 0; break;
			case 1: running = 1; break;
			case 2: running = 1 - running; break;
			case 3: input = 1 << value(p, 0, 0, 3); position = 0; break;	// 0 SD, 1 SPDIF, 2 BT, 3 RADIO
			case 4: volume = value(p, volume, 0, 100); break;
			case 5: balance = value(p, balance, -16, 16); break;
			case 6: eq = value(p, eq, 0, 15); break;
			case 11: agc = value(p, agc, 0, 15); break;
			case 13:	// no value: next track; numbers count from 1
				track = (p == null) ? (track + 1) % TRACKS.length : value(p, track + 1, 1, TRACKS.length) - 1;
				position = 0;
				break;
			case 14: position = value(p, position, 0, Integer.parseInt(TRACKS[track][5])); break;
			case 27: genMode = value(p, genMode, 0, 7); break;
			case 28: genF1 = value(p, genF1, 20, 20000); break;
			case 29: genL1 = value(p, genL1, -96, 0); break;
			case 30: genF2 = value(p, genF2, 20, 20000); break;
			case 31: genL2 = value(p, genL2, -96, 0); break;
			case 32: genSweep = value(p, genSweep, 1, 30); break;
			default: break;
		}
	}

	public synchronized String reply() {
		String[] t = TRACKS[track];
		boolean sd = input == 1, radio = input == 8;
		int port = socket.getLocalPort();
		StringBuilder sb = new StringBuilder(DEV_CODE).append('\n');
		String[][] values = {
			{"type", type}, {"fversion", "2.41"}, {"mac", String.format("24:0A:C4:00:%02X:%02X", port >> 8 & 255, port & 255)},
			{"name", "Stand-in " + port}, {"in_use", "1"}, {"psram", "4194304"}, {"flash", "4194304"},
			{"chip_revision", "3"}, {"chip_cores", "2"}, {"rssi", "-55"}, {"chip_model", "ESP32-D0WD"},
			{"cpu_freq", "240"}, {"sdk_version", "v4.4.6"}, {"psram_kb", "4096"}, {"himem_kb", "0"}, {"ota", "1"}, {"config", "1"},
			{"iCurrentFile", String.valueOf(track + 1)}, {"iSort", "0"}, {"iListSize", String.valueOf(TRACKS.length)},
			{"time_pos", String.valueOf(position)}, {"time_size", t[5]}, {"file_pos", "0"}, {"file_size", t[6]},
			{"volume", String.valueOf(volume)}, {"batt", "---"}, {"button", "---"}, {"freeHeap", "81234"},
			{"info|BitRate", "128000"}, {"info|Channels", "2"}, {"info|SampleRate", "44100"},
			{"info|BitsPerSample", "16"}, {"id3|Album", t[2]}, {"id3|Artist", t[1]}, {"id3|Band", "---"},
			{"id3|ContentType", "Pop"}, {"id3|Title", t[0]}, {"id3|Track", String.valueOf(track + 1)}, {"id3|Year", t[3]},
			{"info|Reading", radio ? "stream" : t[4]}, {"eq", String.valueOf(eq)}, {"running", String.valueOf(running)},
			{"bal", String.valueOf(balance)}, {"res", "2"}, {"last", "1"}, {"int_p", "---"}, {"debug3_in", "---"},
			{"vol_agc", String.valueOf(agc)}, {"vol_sum", String.valueOf(volume)}, {"agc_pattern", "5|0.2|-24|6"}, {"debug", "0"},
			{"cur_in_mask", String.valueOf(input)}, {"pos_in_mask", sd ? "1" : "0"}, {"running1", String.valueOf(running)},
			{"info|StreamTitle", radio ? "Stand-in Stream" : "---"}, {"info|icy-name", radio ? "Loopback Radio" : "---"},
			{"info|slow", "---"}, {"sp_func_mask", "0"}, {"toast", ""}, {"eq_pattern", "6|0|0"}, {"date_time", "---"},
			{"gest", "---"}, {"spdif_srate", "---"}, {"reserved2", "---"}, {"long_term", "---"},
			{"gen_mode", String.valueOf(genMode)}, {"gen_f1", String.valueOf(genF1)}, {"gen_f2", String.valueOf(genF2)},
			{"gen_l1", String.valueOf(genL1)}, {"gen_l2", String.valueOf(genL2)}, {"gen_sweep_t", String.valueOf(genSweep)},
			{"gen_run", genMode > 0 ? String.valueOf(running) : "0"}};
		for (String[] v : values)
			sb.append(v[0]).append('=').append(v[1]).append('\n');
		return sb.toString();
	}
}
