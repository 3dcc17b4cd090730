// Server stand-in: the app's backend and the feeds it reads (settings, search, reviews, favourites, ads and deals, SSO users, CMS events, movies, news, flights), worked out from stubs/data on 127.0.0.1 ports 80, 443 (key target/stub.p12) and 8787.
package com.calletec.stub;

import static com.calletec.stub.Data.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.*;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {
	static Data d;
	static int lastFavorite;
	static final Object LOCK = new Object();
	static final long POLL_MS = Long.getLong("stub.poll", 20) * 1000;
	static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)"), NAME = Pattern.compile("name=\"([^\"]*)\"");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
			LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"), RSS = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	static final List<String> DAYS = List.of("sun", "mon", "tue", "wed", "thu", "fri", "sat"), NEAR = List.of("findnearbybusinesses", "atm", "gas stations", "restaurants"),
			LOGIN_TYPES = List.of("email", "facebook", "google", "twitter");
	static final String NEWS = "http://apis.news-directory.example/";

	/** Starts the server once per JVM. Robolectric loads this class again in each sandbox, so a system property, not a static field, tells that it runs; its threads are daemons. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty("calletec.stub") != null) return;
			Exception[] failed = new Exception[1];
			Thread t = new Thread(() -> { try { serve(); } catch (Exception e) { failed[0] = e; } });
			t.setDaemon(true); // the servers' dispatcher threads inherit it
			t.start();
			try { t.join(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
			if (failed[0] != null) throw new IllegalStateException("server stand-in did not start", failed[0]);
			System.setProperty("calletec.stub", "up");
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("server stand-in on 127.0.0.1 ports 80, 443 and 8787");
		Thread.currentThread().join();
	}

	static void serve() throws Exception {
		d = new Data(System.getProperty("stub.data", "stubs/data"));
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.key", "target/stub.p12"))) { ks.load(in, pw); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		StubServer handler = new StubServer();
		java.util.concurrent.Executor pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
		for (int port : new int[] { 80, 443, 8787 }) {
			InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
			HttpServer s = port == 443 ? HttpsServer.create(at, 0) : HttpServer.create(at, 0);
			if (s instanceof HttpsServer) ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(tls));
			s.createContext("/", handler);
			s.setExecutor(pool);
			s.start();
		}
	}

	public void handle(HttpExchange x) throws IOException {
		Object r;
		try {
			Map<String, String> q = params(x);
			synchronized (LOCK) { r = route(x.getRequestURI().getPath(), q); }
		} catch (Exception e) {
			r = out(500, "text/plain", String.valueOf(e));
		}
		int code = 200;
		String type = r instanceof byte[] ? "image/png" : r instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
		if (r instanceof Object[]) { Object[] a = (Object[]) r; code = (Integer) a[0]; type = (String) a[1]; r = a[2]; }
		byte[] b = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : js(r)).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static Object[] out(int code, String type, Object body) { return new Object[] { code, type, body }; }

	// query and form fields; the files of a multipart body come as "\0file<n>" (bytes as ISO-8859-1 text)
	static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> q = new HashMap<>();
		form(q, x.getRequestURI().getRawQuery());
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/")) form(q, body);
		else for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int i = part.indexOf("\r\n\r\n");
			Matcher n = NAME.matcher(part);
			if (i < 0 || !n.find() || n.start() > i) continue;
			q.put(part.substring(0, i).contains("filename=") ? "\0file" + q.size() : n.group(1), part.substring(i + 4, Math.max(i + 4, part.length() - 2)));
		}
		return q;
	}

	static void form(Map<String, String> q, String s) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	Object route(String path, Map<String, String> q) throws Exception {
		String p = path.toLowerCase(Locale.ROOT), file = p.substring(p.lastIndexOf('/') + 1);
		String[] s = path.split("/");
		if (file.matches(".+\\.(png|jpe?g|gif)")) return image(s[s.length - 1]);
		if (p.contains("/ywsettings/")) return settings(q);
		if (p.endsWith("/callback")) return callback(q);
		if (file.equals("favorites.php")) return favorites(q);
		if (p.endsWith("/api/ads/index.php")) return ads(q);
		if (file.equals("push-notification.js")) return push(q);
		if (file.equals("user.php")) return sso(q);
		if (file.equals("cms.php")) return cms(q);
		if (file.equals("claim.php")) { d.claims.add(new HashMap<>(q)); return m("status", 1, "result", List.of("Thank you, we will call you to confirm the claim.")); }
		if (p.startsWith("/app/movies/") && s.length > 3) return movies(s[3]);
		if (p.startsWith("/app/news/") && s.length > 3) return news(s);
		if (p.equals("/wp-json/wp/v2/posts") || p.equals("/guam/lifestyle/guam-foodie") || p.equals("/specialpages/rssheadlines")) return feed(p);
		if (p.endsWith("/ywservices/index.php") && "airports".equals(q.get("s"))) return airports(q);
		if (p.startsWith("/flex/flightstatus/")) return flights(s, q);
		if (file.endsWith(".php")) return reviews(file, q);
		if (p.startsWith("/stub/")) return Map.of("logs", d.logs, "claims", d.claims, "mails", d.mails, "sessions", d.sessions.values()).get(file); // what was stored, for tests
		return out(404, "text/plain", "no such page: " + path);
	}

	// ---- helpers
	static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; } }
	static String nz(String s) { return s == null || s.isEmpty() ? null : s; }
	static String norm(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""); }
	static double lat(Map<String, String> r) { return num(r.get("lat")); }
	static double lng(Map<String, String> r) { return num(r.get("lng")); }
	static double km(double a1, double o1, double a2, double o2) {
		double p = Math.sin(Math.toRadians(a2 - a1) / 2), l = Math.sin(Math.toRadians(o2 - o1) / 2);
		return 12742 * Math.asin(Math.sqrt(p * p + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * l * l));
	}
	static double miles(double[] c, Map<String, String> b) { return km(c[0], c[1], lat(b), lng(b)) / 1.609344; }
	static double round1(double v) { return Math.round(v * 10) / 10.0; }
	static String setting(String key) { Map<String, String> s = find(d.settings, "key", key); return s == null ? "" : s.get("value"); }
	static Map<String, String> region(Map<String, String> b) { return find(d.regions, "appid", b.get("appid")); }
	static Map<String, String> region(String name) {
		String n = norm(name);
		for (Map<String, String> r : d.regions) if (!n.isEmpty() && (n.equals(norm(r.get("name"))) || Arrays.stream(r.get("aliases").split(";")).anyMatch(a -> norm(a).equals(n)))) return r;
		return null;
	}
	static Map<String, String> user(String nameOrEmail) {
		for (Map<String, String> u : d.users) if (u.get("username").equalsIgnoreCase(nameOrEmail) || u.get("email").equalsIgnoreCase(nameOrEmail)) return u;
		return null;
	}
	static String phone(Map<String, String> b) { String p = b.get("phones").split("[,;]")[0]; return p.substring(p.indexOf(':') + 1).trim(); }
	// a business by the name and phone the review screens send, both cut to letters and digits
	static Map<String, String> biz(String name, String phone) {
		String p = phone == null || phone.equals("0000000000") ? "" : phone.replaceAll("[^0-9]", "");
		for (Map<String, String> b : d.businesses) if (norm(b.get("name")).equals(norm(name)) && b.get("phones").replaceAll("[^0-9]", "").contains(p)) return b;
		return null;
	}
	static double[] rating(Map<String, String> b) {
		double sum = 0, n = 0;
		for (Map<String, String> r : d.reviews) if (r.get("biz").equals(b.get("id")) && num(r.get("rating")) > 0) { sum += num(r.get("rating")); n++; }
		return new double[] { n > 0 ? sum / n : -1, n };
	}
	// "k=lat:<E6>;lon:<E6>;rad:<miles>;ver:6;" as {lat, lng, radius}, null without a place
	static double[] k(Map<String, String> q) {
		Map<String, Double> v = new HashMap<>();
		for (String kv : q.getOrDefault("k", "").split(";")) if (kv.indexOf(':') > 0) v.put(kv.substring(0, kv.indexOf(':')), num(kv.substring(kv.indexOf(':') + 1)));
		double la = v.getOrDefault("lat", 0.0) / 1e6, lo = v.getOrDefault("lon", 0.0) / 1e6;
		return la == 0 && lo == 0 ? null : new double[] { la, lo, v.getOrDefault("rad", 0.0) };
	}
	static Integer open(Map<String, String> b) {
		if (b.get("hours").isEmpty()) return null;
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours((int) num(region(b).get("tz"))));
		int day = now.getDayOfWeek().getValue() % 7, min = now.getHour() * 60 + now.getMinute();
		for (String seg : b.get("hours").split(";")) { // "Mon-Fri 08:00-17:00"
			String[] p = seg.trim().split(" "), days = p[0].split("-"), t = p[1].split("-");
			int a = DAYS.indexOf(days[0].toLowerCase()), z = DAYS.indexOf(days[days.length - 1].toLowerCase());
			if ((a <= z ? day >= a && day <= z : day >= a || day <= z) && min >= mins(t[0]) && min < mins(t[1])) return 1;
		}
		return 0;
	}
	static int mins(String t) { return Integer.parseInt(t.split(":")[0]) * 60 + Integer.parseInt(t.split(":")[1]); }

	// ---- settings: the common values of settings.tsv, and what follows from the region's data
	@SuppressWarnings("unchecked")
	static void put(Map<String, Object> a, String key, Object v) {
		int i = key.indexOf('.');
		if (i < 0) a.put(key, v);
		else put((Map<String, Object>) a.computeIfAbsent(key.substring(0, i), k -> new LinkedHashMap<String, Object>()), key.substring(i + 1), v);
	}

	Object settings(Map<String, String> q) {
		Map<String, String> r = find(d.regions, "appid", q.get("appid"));
		if (r == null || num(q.get("t")) >= d.version) return m("l", d.version); // unknown app, or nothing newer than t
		Map<String, Object> a = new LinkedHashMap<>();
		for (Map<String, String> s : d.settings) put(a, s.get("key"), s.get("value").replace("{region}", r.get("name")));
		Map<String, String> ap = d.airports.stream().min(Comparator.comparingDouble(x -> km(lat(r), lng(r), lat(x), lng(x)))).get();
		boolean news = !newsOf(r.get("name")).isEmpty(), movies = find(d.movies, "appid", r.get("appid")) != null,
				flights = d.flights.stream().anyMatch(f -> f.get("from").equals(ap.get("code")) || f.get("to").equals(ap.get("code")));
		a.put("path", "apiv2.settings-host.example/img");
		a.put("centercoordinate", r.get("lat") + "," + r.get("lng"));
		a.put("countrycode", r.get("ccode"));
		put(a, "logininterval.logininterval", r.get("login")); // the region's login option (Trinidad asks to log in)
		a.put("defaultairportcode", ap.get("code") + "|" + ap.get("name"));
		a.put("userselectlist", d.regions.stream().map(x -> x.get("name") + "|" + x.get("appid")).collect(Collectors.joining(",")));
		put(a, "newsfeed.enabled", news ? 1 : 0);
		put(a, "movietimesfeed.enabled", movies ? 1 : 0);
		put(a, "airlinefeed.enabled", flights ? 1 : 0);
		List<Object> shortcuts = new ArrayList<>();
		shortcuts.add(m("title", "Around Me", "value", "Around Me", "action", 4, "icon", "cat-aroundme-96x96.png"));
		if (news) shortcuts.add(m("title", "News", "value", "news", "action", 2, "icon", "cat-news-96x96.png"));
		if (movies) shortcuts.add(m("title", "Movie Times", "value", "Movie Times", "action", 2, "icon", "cat-movies-96x96.png"));
		if (flights) shortcuts.add(m("title", "Flight Times", "value", "Flight Times", "action", 2, "icon", "cat-flights-96x96.png"));
		Map<String, Integer> cats = new HashMap<>(); // the region's categories, most used first
		for (Map<String, String> b : d.businesses) if (b.get("appid").equals(r.get("appid"))) for (String c : b.get("cats").split(";")) cats.merge(c, 1, Integer::sum);
		cats.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
				.forEach(e -> shortcuts.add(m("title", e.getKey(), "value", e.getKey(), "action", 1, "icon", "cat-" + norm(e.getKey()) + "-96x96.png")));
		a.put("shortcuts", shortcuts);
		return m("l", d.version, "a", a);
	}

	// ---- /callback on the search host
	@SuppressWarnings("unchecked")
	Object callback(Map<String, String> q) {
		String f = q.getOrDefault("f", ""), pa = q.getOrDefault("pa", "");
		if (f.startsWith("e")) { d.logs.add(new HashMap<>(q)); return m("status", 1); }
		if (f.startsWith("N")) { // the regions around "N<latE6>,<lngE6>,<radius m>,-<pubid>,1", nearest first
			String[] v = f.substring(1).split(",");
			double la = num(v[0]) / 1e6, lo = num(v[1]) / 1e6, rad = num(v[2]) / 1000;
			return d.regions.stream().filter(r -> km(la, lo, lat(r), lng(r)) <= rad + num(r.get("radius")))
					.sorted(Comparator.comparingDouble(r -> km(la, lo, lat(r), lng(r)))).map(r -> r.get("geo")).collect(Collectors.toList());
		}
		if (f.startsWith("W")) { String t = f.substring(1).trim().toLowerCase(); return places().stream().filter(c -> ((String) c.get(0)).toLowerCase().contains(t)).limit(10).collect(Collectors.toList()); }
		if (f.equals("what")) return suggest(q);
		if (pa.equals("latlong")) { // the city nearest to y, x within 40 km
			double la = num(q.get("y")) / 1e6, lo = num(q.get("x")) / 1e6;
			return m("city", places().stream().filter(c -> ((String) c.get(0)).contains(",") && km(la, lo, (Double) c.get(1), (Double) c.get(2)) < 40)
					.sorted(Comparator.comparingDouble(c -> km(la, lo, (Double) c.get(1), (Double) c.get(2)))).limit(1).map(c -> c.get(0)).collect(Collectors.toList()));
		}
		if (!q.containsKey("go")) { Object[] pl = place(q); return pl[0] == null ? m("notfound", 1) : m("nowhite", white(pl).isEmpty() ? 1 : 0); } // has the place white pages?
		return search(q);
	}

	// regions and the cities of the listings, as [title, lat, lng]
	static List<List<Object>> places() {
		Map<String, double[]> c = new LinkedHashMap<>();
		for (Map<String, String> b : d.businesses) {
			double[] s = c.computeIfAbsent(b.get("city") + ", " + region(b).get("iso"), k -> new double[3]);
			s[0] += lat(b); s[1] += lng(b); s[2]++;
		}
		List<List<Object>> out = new ArrayList<>();
		for (Map<String, String> r : d.regions) out.add(List.of(r.get("name"), lat(r), lng(r)));
		c.forEach((k, s) -> out.add(List.of(k, s[0] / s[2], s[1] / s[2])));
		return out;
	}

	// the region (and city) that pa=<place>[/<section>], b=<book id> or the k location names
	static Object[] place(Map<String, String> q) {
		String at = q.getOrDefault("pa", "").split("/")[0];
		if (at.contains("~~")) at = at.substring(at.indexOf("~~") + 2);
		Map<String, String> r = region(at);
		String city = null;
		if (r == null && q.containsKey("b")) r = find(d.regions, "appid", q.get("b")); // the book ids are the app ids
		if (r == null && !at.isEmpty()) for (Map<String, String> b : d.businesses) if (norm(b.get("city")).equals(norm(at.split(",")[0]))) { r = region(b); city = b.get("city"); }
		double[] k = k(q);
		if (r == null && at.isEmpty() && k != null)
			r = d.regions.stream().filter(x -> km(k[0], k[1], lat(x), lng(x)) <= num(x.get("radius"))).min(Comparator.comparingDouble(x -> km(k[0], k[1], lat(x), lng(x)))).orElse(null);
		return new Object[] { r, city };
	}

	// the white pages (residential listings) of a place as place(q) gives it
	@SuppressWarnings("unchecked")
	static List<Map<String, String>> white(Object[] pl) {
		Map<String, String> r = (Map<String, String>) pl[0];
		return d.residential.stream().filter(p -> r != null && p.get("appid").equals(r.get("appid")) && (pl[1] == null || pl[1].equals(p.get("city")))).collect(Collectors.toList());
	}

	static String section(Map<String, String> q) { String pa = q.getOrDefault("pa", ""); return pa.contains("/") ? pa.substring(pa.indexOf('/') + 1) : ""; }
	static boolean residential(String section) { return section.equalsIgnoreCase("White-Pages") || section.equalsIgnoreCase("Residential"); }

	@SuppressWarnings("unchecked")
	Object suggest(Map<String, String> q) {
		Object[] pl = place(q);
		Map<String, String> r = (Map<String, String>) pl[0];
		String kw = q.getOrDefault("go", "").trim().toLowerCase();
		if (residential(section(q))) {
			List<Map<String, String>> w = white(pl);
			return w.isEmpty() ? List.of("No white pages in this area") : w.stream().map(p -> p.get("name")).filter(n -> n.toLowerCase().contains(kw)).sorted().limit(10).collect(Collectors.toList());
		}
		TreeSet<String> s = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		for (Map<String, String> b : d.businesses)
			if (r != null && b.get("appid").equals(r.get("appid")))
				for (String w : (b.get("name") + ";" + b.get("cats") + ";" + b.get("keywords")).split(";")) if (!w.isEmpty() && w.toLowerCase().contains(kw)) s.add(w);
		return s.stream().limit(10).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	Object search(Map<String, String> q) {
		Object[] pl = place(q);
		Map<String, String> r = (Map<String, String>) pl[0];
		if (r == null) return m("notfound", 1);
		String city = (String) pl[1], sec = section(q), go = q.getOrDefault("go", "").trim(), t = go.toLowerCase(), f = q.getOrDefault("f", "");
		int size = f.startsWith("ps") && num(f.substring(2)) > 0 ? (int) num(f.substring(2)) : 15, page = (int) num(q.get("p"));
		double[] k = k(q), c = k != null ? k : new double[] { lat(r), lng(r), 0 };
		boolean near = NEAR.contains(t), discover = t.equals("discoverbusinesses");
		String[] words = t.split("[^a-z0-9']+");
		if (residential(sec)) { // the people of the place's white pages with every word in their name or street
			List<Map<String, String>> w = white(pl), hits = w.stream().filter(p -> Arrays.stream(words).allMatch((p.get("name") + " " + p.get("street")).toLowerCase()::contains))
					.sorted(Comparator.comparing(p -> p.get("name"))).collect(Collectors.toList());
			return m("lct", hits.size(), "l", hits.stream().skip((long) page * size).limit(size).map(StubServer::person).collect(Collectors.toList()), "nowhite", w.isEmpty(), "banners", List.of());
		}
		List<Map<String, String>> hits = new ArrayList<>();
		for (Map<String, String> b : d.businesses) {
			String text = (b.get("name") + " " + b.get("cats") + " " + b.get("keywords")).toLowerCase();
			boolean match = near ? t.equals(NEAR.get(0)) || Arrays.stream(b.get("cats").split(";")).anyMatch(go::equalsIgnoreCase)
					: discover || Arrays.stream(words).allMatch(text::contains) || norm(b.get("name")).equals(norm(go)); // also by name in letters and digits only, as sign-in replies' names are kept
			if (b.get("appid").equals(r.get("appid")) && (city == null || city.equals(b.get("city"))) && match
					&& (!sec.equalsIgnoreCase("Government") || text.contains("government")) && !(near && k != null && k[2] > 0 && miles(c, b) > k[2]))
				hits.add(b);
		}
		Comparator<Map<String, String>> dist = Comparator.comparingDouble(b -> miles(c, b)), level = Comparator.comparingDouble(b -> -num(b.get("level")));
		hits.sort(near ? dist : discover ? level.thenComparing(Comparator.comparingDouble(b -> -rating(b)[0])).thenComparing(dist)
				: Comparator.<Map<String, String>, Boolean>comparing(b -> !b.get("name").equalsIgnoreCase(go)).thenComparing(level).thenComparing(dist));
		Map<String, Object> res = m("lct", hits.size(), "l", hits.stream().skip((long) page * size).limit(size).map(b -> listing(b, k)).collect(Collectors.toList()));
		if (!hits.isEmpty()) res.put("box", List.of((int) (hits.stream().mapToDouble(StubServer::lat).min().getAsDouble() * 1e6), (int) (hits.stream().mapToDouble(StubServer::lng).min().getAsDouble() * 1e6),
				(int) (hits.stream().mapToDouble(StubServer::lat).max().getAsDouble() * 1e6), (int) (hits.stream().mapToDouble(StubServer::lng).max().getAsDouble() * 1e6)));
		List<Object> banners = new ArrayList<>(); // the banner ads of the businesses found, under R.string.bannerNameInFeed
		for (Map<String, String> a : d.ads)
			if (a.get("type").equals("3") && banners.size() < 3 && hits.stream().anyMatch(b -> b.get("id").equals(a.get("biz")))) {
				Matcher s = SIZE.matcher(a.get("image"));
				s.find();
				banners.add(m("name", find(d.businesses, "id", a.get("biz")).get("name"), "id", (int) num(a.get("adid")), "ban", a.get("image"), "w", num(s.group(1)), "h", num(s.group(2)), "listingid", a.get("biz")));
			}
		res.put("banners", banners);
		return res;
	}

	// one listing as the list parsers read it; "el" holds its elements (3 address, 8 phones, 15 e-mail, 16 web, 30 keyword, 31 text, 13 photo, 203 full profile)
	static Map<String, Object> listing(Map<String, String> b, double[] k) {
		String id = b.get("id");
		boolean full = num(b.get("level")) > 0;
		List<Object> el = new ArrayList<>();
		el.add(m("d", 3, "t", b.get("street"), "c", b.get("city") + ", " + region(b).get("iso"), "g", b.get("lat") + "," + b.get("lng")));
		el.add(m("d", 8, "t", b.get("phones")));
		if (!b.get("email").isEmpty()) el.add(m("d", 15, "t", b.get("email")));
		if (!b.get("web").isEmpty()) el.add(m("d", 16, "t", b.get("web")));
		for (String w : b.get("keywords").split(";")) if (!w.isEmpty()) el.add(m("d", 30, "t", w));
		if (!b.get("hours").isEmpty()) el.add(m("d", 31, "t", "Hours: " + b.get("hours").replaceAll("([a-z]) ", "$1: "))); // "Day: times" items, as the hours overlays split them
		for (int i = 1; i <= num(b.get("photos")); i++) el.add(m("d", 13, "t", "Photo " + i, "s", "photo-" + id + "-" + i + "-640x480.png", "w", 640, "h", 480));
		if (full) el.add(m("d", 203));
		el.add(m("d", 0)); // the parsers never read the last element
		List<String> cats = List.of(b.get("cats").split(";")), coupons = new ArrayList<>(), ads = new ArrayList<>();
		for (Map<String, String> a : d.ads) if (a.get("biz").equals(id) && num(a.get("end")) >= 0) (a.get("type").equals("2") ? coupons : ads).add(a.get("image").replaceFirst(".*/", ""));
		double[] rt = rating(b);
		return m("n", b.get("name"), "h", cats.get(0), "ha", cats, "id", (int) num(id), "listingid", id, "e", (int) num(b.get("level")), "s", 1,
				"verified", b.get("owner").isEmpty() ? "0" : "1", "rating", rt[1] > 0 ? round1(rt[0]) : null, "reviews", (int) rt[1], "noreviews", 0, "open", open(b),
				"d", k == null ? null : String.format(Locale.US, "%.1f", miles(k, b)), "slogan", nz(b.get("slogan")), "desc", nz(b.get("desc")),
				"logo", full ? "logo-" + id + "-200x200.png" : null, "facebook", nz(b.get("facebook")), "cpns", coupons.isEmpty() ? null : coupons, "ads", ads.isEmpty() ? null : ads, "el", el);
	}

	// one person of the white pages as the list parsers read it: name, address and phone, no profile
	static Map<String, Object> person(Map<String, String> p) {
		return m("n", p.get("name"), "id", (int) num(p.get("id")), "e", 0, "el",
				List.of(m("d", 3, "t", p.get("street"), "c", p.get("city") + ", " + region(p).get("iso")), m("d", 8, "t", p.get("phone")), m("d", 0)));
	}

	// ---- favourites per user and app
	Object favorites(Map<String, String> q) {
		String uid = q.getOrDefault("userid", ""), action = q.getOrDefault("action", "get"), app = q.getOrDefault("appid", "");
		if (find(d.users, "userid", uid) == null) return fail("Please sign in to keep favorites");
		if (action.equals("add")) { // one entry a business: adding again moves it to the top
			d.favorites.removeIf(f -> f.get("userid").equals(uid) && f.get("name").equalsIgnoreCase(q.get("name")) && f.get("phone").equals(q.getOrDefault("phone", "")));
			String id = String.valueOf(++lastFavorite);
			d.favorites.add(0, rec("favoriteid", id, "userid", uid, "appid", app, "name", q.get("name"), "address", q.get("address"), "phone", q.get("phone"), "profile", q.get("profile"),
					"datestamp", String.valueOf(Instant.now().toEpochMilli())));
			return m("status", 1, "errors", List.of(), "favoriteid", id);
		}
		if (action.equals("delete")) return d.favorites.removeIf(f -> f.get("userid").equals(uid) && f.get("favoriteid").equals(q.get("favoriteid"))) ? ok() : fail("This favorite was already removed");
		List<Object> l = new ArrayList<>();
		for (Map<String, String> f : d.favorites)
			if (f.get("userid").equals(uid) && f.get("appid").equals(app))
				l.add(m("favoriteid", f.get("favoriteid"), "name", f.get("name"), "address", f.get("address"), "phone", f.get("phone"), "profile", f.get("profile"), "datestamp", f.get("datestamp")));
		return m("status", 1, "errors", List.of(), "favorites", l);
	}

	// ---- ads and deals
	Object ads(Map<String, String> q) throws Exception {
		String action = q.getOrDefault("action", "get");
		if (action.startsWith("log-")) { d.logs.add(new HashMap<>(q)); return m("status", 1); }
		if (action.equals("qr")) return qr(q);
		Map<String, String> r = find(d.regions, "appid", q.get("appid"));
		double[] at = num(q.get("lat")) == 0 && num(q.get("lng")) == 0 ? null : new double[] { num(q.get("lat")), num(q.get("lng")) };
		List<String> types = List.of(q.getOrDefault("adtypeid", "").split(";")), skip = List.of(q.getOrDefault("noads", "").split(";"));
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> a : d.ads) {
			Map<String, String> b = find(d.businesses, "id", a.get("biz"));
			if (q.containsKey("adid") ? a.get("adid").equals(q.get("adid"))
					: r != null && a.get("appid").equals(r.get("appid")) && (types.get(0).isEmpty() || types.contains(a.get("type"))) && !skip.contains(a.get("adid"))
							&& num(a.get("start")) <= 0 && num(a.get("end")) >= 0 && (!q.containsKey("name") || b.get("name").equalsIgnoreCase(q.get("name")))
							&& (at == null || num(q.get("radius")) <= 0 || km(at[0], at[1], lat(b), lng(b)) <= num(q.get("radius"))))
				l.add(a);
		}
		if ("random".equals(q.get("sort"))) Collections.shuffle(l);
		else if (at != null) l.sort(Comparator.comparingDouble(a -> km(at[0], at[1], lat(find(d.businesses, "id", a.get("biz"))), lng(find(d.businesses, "id", a.get("biz"))))));
		if (num(q.get("n")) > 0 && l.size() > num(q.get("n"))) l = l.subList(0, (int) num(q.get("n")));
		return m("status", "success", "numads", l.size(), "ads", l.stream().map(a -> ad(a, at)).collect(Collectors.toList()));
	}

	static Map<String, Object> ad(Map<String, String> a, double[] at) {
		Map<String, String> b = find(d.businesses, "id", a.get("biz")), r = region(b);
		Matcher s = SIZE.matcher(a.get("image"));
		s.find();
		String start = LocalDate.now().plusDays((long) num(a.get("start"))).format(DAY);
		String type = Map.of("2", "Deal", "13", "Popup", "15", "Search Banner").getOrDefault(a.get("type"), "Banner");
		// imagehref: in the ad server's img/, or a whole address (an old ad's image on the legacy ad host)
		return m("adid", (int) num(a.get("adid")), "id", (int) num(b.get("id")), "adtypeid", (int) num(a.get("type")), "adtype", type, "name", b.get("name"),
				"heading", b.get("cats").split(";")[0], "bookid", (int) num(r.get("appid")), "phone", phone(b), "headline", a.get("headline"), "copytext", a.get("copytext"),
				"startdate", start, "enddate", LocalDate.now().plusDays((long) num(a.get("end"))).format(DAY), "lastmodified", start + " 08:00:00",
				"hasqr", (int) num(a.get("qr")), "sponsored", (int) num(b.get("level")), "searchcities", r.get("name"),
				"distance", at == null ? null : round1(km(at[0], at[1], lat(b), lng(b)) / 1.609344), "address", b.get("street"), "city", b.get("city"), "state", r.get("iso"),
				"lat", lat(b), "lng", lng(b), "loginrequired", (int) num(a.get("qr")), "level", (int) num(b.get("level")), "imagehref", a.get("image").contains("/") ? a.get("image") : "img/" + a.get("image"),
				"width", (int) num(s.group(1)), "height", (int) num(s.group(2)), "action", a.get("action"), "url", nz(a.get("url")), "position", (int) num(a.get("pos")), "appid", (int) num(a.get("appid")));
	}

	// the QR of a deal for a user: "pubid|appid|userid|deviceid|adid|session"; the session is redeemed through push-notification.js
	Object qr(Map<String, String> q) throws Exception {
		Map<String, String> a = find(d.ads, "adid", q.get("adid")), u = find(d.users, "userid", q.get("userid"));
		if (a == null || u == null || !a.get("qr").equals("1")) return out(404, "text/plain", "no QR deal " + q.get("adid") + " for user " + q.get("userid"));
		String pt = UUID.randomUUID().toString().replace("-", "");
		d.sessions.put(pt, rec("pt", pt, "adid", a.get("adid"), "userid", u.get("userid"), "redeemed", "0"));
		BitMatrix qr = new QRCodeWriter().encode(String.join("|", q.get("pubid"), q.get("appid"), u.get("userid"), q.get("deviceid"), a.get("adid"), pt), BarcodeFormat.QR_CODE, 300, 300);
		return png(qr.getWidth(), qr.getHeight(), (x, y) -> qr.get(x, y) ? 0 : 0xFFFFFF);
	}

	// action=request waits (at most stub.poll seconds) until the merchant's action=redeem for the same session
	Object push(Map<String, String> q) throws InterruptedException {
		Map<String, String> s = d.sessions.get(q.get("pt"));
		if (s == null) return out(404, "application/json", m("status", "unknown session"));
		if ("redeem".equals(q.get("action"))) {
			s.put("redeemed", "1");
			s.put("time", LocalDateTime.now().format(STAMP));
			LOCK.notifyAll();
			return m("status", 1, "adid", s.get("adid"));
		}
		long end = Instant.now().toEpochMilli() + POLL_MS; // not System.currentTimeMillis(): under Robolectric that is its paused clock
		for (long left; !s.get("redeemed").equals("1") && (left = end - Instant.now().toEpochMilli()) > 0; ) LOCK.wait(left);
		return s.get("redeemed").equals("1") ? m("status", "redeemed", "adid", s.get("adid")) : out(408, "application/json", m("status", "not redeemed yet"));
	}

	// ---- SSO users
	static Map<String, Object> fail(String error) { return m("status", 0, "errors", List.of(error)); }
	static Map<String, Object> ok() { return m("status", 1, "errors", List.of()); }
	static String token() { return UUID.randomUUID().toString().replace("-", ""); }
	static boolean signedIn(Map<String, String> u, Map<String, String> q) { return u != null && !u.getOrDefault("token", "").isEmpty() && u.get("token").equals(q.get("token")); }

	static Map<String, Object> userJson(Map<String, String> u) {
		List<Object> owned = new ArrayList<>();
		for (Map<String, String> b : d.businesses) if (b.get("owner").equals(u.get("userid"))) owned.add(m("id", b.get("id"), "name", b.get("name")));
		String type = u.getOrDefault("logintypeid", "0");
		return m("userid", u.get("userid"), "username", u.get("username"), "displayname", u.get("displayname"), "email", u.get("email"), "location", u.get("location"),
				"userimage", nz(u.get("userimage")), "token", u.getOrDefault("token", ""), "logintypeid", type, "logintype", LOGIN_TYPES.get((int) num(type)),
				"loginid", u.getOrDefault("loginid", u.get("userid")), "businessadmin", owned.isEmpty() ? "0" : ((Map<?, ?>) owned.get(0)).get("id"), "businessadminnames", owned);
	}

	Object sso(Map<String, String> q) {
		String action = q.getOrDefault("action", ""), name = q.getOrDefault("username", "").trim(), email = q.getOrDefault("email", "").trim(), pw = q.getOrDefault("password", "");
		String expired = "Your session has expired, please sign in again";
		Map<String, String> u = action.equals("update") || action.equals("remove-user") ? find(d.users, "userid", q.get("userid")) : user(action.equals("forgotpassword") ? email : name);
		switch (action) {
		case "register": {
			if (name.isEmpty() || email.isEmpty() || pw.isEmpty()) return fail("User name, email and password are required");
			if (u != null || user(email) != null) return fail("This user name or email is already registered");
			Map<String, String> n = rec("userid", nextId(d.users, "userid"), "username", name, "email", email, "password", pw, "displayname", q.getOrDefault("displayname", name),
					"location", "", "verified", "1".equals(q.get("verifyregistration")) ? "0" : "1", "token", token());
			d.users.add(n);
			Map<String, Object> j = userJson(n);
			j.put("requiresverification", n.get("verified").equals("1") ? "0" : "1");
			return m("status", 1, "errors", List.of(), "user", j);
		}
		case "login":
			if (q.containsKey("logintypeid")) { // social: the account of this login id, made on first use
				String id = q.getOrDefault("loginid", ""), type = q.get("logintypeid");
				if (id.isEmpty() || id.equals("0")) return fail("The social sign-in gave no account id");
				u = null;
				for (Map<String, String> x : d.users) if (type.equals(x.get("logintypeid")) && id.equals(x.get("loginid"))) u = x;
				if (u == null) {
					String who = email.isEmpty() ? LOGIN_TYPES.get((int) num(type)) + id : email;
					d.users.add(u = rec("userid", nextId(d.users, "userid"), "username", who, "email", email, "password", "", "displayname", who, "location", "", "logintypeid", type, "loginid", id));
				}
			} else if (u == null || pw.isEmpty() || !pw.equals(u.get("password"))) return fail("Invalid user name or password");
			else if ("0".equals(u.get("verified"))) return fail("Please confirm your email address first");
			u.put("token", token());
			return m("status", 1, "errors", List.of(), "user", userJson(u));
		case "forgotpassword":
			if (u == null) return fail("No account uses this email address");
			d.mails.add(rec("to", email, "subject", "Reset your password", "newpassword", pw));
			return ok();
		case "update": {
			if (!signedIn(u, q)) return fail(expired);
			Map<String, String> byName = user(name), byEmail = user(email);
			if (name.isEmpty() || email.isEmpty()) return fail("User name and email are required");
			if (byName != null && byName != u || byEmail != null && byEmail != u) return fail("This user name or email is already registered");
			u.put("username", name); u.put("email", email); u.put("displayname", q.getOrDefault("displayname", name));
			return ok();
		}
		case "resetpassword":
			if (u == null || !pw.equals(u.get("password"))) return fail("The current password is not correct");
			if (!signedIn(u, q)) return fail(expired);
			u.put("password", q.getOrDefault("newpassword", ""));
			return ok();
		case "remove-user": {
			if (!signedIn(u, q)) return fail(expired);
			String id = u.get("userid");
			d.users.remove(u);
			d.favorites.removeIf(f -> f.get("userid").equals(id));
			return ok();
		}
		}
		return fail("Unknown action " + action);
	}

	// ---- reviews and ratings
	static Map<String, Object> review(Map<String, String> rv, Map<String, String> b) {
		String date = rv.computeIfAbsent("date", k -> LocalDate.now().minusDays((long) num(rv.get("days"))).atTime(10, 30).format(STAMP)), resp = nz(rv.get("response"));
		Map<String, String> owner = find(d.users, "userid", b.get("owner"));
		return m("reviewid", (int) num(rv.get("id")), "rating", num(rv.get("rating")), "review", rv.get("review"), "date", date, "city", rv.get("city"), "subject", rv.get("subject"),
				"name", rv.get("name"), "businessname", b.get("name"), "businessphone", phone(b), "stateid", rv.containsKey("stateid") ? (int) num(rv.get("stateid")) : 1, "approved", 1,
				"facebookuserid", nz(rv.get("facebookuserid")), "googleuserid", nz(rv.get("googleuserid")), "twitteruserid", nz(rv.get("twitteruserid")), "response", resp,
				"responsetimestamp", resp == null ? null : rv.getOrDefault("responsetime", LocalDateTime.parse(date, STAMP).plusDays(1).format(STAMP)),
				"responseemail", resp == null || owner == null ? null : owner.get("email"), "isadvertiser", (int) num(b.get("level")), "topreview", (int) num(rv.get("top")),
				"promoted", 0, "thumbsup", (int) num(rv.get("thumbsup")), "thumbsdown", (int) num(rv.get("thumbsdown")));
	}

	Object reviews(String file, Map<String, String> q) {
		if (file.equals("write-review.php")) return write(q);
		if (file.equals("index.php")) { // [avg, count] (or null) of each "Name:Phone" of q
			List<Object> out = new ArrayList<>();
			for (String np : q.getOrDefault("q", "").split(";")) {
				Map<String, String> b = biz((np + ":").split(":")[0], (np + ":").split(":")[1]);
				double[] rt = b == null ? new double[2] : rating(b);
				out.add(rt[1] > 0 ? List.of(round1(rt[0]), (int) rt[1]) : null);
			}
			return out;
		}
		if (file.equals("reviews.php")) {
			Map<String, String> b = biz(q.get("name"), q.get("phone"));
			List<Object> l = new ArrayList<>();
			if (b != null) d.reviews.stream().filter(rv -> rv.get("biz").equals(b.get("id"))).map(rv -> review(rv, b))
					.sorted(Comparator.comparing((Map<String, Object> j) -> -(Integer) j.get("topreview")).thenComparing(j -> (String) j.get("date"), Comparator.reverseOrder())).forEach(l::add);
			return l;
		}
		if (file.equals("business-login.php")) {
			Map<String, String> b = biz(q.get("name"), q.get("phone")), u = user(q.getOrDefault("ywreviews_username", ""));
			String error = b == null ? "This business is not listed" : u == null || !u.get("password").equals(q.get("ywreviews_password")) ? "Invalid user name or password"
					: !u.get("userid").equals(b.get("owner")) ? "This account does not manage " + b.get("name") : null;
			return m("status", error == null ? "success" : "error", "result", List.of(error == null ? "Welcome " + u.get("displayname") : error));
		}
		if (!List.of("flag-review.php", "thumbs.php", "make-top-review.php", "delete-response.php", "business_response.php").contains(file)) return out(404, "text/plain", "no such page: " + file);
		Map<String, String> rv = find(d.reviews, "id", q.get("reviewid"));
		if (rv == null) return "0";
		switch (file) {
		case "flag-review.php": rv.put("stateid", "2"); return "1";
		case "thumbs.php":
			String t = q.getOrDefault("t", "");
			if (!t.equals("thumbsup") && !t.equals("thumbsdown")) return "0";
			rv.put(t, String.valueOf((int) num(rv.get(t)) + 1));
			return "1";
		case "make-top-review.php":
			for (Map<String, String> o : d.reviews) if (o.get("biz").equals(rv.get("biz"))) o.put("top", "0");
			rv.put("top", "1");
			return "1";
		case "delete-response.php": rv.put("response", ""); return "1";
		default: // business_response.php
			String text = q.getOrDefault("response", "").trim();
			if (text.isEmpty()) return List.of();
			LocalDateTime now = LocalDateTime.now();
			rv.put("response", text);
			rv.put("responsetime", now.format(STAMP));
			return List.of(m("reviewid", (int) num(rv.get("id")), "timestamp", now.format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US)).toLowerCase()));
		}
	}

	Object write(Map<String, String> q) {
		Map<String, String> b = biz(q.get("name"), q.get("phone"));
		String who = q.getOrDefault("reviewername", "").trim(), text = q.getOrDefault("review", "").trim();
		String error = b == null ? "This business is not listed" : who.isEmpty() || text.isEmpty() || num(q.get("rating")) <= 0 ? "Name, rating and review are required" : null;
		if (error != null) return m("status", "error", "result", List.of(error));
		String id = nextId(d.reviews, "id");
		Map<String, String> rv = rec("id", id, "biz", b.get("id"), "name", who, "city", q.get("city"), "rating", q.get("rating"), "subject", q.get("subject"), "review", text,
				"email", q.get("email"), "date", LocalDateTime.now().format(STAMP), "facebookuserid", q.get("facebookuserid"), "googleuserid", q.get("googleuserid"), "twitteruserid", q.get("twitteruserid"));
		int n = 0;
		for (Map.Entry<String, String> e : q.entrySet()) if (e.getKey().startsWith("\0file")) d.uploads.put("review-" + id + "-" + ++n + ".jpg", e.getValue().getBytes(StandardCharsets.ISO_8859_1));
		rv.put("images", String.valueOf(n));
		d.reviews.add(rv);
		return m("status", "success", "result", List.of(n > 0 ? "Thank you! Your review and " + n + " photo(s) were posted." : "Thank you! Your review was posted."));
	}

	// ---- CMS events
	static String[] when(Map<String, String> e) {
		LocalDate today = LocalDate.now();
		return new String[] { today.plusDays((long) num(e.get("start"))).format(DAY) + " " + e.get("time"), today.plusDays((long) num(e.get("end"))).format(DAY) };
	}

	Object cms(Map<String, String> q) {
		if ("content".equals(q.get("action"))) {
			Map<String, String> e = find(d.events, "id", q.get("contentid"));
			if (e == null) return List.of();
			String[] w = when(e);
			String html = "<h2>" + e.get("name") + "</h2><p><b>" + w[0] + " ~ " + w[1] + "</b></p><p>" + String.join(", ", List.of(e.get("place"), e.get("street"), e.get("city")).stream().filter(s -> !s.isEmpty()).collect(Collectors.toList()))
					+ "</p><p>" + e.get("desc") + "</p>" + (e.get("phone").isEmpty() ? "" : "<p>Phone: " + e.get("phone") + "</p>") + (e.get("web").isEmpty() ? "" : "<p>Web: " + e.get("web") + "</p>");
			return List.of(m("contentid", (int) num(e.get("id")), "name", e.get("name"), "title", e.get("name"), "content", html));
		}
		List<Map<String, String>> l = d.events.stream().filter(e -> e.get("appid").equals(q.get("appid")) && num(e.get("end")) >= 0)
				.sorted(Comparator.comparingDouble(e -> num(e.get("start")))).collect(Collectors.toList());
		int limit = num(q.get("limit")) > 0 ? (int) num(q.get("limit")) : 15;
		return l.stream().skip((long) limit * (int) num(q.get("page"))).limit(limit).map(e -> {
			Map<String, String> r = region(e);
			String[] w = when(e);
			return m("total", l.size(), "contentid", (int) num(e.get("id")), "name", e.get("name"), "title", e.get("name"), "mainimage", "/img/event-" + e.get("id") + "-800x400.png",
					"startdate", w[0], "enddate", w[1], "place", e.get("place"), "street", e.get("street"), "city", e.get("city"), "state", r.get("iso"), "country", r.get("geo"), "zip", "",
					"categories", e.get("cats").replace(';', ','), "phone", e.get("phone"), "web", e.get("web"), "email", e.get("email"), "metadescription", e.get("desc"), "createdbyid", 1);
		}).collect(Collectors.toList());
	}

	// ---- movies, news and feeds
	Object movies(String place) {
		Map<String, String> r = region(place);
		List<Object> l = new ArrayList<>();
		for (Map<String, String> mv : d.movies) {
			if (r == null || !mv.get("appid").equals(r.get("appid"))) continue;
			List<Object> shows = new ArrayList<>();
			for (int day = 0; day < 2; day++)
				shows.add(m("location", mv.get("cinema"), "date", LocalDate.now().plusDays(day).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)), "normal", mv.get("times").replace(";", ", ")));
			l.add(m("title", mv.get("title"), "name", mv.get("title"), "genre", mv.get("genre"), "rating", mv.get("rating"), "description", mv.get("desc"),
					"poster", "http://movies.listings.example/img/poster-" + norm(mv.get("title")) + "-300x450.png", "timeShowing", shows));
		}
		return l;
	}

	static List<Map<String, String>> newsOf(String place) {
		Map<String, String> r = region(place);
		return d.news.stream().filter(n -> norm(n.get("region")).equals(norm(place)) || r != null && r.get("name").equals(n.get("region"))).collect(Collectors.toList());
	}
	static String link(Map<String, String> n) { return NEWS + "App/News/" + n.get("region") + "/" + n.get("id") + ".html"; }
	static String picture(Map<String, String> n) { return NEWS + "img/news-" + n.get("id") + "-400x300.png"; }
	static ZonedDateTime published(Map<String, String> n) { return LocalDate.now().minusDays((long) num(n.get("days"))).atTime(7, 0).atZone(ZoneOffset.UTC); }

	Object news(String[] s) {
		if (s.length > 4) { // an article's page
			Map<String, String> n = find(d.news, "id", s[4].replace(".html", ""));
			return n == null ? out(404, "text/plain", "no such article") : out(200, "text/html; charset=utf-8",
					"<html><body><h1>" + n.get("title") + "</h1><p><i>" + n.get("source") + "</i></p><p>" + n.get("text") + "</p></body></html>");
		}
		return newsOf(s[3]).stream().map(n -> m("title", n.get("title"), "source", n.get("source"), "url", NEWS + "App/News/" + n.get("region") + "/", "link", link(n),
				"description", "<img src=\"" + picture(n) + "\"><div>" + n.get("text") + "</div>")).collect(Collectors.toList());
	}

	// Guyana's WordPress posts and the RSS feeds (feedblitz for GuamFoodie, vnews for Mason)
	Object feed(String p) {
		boolean wp = p.startsWith("/wp-json");
		List<Map<String, String>> l = newsOf(wp ? "Guyana" : p.contains("guam") ? "GuamFoodie" : "Mason");
		// WordPress pages this list, 10 posts by default, through its page and per_page
		// parameters; this stub ignores any query and returns every Guyana post at once. Its posts
		// also carry only id, date, link, title and content of the WordPress fields, without
		// date_gmt, modified, slug or excerpt, and add source and url, which WordPress does not
		// send.
		if (wp) return l.stream().map(n -> m("id", (int) num(n.get("id")), "date", published(n).toLocalDateTime().toString() + ":00", "link", link(n), "source", n.get("source"), "url", link(n),
				"title", m("rendered", n.get("title")), "content", m("rendered", "<p><img src=\"" + picture(n) + "\"></p><p>" + n.get("text") + "</p>"))).collect(Collectors.toList());
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:feedburner=\"http://rssnamespace.org/feedburner/ext/1.0\"><channel><title>News</title>");
		for (Map<String, String> n : l)
			x.append("<item><title>").append(xml(n.get("title"))).append("</title><link>").append(link(n)).append("</link><feedburner:origLink>").append(link(n))
					.append("</feedburner:origLink><enclosure url=\"").append(picture(n)).append("\" type=\"image/png\"/><description>")
					.append(xml("<img src=\"" + picture(n) + "\"><div class=\"lh\">" + n.get("text") + "</div>")).append("</description><pubDate>")
					.append(published(n).format(RSS)).append("</pubDate></item>");
		return out(200, "application/rss+xml; charset=utf-8", x.append("</channel></rss>").toString());
	}

	static String xml(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	// ---- airports and the flight status API
	static ZoneOffset zone(Map<String, String> airport) { return ZoneOffset.ofHours((int) num(airport.get("tz"))); }
	static Map<String, Object> time(Instant i, Map<String, String> airport) {
		return m("dateLocal", LocalDateTime.ofInstant(i, zone(airport)).format(LOCAL), "dateUtc", LocalDateTime.ofInstant(i, ZoneOffset.UTC).format(LOCAL) + "Z");
	}

	Object airports(Map<String, String> q) {
		Map<String, String> at = q.containsKey("code") ? find(d.airports, "code", q.get("code")) : null;
		if (q.containsKey("code") && at == null) return m("airports", List.of());
		double la = at != null ? lat(at) : num(q.get("lat")), lo = at != null ? lng(at) : num(q.get("lng")), rad = q.containsKey("radius") ? num(q.get("radius")) : 100;
		return m("airports", d.airports.stream().filter(a -> a != at && km(la, lo, lat(a), lng(a)) / 1.609344 <= rad).sorted(Comparator.comparingDouble(a -> km(la, lo, lat(a), lng(a))))
				.limit(num(q.get("n")) > 0 ? (long) num(q.get("n")) : 50).map(a -> m("airportname", a.get("name"), "airportcode", a.get("code"), "city", a.get("city"))).collect(Collectors.toList()));
	}

	// .../airport/status/<code>/<dep|arr>/<year>/<month>/<day>/<hour>: the flights of the schedule leaving (arriving) in numHours from that hour
	@SuppressWarnings("unchecked")
	Object flights(String[] s, Map<String, String> q) {
		int i = Arrays.asList(s).indexOf("status");
		if (!setting("flightstatappid").equals(q.get("appId")) || !setting("flightstatauthcode").equals(q.get("appKey")))
			return out(403, "application/json", m("error", m("httpStatusCode", 403, "errorCode", "AUTH_FAILURE", "errorMessage", "appId or appKey is not valid")));
		Map<String, String> ap = find(d.airports, "code", s[i + 1]);
		if (ap == null) return out(400, "application/json", m("error", m("httpStatusCode", 400, "errorCode", "UNKNOWN_AIRPORT", "errorMessage", "unknown airport " + s[i + 1])));
		boolean dep = s[i + 2].equals("dep");
		Instant from = LocalDateTime.of((int) num(s[i + 3]), (int) num(s[i + 4]), (int) num(s[i + 5]), (int) num(s[i + 6]), 0).toInstant("false".equals(q.get("utc")) ? zone(ap) : ZoneOffset.UTC);
		Instant to = from.plus(Duration.ofHours(q.containsKey("numHours") ? (long) num(q.get("numHours")) : 6)), now = Instant.now();
		List<Object[]> rows = new ArrayList<>();
		Map<String, String> names = new HashMap<>();
		for (Map<String, String> f : d.flights) {
			names.put(f.get("carrier"), f.get("carriername"));
			if (!f.get(dep ? "from" : "to").equals(ap.get("code"))) continue;
			Map<String, String> o = find(d.airports, "code", f.get("from")), t = find(d.airports, "code", f.get("to"));
			int every = (int) num(f.get("every"));
			for (int day = -1; day <= 1; day++) for (int n = 0; n < (every > 0 ? 24 / every : 1); n++) {
				Instant off = LocalDateTime.ofInstant(from, zone(o)).toLocalDate().plusDays(day).atTime(LocalTime.parse(f.get("dep")).plusHours((long) n * every)).toInstant(zone(o));
				Instant on = off.plus(Duration.ofMinutes((long) num(f.get("dur")))), key = dep ? off : on;
				if (key.isBefore(from) || !key.isBefore(to)) continue;
				boolean cancelled = f.get("delay").equals("C");
				Duration late = Duration.ofMinutes((long) num(f.get("delay")));
				String st = cancelled ? "C" : now.isBefore(off.plus(late)) ? "S" : now.isBefore(on.plus(late)) ? "A" : "L";
				Map<String, Object> ot = m("scheduledGateDeparture", time(off, o), "scheduledGateArrival", time(on, t));
				if (!late.isZero()) { ot.put("estimatedGateDeparture", time(off.plus(late), o)); ot.put("estimatedGateArrival", time(on.plus(late), t)); }
				if (st.equals("A") || st.equals("L")) ot.put("actualGateDeparture", time(off.plus(late), o));
				if (st.equals("L")) ot.put("actualGateArrival", time(on.plus(late), t));
				String cs = f.get("codeshare"), number = String.valueOf((int) num(f.get("number")) + 2 * n);
				rows.add(new Object[] { key, m("flightId", Math.abs((f.get("carrier") + number + off).hashCode()), "carrierFsCode", f.get("carrier"), "flightNumber", number,
						"departureAirportFsCode", o.get("code"), "arrivalAirportFsCode", t.get("code"), "departureDate", time(off, o), "arrivalDate", time(on, t), "status", st,
						"operationalTimes", ot, "codeshares", cs.isEmpty() ? null : List.of(m("fsCode", cs.substring(0, 2), "flightNumber", cs.substring(2)))) });
			}
		}
		rows.sort(Comparator.comparing(r -> (Instant) r[0]));
		List<Object> statuses = rows.stream().limit(q.containsKey("maxFlights") ? (long) num(q.get("maxFlights")) : 15).map(r -> r[1]).collect(Collectors.toList());
		Set<String> airports = new TreeSet<>(List.of(ap.get("code"))), carriers = new TreeSet<>();
		for (Object o : statuses) {
			Map<String, Object> f = (Map<String, Object>) o;
			airports.add((String) f.get("departureAirportFsCode")); airports.add((String) f.get("arrivalAirportFsCode")); carriers.add((String) f.get("carrierFsCode"));
			if (f.containsKey("codeshares")) carriers.add((String) ((Map<String, Object>) ((List<?>) f.get("codeshares")).get(0)).get("fsCode"));
		}
		return m("appendix", m("airlines", carriers.stream().map(c -> m("fs", c, "iata", c, "name", names.get(c))).collect(Collectors.toList()),
				"airports", airports.stream().map(c -> find(d.airports, "code", c)).map(a -> m("fs", a.get("code"), "iata", a.get("code"), "name", a.get("name"), "city", a.get("city"))).collect(Collectors.toList())),
				"flightStatuses", statuses);
	}

	// ---- images: uploaded review photos, else a picture drawn from the file name (WxH in the name gives its size)
	Object image(String name) throws IOException {
		if (d.uploads.containsKey(name)) return out(200, "image/jpeg", d.uploads.get(name));
		Matcher s = SIZE.matcher(name);
		boolean sized = s.find();
		int w = sized ? Math.min(1200, Integer.parseInt(s.group(1))) : 160, h = sized ? Math.min(1200, Integer.parseInt(s.group(2))) : 160;
		int c = name.hashCode() & 0x7F7F7F | 0x303030, light = c | 0x808080;
		return png(w, h, (x, y) -> x < 3 || y < 3 || x >= w - 3 || y >= h - 3 ? 0x333333 : (x / 24 + y / 24) % 2 == 0 ? c : light);
	}
}
