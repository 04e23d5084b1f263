package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Server replacement for the app's tests and start: the state of one stub server (users, projects,
 * tenders, receivables, bank cards, applications, feedback, and every user's money with its fund
 * flow) and the rules that change it. Seeded from the data files of the stub directory.
 */
final class Ledger {
	static final long DAY = 86400;

	/** A refused request: res_code 0 with a reason, 3 (token expired) or 4 (not logged in). */
	static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String message) {
			super(message, null, false, false);
			this.code = code;
		}
	}

	record Named(String id, String name) {
	}

	record Card(String id, Named bank, String account) {
	}

	record Tender(User user, double amount, long time) {
	}

	record Application(Named type, double account, String content, String remark, long time) {
	}

	record Feedback(User user, String content, long time) {
	}

	/** What a tender will pay back: principal and interest, due at the end of the project's term. */
	static final class Receivable {
		final Project project;
		final double principal, interest;
		final long due;
		boolean paid;

		Receivable(Project project, double principal, double interest, long due) {
			this.project = project;
			this.principal = principal;
			this.interest = interest;
			this.due = due;
		}
	}

	static final class User {
		final String uid, name, phone, email;
		String password, realname = "", cardId = "", cardType = "", vipRemark = "", kefu = "", activation;
		int emailStatus, nameStatus, vipStatus;
		double usable, frozen, collect, interest, award;
		final List<Map<String, Object>> invests = new ArrayList<>(), recharges = new ArrayList<>(),
				cashes = new ArrayList<>(), flow = new ArrayList<>();
		final List<Receivable> receivables = new ArrayList<>();
		final List<Card> cards = new ArrayList<>();
		final List<Application> applications = new ArrayList<>();

		User(String uid, String name, String password, String phone, String email) {
			this.uid = uid;
			this.name = name;
			this.password = password;
			this.phone = phone;
			this.email = email;
		}
	}

	/** A project; what remains, its scale and status follow from its tenders. */
	static final class Project {
		int id, investType, biaoType, isday, term;
		String title, borrower, mbPassword, award, content;
		double account, apr, lowest, minFlow, awardAccount;
		long close;
		List<String> images;
		final List<Tender> tenders = new ArrayList<>();

		double other() {
			return round(account - tenders.stream().mapToDouble(Tender::amount).sum());
		}

		boolean full() {
			return other() <= 0;
		}

		int status() {
			return full() ? 3 : 1;
		}

		double scale() {
			return full() ? 100 : Math.min(99.99, round((account - other()) * 100 / account));
		}

		int laveFlow() {
			return biaoType == 4 ? (int) Math.floor(other() / minFlow + 1e-9) : 0;
		}

		/** Interest on amount: simple by day or month, or equal monthly instalments (types 0 and 3). */
		double interest(double amount) {
			double rate = apr / 100;
			if (isday == 1) {
				return round(amount * rate / 360 * term);
			}
			if ((investType == 0 || investType == 3) && rate > 0) {
				double month = rate / 12, pow = Math.pow(1 + month, term);
				return round(amount * month * pow / (pow - 1) * term - amount);
			}
			return round(amount * rate / 12 * term);
		}

		long due(long from) {
			return isday == 1 ? from + term * DAY
					: Instant.ofEpochSecond(from).atZone(ZoneId.systemDefault()).plusMonths(term).toEpochSecond();
		}

		/** The award on amount, by the details screens' rule: "gd" award_account × money ÷ account × 10, else a percentage. */
		double awardFor(double amount) {
			return switch (award) {
			case "0" -> 0;
			case "gd" -> round(awardAccount * amount / account * 10);
			default -> round(awardAccount * amount / 100);
			};
		}
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<Integer, Project> projects = new LinkedHashMap<>();
	final List<Named> banks, borrowTypes;
	final List<Feedback> feedback = new ArrayList<>();
	private int nextUid = 1001, nextCard = 1;

	Ledger(Path dir) throws IOException {
		long now = now();
		banks = rows(dir.resolve("banks.tsv")).stream().map(f -> new Named(f[0], f[1])).toList();
		borrowTypes = rows(dir.resolve("borrowtypes.tsv")).stream().map(f -> new Named(f[0], f[1])).toList();
		for (String[] f : rows(dir.resolve("projects.tsv"))) {
			Project j = new Project();
			j.id = Integer.parseInt(f[0]);
			j.title = f[1];
			j.borrower = f[2];
			j.account = Double.parseDouble(f[3]);
			j.apr = Double.parseDouble(f[4]);
			j.investType = Integer.parseInt(f[5]);
			j.biaoType = Integer.parseInt(f[6]);
			j.isday = Integer.parseInt(f[7]);
			j.term = Integer.parseInt(f[8]);
			j.lowest = Double.parseDouble(f[9]);
			j.minFlow = Double.parseDouble(f[10]);
			j.mbPassword = dash(f[11]);
			j.award = f[12];
			j.awardAccount = Double.parseDouble(f[13]);
			j.close = now + Long.parseLong(f[14]) * DAY;
			j.images = dash(f[15]).isEmpty() ? List.of() : List.of(f[15].split(","));
			j.content = f[16];
			projects.put(j.id, j);
		}
		for (String[] f : rows(dir.resolve("users.tsv"))) {
			User u = register(f[0], f[1], f[2], f[3]);
			u.emailStatus = Integer.parseInt(f[5]);
			u.realname = dash(f[6]);
			u.cardId = dash(f[7]);
			u.cardType = u.realname.isEmpty() ? "" : "1615";
			u.nameStatus = u.realname.isEmpty() ? 0 : 1;
			u.vipStatus = Integer.parseInt(f[8]);
			if (!dash(f[9]).isEmpty()) {
				String[] card = f[9].split(":");
				addCard(u, bank(card[0]), card[1]);
			}
			recharge(u, Double.parseDouble(f[4]), "初始资金", now - 365 * DAY);
		}
		List<String[]> seeds = new ArrayList<>(rows(dir.resolve("tenders.tsv")));
		seeds.sort(Comparator.comparingLong((String[] f) -> -Long.parseLong(f[3])));
		for (String[] f : seeds) {
			long time = now - Long.parseLong(f[3]) * DAY;
			users.values().forEach(u -> settle(u, time));
			tender(byName(f[1]), projects.get(Integer.parseInt(f[0])), Double.parseDouble(f[2]), time);
		}
		users.values().forEach(u -> settle(u, now));
	}

	private static List<String[]> rows(Path file) throws IOException {
		return Files.readAllLines(file, StandardCharsets.UTF_8).stream()
				.filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\t", -1)).toList();
	}

	private static String dash(String s) {
		return s.equals("-") ? "" : s;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** A typed amount ("100", "12.5", "12.", ".5"), or -1 when it isn't one. */
	static double amount(String s) {
		return s != null && s.matches("\\d+(\\.\\d{0,2})?|\\.\\d{1,2}") ? round(Double.parseDouble(s)) : -1;
	}

	User byName(String name) {
		return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
	}

	User byPhone(String phone) {
		return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
	}

	User byEmail(String email) {
		return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
	}

	Named bank(String id) {
		return banks.stream().filter(b -> b.id().equals(id)).findFirst().orElse(null);
	}

	User register(String name, String password, String phone, String email) {
		User u = new User(String.valueOf(nextUid++), name, password, phone, email);
		users.put(u.uid, u);
		return u;
	}

	Card addCard(User u, Named bank, String account) {
		Card c = new Card(String.valueOf(nextCard++), bank, account);
		u.cards.add(c);
		return c;
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", round(v));
	}

	private void flow(User u, String type, double money, long time) {
		u.flow.add(map("type_name", type, "money", money(money), "use_money", money(u.usable), "addtime", time));
	}

	void recharge(User u, double money, String remark, long time) {
		u.usable = round(u.usable + money);
		u.recharges.add(map("account", money(money), "status_name", "充值成功", "remark", remark, "addtime", time));
		flow(u, "充值", money, time);
	}

	/** Records a tender already checked: pays it, books what it will pay back and its award. */
	void tender(User u, Project j, double money, long time) {
		double interest = j.interest(money), award = j.awardFor(money);
		j.tenders.add(new Tender(u, money, time));
		u.usable = round(u.usable - money);
		u.collect = round(u.collect + money + interest);
		u.receivables.add(new Receivable(j, money, interest, j.due(time)));
		u.invests.add(map("title", j.title, "account", money(money), "interest", money(interest), "addtime", time));
		flow(u, "投资扣款", money, time);
		if (award > 0) {
			u.usable = round(u.usable + award);
			u.award = round(u.award + award);
			flow(u, "投资奖励", award, time);
		}
	}

	void withdraw(User u, Card card, double money, long time) {
		u.usable = round(u.usable - money);
		u.frozen = round(u.frozen + money);
		String tail = card.account().substring(card.account().length() - 4);
		u.cashes.add(map("account", money(money), "status_name", "审核中", "remark",
				card.bank().name() + " 尾号" + tail, "addtime", time));
		flow(u, "提现冻结", money, time);
	}

	/** Pays back, in order of their due dates, the user's receivables due by time. */
	void settle(User u, long time) {
		u.receivables.stream().filter(r -> !r.paid && r.due <= time)
				.sorted(Comparator.comparingLong(r -> r.due)).toList().forEach(r -> {
					r.paid = true;
					u.collect = round(u.collect - r.principal - r.interest);
					u.interest = round(u.interest + r.interest);
					u.usable = round(u.usable + r.principal + r.interest);
					flow(u, "回款本息", r.principal + r.interest, r.due);
				});
	}

	static Map<String, Object> receivableRow(Receivable r) {
		return map("title", r.project.title, "account", money(r.principal), "interest", money(r.interest), "addtime",
				r.due);
	}
}
