// Stand-in for the app's backend, which can't be had: a small working server on the JDK's
// com.sun.net.httpserver, answering both hosts of the dev line, http://dev.backend.example
// (Retrofit, ApiSet) and http://gateway.dev.datahub.example/ (form posts, Contants), and the
// health-management page. State lives in memory only.
package com.telvovan.stub.server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The two hosts use different paths, so one route table serves both and the Host header is not
 * needed. Tests start it in-process with start(port) and read what the app sent through the
 * getters; main starts it alone on port 80 of 127.0.0.1.
 */
public final class StubServer {

	interface Action {
		void run(Exchange ex) throws IOException;
	}

	private static final class Route {
		final String method;
		final String pattern;
		final Action action;

		Route(String method, String pattern, Action action) {
			this.method = method;
			this.pattern = pattern;
			this.action = action;
		}
	}

	private final Store store = new Store();
	private final List<Route> routes = new ArrayList<>();
	private HttpServer server;

	public StubServer() {
		AccountHandlers account = new AccountHandlers(store);
		DeviceHandlers device = new DeviceHandlers(store);
		DetailHandlers detail = new DetailHandlers(store);
		HealthHandlers health = new HealthHandlers(store);
		FollowHandlers follow = new FollowHandlers(store);
		HealthPage page = new HealthPage(store);

		// dev.backend.example
		on("POST", "/users/code", account::sendCode);
		on("POST", "/users/checkCode", account::checkCode);
		on("POST", "/user/register", account::register);
		on("POST", "/users/resetPassword", account::resetPassword);
		on("POST", "/user/login", account::login);
		on("POST", "/users/edit", account::editProfile);
		on("POST", "/childBand/profile", account::childProfile);
		on("POST", "/user/feedback", account::feedback);
		on("POST", "/home", detail::home);
		on("POST", "/device/upload", device::upload);
		on("POST", "/device/asyncUpload", device::upload);
		on("POST", "/device/data", detail::deviceData);
		on("POST", "/bp/data", detail::bpData);
		on("GET", "/childBand/treatment/{token}/{pageSize}/{pageNo}", detail::treatment);
		on("POST", "/health/notice", health::notice);
		on("POST", "/health/home", health::home);
		on("GET", "/health/report/detail/{token}/{type}", health::reportDetail);
		on("GET", "/health/report/{token}/{type}", health::report);
		on("GET", "/health/info/{token}", health::info);
		on("POST", "/health/edit", health::edit);
		on("GET", "/health/medicine/{token}", health::medicines);
		on("POST", "/health/medicine", health::addMedicine);
		on("DELETE", "/health/medicine/{token}/{medicineId}", health::deleteMedicine);
		on("POST", "/health/medicine/record", health::recordMedicine);
		// gateway.dev.datahub.example
		on("POST", "/users/info", account::info);
		on("POST", "/device/add", device::add);
		on("POST", "/device/del", device::del);
		on("POST", "/device/history", device::history);
		on("POST", "/push/relate", follow::relate);
		on("POST", "/push/relateList", follow::relateList);
		on("POST", "/push/otherList", follow::otherList);
		on("POST", "/push/agree", follow::agree);
		on("POST", "/push/remove", follow::remove);
		// app.dev.careapp.example
		on("GET", "/", page::show);
	}

	/** Listens on 127.0.0.1 at port. */
	public synchronized void start(int port) throws IOException {
		start(InetAddress.getLoopbackAddress(), port);
	}

	/** Listens on the given address of this machine at port. */
	public synchronized void start(InetAddress address, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** A registered user with this phone and password; gives the user's token. */
	public String register(String phone, String password) {
		synchronized (store) {
			return store.register(phone, password).token;
		}
	}

	/** The devices the user with this phone has bound now, by type. */
	public List<BoundDevice> getBoundDevices(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? new ArrayList<BoundDevice>() : new ArrayList<>(a.devices.values());
		}
	}

	/** The last SMS code made for the phone (register or reset), or null. */
	public String getSmsCode(String phone) {
		synchronized (store) {
			return store.lastCode(phone);
		}
	}

	/**
	 * Adds a user as registration and users/edit leave one (birthday yyyyMMdd, "" when the profile
	 * is not filled in) and returns the token.
	 */
	public String addUser(String phone, String password, String name, String birthday, int sex, int stature,
			float weight) {
		synchronized (store) {
			Account a = store.register(phone, password);
			a.name = name;
			a.birthday = birthday;
			a.sex = sex;
			a.stature = stature;
			a.weight = weight;
			return a.token;
		}
	}

	/** Binds a device to the user, as device/add does. */
	public void bindDevice(String phone, int type, String address, String name, String version) {
		synchronized (store) {
			store.byPhone(phone).bind(new BoundDevice(type, address, name, version, "default", "default",
					String.valueOf(Times.now())));
		}
	}

	/** Adds a blood-pressure reading (time yyyyMMddHHmmss), as an upload does. */
	public void addBpReading(String phone, long time, int sbp, int dbp, int pulse) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			a.bp.add(new BpReading(store.nextId(), time, sbp, dbp, pulse, a.deviceAddress(2)));
			a.sortReadings();
		}
	}

	/** Records when the user joined blood-pressure management (yyyyMMddHHmmss), as health/notice does. */
	public void joinHealthManagement(String phone, String time) {
		synchronized (store) {
			store.byPhone(phone).joinTime = time;
		}
	}

	/** Stores the child band profile (a JSON object), as childBand/profile does. */
	public void setChildBandProfile(String phone, String profile) {
		synchronized (store) {
			store.byPhone(phone).babyProfile = JsonParser.parseString(profile).getAsJsonObject();
		}
	}

	/** The user's child band profile as JSON, or null. */
	public String getChildBandProfile(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null || a.babyProfile == null ? null : a.babyProfile.toString();
		}
	}

	/** The user's profile as users/info answers it (id, name, birthday, sex, stature, weight, face). */
	public String getUserInfo(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? null : a.userJson().toString();
		}
	}

	/** The token of the user with this phone, or null when there is no such user. */
	public String getToken(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? null : a.token;
		}
	}

	/** The push messages sent to the user with this phone, oldest first. */
	public List<PushMessage> getPushOutbox(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? new ArrayList<PushMessage>() : store.outbox(a);
		}
	}

	/** The feedback the user with this phone sent, oldest first, each {contact, content}. */
	public List<String[]> getFeedback(String phone) {
		synchronized (store) {
			List<String[]> list = new ArrayList<>();
			Account a = store.byPhone(phone);
			for (String[] f : store.feedback) {
				if (a != null && f[0].equals(String.valueOf(a.id))) {
					list.add(new String[] {f[1], f[2]});
				}
			}
			return list;
		}
	}

	/** The user's uploaded blood-pressure readings, in time order. */
	public List<BpReading> getBpReadings(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? new ArrayList<BpReading>() : new ArrayList<>(a.bp);
		}
	}

	/** The user's uploaded headband records, in time order. */
	public List<HeadbandReading> getHeadbandReadings(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? new ArrayList<HeadbandReading>() : new ArrayList<>(a.headband);
		}
	}

	/** The user's uploaded temperature-bracelet records, in time order. */
	public List<BraceletReading> getBraceletReadings(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? new ArrayList<BraceletReading>() : new ArrayList<>(a.bracelet);
		}
	}

	/** The user's uploaded child-band interventions, in time order. */
	public List<Intervention> getInterventions(String phone) {
		synchronized (store) {
			Account a = store.byPhone(phone);
			return a == null ? new ArrayList<Intervention>() : new ArrayList<>(a.interventions);
		}
	}

	private void on(String method, String pattern, Action action) {
		routes.add(new Route(method, pattern, action));
	}

	private void handle(HttpExchange http) throws IOException {
		Exchange ex = new Exchange(http);
		try {
			Route found = null;
			boolean pathKnown = false;
			for (Route r : routes) {
				if (ex.matches(r.pattern)) {
					pathKnown = true;
					if (r.method.equals(ex.method)) {
						found = r;
						break;
					}
				}
			}
			if (found == null) {
				ex.replyStatus(pathKnown ? 405 : 404);
				return;
			}
			synchronized (store) {
				found.action.run(ex);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			ex.replyStatus(500);
		} finally {
			http.close();
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer();
		server.start(80);
		System.out.println("[stub server] listening on 127.0.0.1:80 for dev.backend.example, "
				+ "gateway.dev.datahub.example and app.dev.careapp.example");
	}
}
