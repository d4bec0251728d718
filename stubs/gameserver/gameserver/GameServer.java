// A plain stand-in for the game's server, for the tests and the README's start command.
// It is not the real backend: it keeps its state in memory, seeded from game-data.json,
// and answers the endpoints the app calls the way the app parses them.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GameServer {

    private static final String DATA_FILE = "stubs/gameserver/game-data.json";
    private static final String CONTEXT = "/onlinegame_17/";

    private final HttpServer server;
    private final JSONObject data; // the data file; its users and gift cards change in memory
    private final JSONArray users;
    private final List<JSONObject> bids = new ArrayList<>();
    private final List<JSONObject> statements = new ArrayList<>();
    private final List<JSONObject> commissions = new ArrayList<>();
    private final List<JSONObject> enquiries = new ArrayList<>();
    private final Random random = new Random();
    private final Set<String> failing = new HashSet<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private GameServer() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
            users = data.getJSONArray("users");
            JSONArray list = data.getJSONArray("commissions");
            for (int i = 0; i < list.length(); i++) {
                commissions.add(copy(obj("id", String.valueOf(i + 1)), list.getJSONObject(i), "code", "amount", "date"));
            }
        } catch (JSONException e) {
            throw new IOException("Bad " + DATA_FILE, e);
        }

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(CONTEXT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 200;
                String body;
                try {
                    // /onlinegame_17/<endpoint>/
                    String endpoint = exchange.getRequestURI().getPath().substring(CONTEXT.length()).replaceAll("/$", "");
                    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    Map<String, String> params = parseForm(form);
                    Object answer;
                    synchronized (GameServer.this) {
                        answer = answer(endpoint, params);
                    }
                    if (answer == null) {
                        code = 404;
                    }
                    body = answer == null ? "Unknown endpoint: " + endpoint : answer.toString();
                } catch (Exception e) {
                    code = 500;
                    body = String.valueOf(e);
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(code, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    public static GameServer start() throws IOException {
        return new GameServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String otpOf(String mobile) {
        JSONObject user = find(users, "mobile_no", mobile);
        return user == null ? null : user.optString("otp", null);
    }

    // From now on the endpoint answers with a server error, as a failing backend would
    public synchronized void fail(String endpoint) {
        failing.add(endpoint);
    }

    // The body (a JSONObject or a bare code), or null for an unknown endpoint
    private Object answer(String endpoint, Map<String, String> p) throws JSONException {
        if (failing.contains(endpoint)) {
            throw new IllegalStateException(endpoint + " is failing");
        }
        JSONArray games = data.getJSONArray("games");
        // The user the call is about: getUserEmail and editProfile name it "id", the others "userid"
        JSONObject user = find(users, "id", p.containsKey("userid") ? arg(p, "userid") : arg(p, "id"));
        switch (endpoint) {
            case "homeData": return homeData(user, p);
            case "registerUser": return registerUser(p);
            case "gameList":
                return wrap("games", numbered(games, "game_id", "game_name", "start_time", "end_time", "category", "isPlay"));
            case "placeBid": return placeBid(user, p);
            case "myBiddings":
                return wrap("biddings", newestFirst(bids, "userid", arg(p, "userid"), "id", "total_amount",
                        "available_balance", "date", "game_name", "start_time", "end_time", "game_category", "number", "amount"));
            case "updateAmounts": return amounts(user, arg(p, "ownreferal"));
            case "myWins": {
                JSONArray list = new JSONArray();
                JSONArray wins = data.getJSONArray("wins");
                for (int i = 0; i < wins.length(); i++) {
                    JSONObject win = wins.getJSONObject(i);
                    JSONObject game = find(games, "game_id", win.optString("game_id"));
                    if (game != null && win.optString("userid").equals(arg(p, "userid"))) {
                        JSONObject out = copy(pick(win, "id", "date"), game, "game_name", "start_time", "end_time");
                        list.put(copy(out, win, "game_category", "number", "amount", "win_amount"));
                    }
                }
                return wrap("wins", list);
            }
            case "walletPayType": return wrap("pay_type", data.getJSONArray("wallet_pay_types"));
            case "addMoneyRequest": return addMoney(user, p, true);
            case "getUserEmail": return pick(user, "email");
            case "addInWallet": return addMoney(user, p, false);
            case "addInWalletByGiftCard": return addGiftCard(user, p);
            case "getWithdrawMinAmount":
                return pick(data, "commission_min", "win_min").put("pay_type", data.getJSONArray("withdraw_pay_types"));
            case "withdrawlMoneyRequest": return withdraw(user, p);
            case "rateList": {
                JSONArray rates = new JSONArray();
                for (int i = 0; i < games.length(); i++) {
                    JSONObject game = games.getJSONObject(i);
                    JSONObject r = data.getJSONObject("rates").optJSONObject(game.getString("game_id"));
                    if (r != null) {
                        rates.put(copy(obj("id", String.valueOf(rates.length() + 1), "game_name", game.optString("game_name")),
                                r, "teenpatti_rate", "jodi_rate", "single_rate"));
                    }
                }
                return wrap("rates", rates);
            }
            case "recordGames": return wrap("games", numbered(games, "game_id", "game_name"));
            case "recordResults":
                return wrap("gameresults", numbered(data.getJSONObject("past_results").optJSONArray(arg(p, "gameid")),
                        "teenpatti_num", "double_num", "dhai_num", "haru_num", "result_date", "show_result"));
            case "videosList": return wrap("videos", numbered(data.getJSONArray("videos"), "title", "url"));
            case "countRefersOfUser": {
                int count = 0;
                for (int i = 0; i < users.length(); i++) {
                    String code = users.getJSONObject(i).optString("usedreferal");
                    if (!code.isEmpty() && code.equals(arg(p, "ownreferal"))) {
                        count++;
                    }
                }
                return obj("count_refers", String.valueOf(count));
            }
            case "editProfile":
                if (user == null) {
                    return "-1";
                }
                user.put("name", arg(p, "name")).put("email", arg(p, "email"));
                return "1";
            case "submitEnquiry":
                if (user == null || arg(p, "message").trim().isEmpty()) {
                    return "0";
                }
                enquiries.add(obj("userid", arg(p, "userid"), "message", arg(p, "message"), "date", now()));
                return "1";
            case "myStatement":
                return wrap("statement", newestFirst(statements, "userid", arg(p, "userid"),
                        "id", "amount", "type", "reason", "stmt_reason", "pay_type", "stmt_status", "date"));
            case "myCommission":
                return wrap("commission", newestFirst(commissions, "code", arg(p, "ownreferal"), "id", "amount", "date"));
            default: return null;
        }
    }

    private JSONObject homeData(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject out = amounts(user, arg(p, "ownreferal"));
        out.put("slider", numbered(data.getJSONArray("slider"), "image", "link"));

        // Every game's current and previous result, in the same order
        JSONArray results = new JSONArray();
        JSONArray oldResults = new JSONArray();
        JSONArray games = data.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            results.put(result(games.getJSONObject(i), "results"));
            oldResults.put(result(games.getJSONObject(i), "old_results"));
        }
        out.put("results", results);
        out.put("old_results", oldResults);
        out.put("home_text", obj("text", data.optString("home_text")));

        if (arg(p, "getNumber").equals("1")) {
            JSONArray numbers = new JSONArray();
            for (String category : new String[]{"1", "2", "3", "4"}) {
                JSONArray list = data.getJSONObject("numbers").optJSONArray(category);
                for (int i = 0; list != null && i < list.length(); i++) {
                    numbers.put(obj("category", category, "number", list.getString(i)));
                }
            }
            out.put("numbers", numbers);
        }
        return out;
    }

    // A game's current or previous result; empty numbers when it has none
    private JSONObject result(JSONObject game, String kind) throws JSONException {
        return copy(pick(game, "game_name", "start_time", "end_time", "draw_time"),
                data.getJSONObject(kind).optJSONObject(game.getString("game_id")),
                "show_result", "haru_num", "dhai_num", "double_num", "teenpatti_num");
    }

    private JSONObject registerUser(Map<String, String> p) throws JSONException {
        String status = arg(p, "status");
        String mobile = arg(p, "mobile_no");
        JSONObject user = find(users, "mobile_no", mobile);
        if (status.equals("login")) {
            if (user == null || !user.optString("password").equals(arg(p, "password"))) {
                return res("-1");
            }
            if (!user.optBoolean("verified")) {
                return res("-2");
            }
            String refusal = refused(user, p);
            if (refusal != null) {
                return res(refusal); // -3, another device
            }
            user.put("deviceid", arg(p, "deviceid"));
            return res("1").put("data", pick(user, "id", "name", "mobile_no", "ownreferal", "usedreferal"));
        } else if (status.equals("register")) {
            if (user != null || mobile.isEmpty()) {
                return res("-1");
            }
            int id = 1;
            for (int i = 0; i < users.length(); i++) {
                id = Math.max(id, users.getJSONObject(i).optInt("id") + 1);
            }
            user = obj("id", String.valueOf(id), "name", arg(p, "name"), "mobile_no", mobile, "password", arg(p, "password"),
                    "usedreferal", arg(p, "referal"), "deviceid", arg(p, "deviceid"), "wallet", "0", "win_amount", "0",
                    "email", "", "otp", String.valueOf(1000 + random.nextInt(9000)));
            // Own code: up to four letters of the name and the id, e.g. RAVI01
            String letters = arg(p, "name").toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z]", "");
            String code = (letters.isEmpty() ? "USER" : letters.substring(0, Math.min(4, letters.length())))
                    + (id < 10 ? "0" : "") + id;
            while (find(users, "ownreferal", code) != null) {
                code += random.nextInt(10);
            }
            users.put(user.put("ownreferal", code).put("verified", false));
            System.out.println("OTP for " + mobile + ": " + user.getString("otp")); // stands in for the SMS
            return res("1");
        } else if (status.equals("verifyOTP")) {
            if (user == null || arg(p, "otp").isEmpty() || !arg(p, "otp").equals(user.optString("otp"))) {
                return res("-1");
            }
            if (!user.optBoolean("verified")) {
                user.put("verified", true).put("wallet", "0");
                addTo(user, "wallet", number(data.optString("signup_bonus")), "add", "Signup Bonus", "null", "Success");
            }
            return res("1").put("data", pick(user, "id", "name", "mobile_no", "ownreferal", "usedreferal", "deviceid"));
        } else if (status.equals("set") && user != null) {
            user.put("password", arg(p, "newpassword"));
            return res("1");
        }
        // status=verify only tells whether the mobile is registered
        return res(status.equals("verify") && user != null ? "1" : "-1");
    }

    private JSONObject placeBid(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject game = find(data.getJSONArray("games"), "game_id", arg(p, "gameid"));
        if (game == null || !game.optString("isPlay").equals("1")) {
            return res("-2");
        }
        double total = number(arg(p, "total_amount"));
        if (user == null || total <= 0 || number(user.optString("wallet")) < total) {
            return res("-1");
        }
        addTo(user, "wallet", -total, "withdraw", "Bid", "null", "Success");
        String date = now();
        JSONObject bid = obj("id", String.valueOf(bids.size() + 1), "userid", user.getString("id"), "total_amount", fmt(total),
                "available_balance", user.getString("wallet"), "date", date);
        copy(bid, game, "game_name", "start_time", "end_time");
        bids.add(copy(bid, new JSONObject(p), "game_category", "number", "amount"));

        // The owner of the code the bidder signed up with earns a share
        JSONObject owner = find(users, "ownreferal", user.optString("usedreferal"));
        if (owner != null) {
            double share = total * number(data.optString("commission_percent")) / 100;
            commissions.add(obj("id", String.valueOf(commissions.size() + 1), "code", owner.getString("ownreferal"),
                    "amount", fmt(share), "date", date));
        }
        return res("1").put("wallet", user.getString("wallet"));
    }

    private JSONObject amounts(JSONObject user, String code) throws JSONException {
        if (user == null) {
            return obj("wallet", "0", "commission", "0", "win_amount", "0");
        }
        return pick(user, "wallet", "win_amount").put("commission", fmt(commission(user, code)));
    }

    // Earned through the code (the user's own when none is given) minus what the user withdrew from commission
    private double commission(JSONObject user, String code) throws JSONException {
        double total = 0;
        for (JSONObject c : commissions) {
            if (c.getString("code").equals(code.isEmpty() ? user.optString("ownreferal") : code)) {
                total += number(c.getString("amount"));
            }
        }
        for (JSONObject s : statements) {
            if (s.getString("userid").equals(user.getString("id")) && s.getString("stmt_reason").equals("Withdraw Commission")) {
                total -= number(s.getString("amount"));
            }
        }
        return total;
    }

    // addMoneyRequest (a request: checks the device and verification) or addInWallet (paid online)
    private String addMoney(JSONObject user, Map<String, String> p, boolean request) throws JSONException {
        double amount = number(arg(p, "amount"));
        if (user == null || amount <= 0) {
            return "0";
        }
        String refusal = request ? refused(user, p) : null;
        if (refusal != null) {
            return refusal;
        }
        addTo(user, "wallet", amount, "add", request ? "Add Money" : "Wallet Topup",
                payName("wallet_pay_types", arg(p, "payment_type")), "Success");
        return "1";
    }

    private JSONObject addGiftCard(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject card = find(data.getJSONArray("gift_cards"), "id", arg(p, "gift_card_id").trim().toUpperCase(Locale.ENGLISH));
        if (card == null) {
            return res("-2");
        }
        if (card.optBoolean("used")) {
            return res("-1");
        }
        if (user == null) {
            return res("0");
        }
        card.put("used", true);
        addTo(user, "wallet", number(card.getString("amount")), "add", "Gift Card",
                payName("wallet_pay_types", arg(p, "payment_type")), "Success");
        return res("1").put("amount", fmt(number(card.getString("amount"))));
    }

    // statementid 4 takes from commission, 10 from the win amount; the request waits for the admin
    private String withdraw(JSONObject user, Map<String, String> p) throws JSONException {
        if (user == null) {
            return "0";
        }
        String refusal = refused(user, p);
        if (refusal != null) {
            return refusal;
        }
        double amount = number(arg(p, "amount"));
        boolean fromCommission = arg(p, "statementid").equals("4");
        double balance = fromCommission ? commission(user, "") : number(user.optString("win_amount"));
        if (amount <= 0 || !(fromCommission || arg(p, "statementid").equals("10")) || balance + 0.001 < amount) {
            return "0";
        }
        // Commission is computed from the entries and this statement, so only the win amount is kept on the user
        addTo(user, fromCommission ? null : "win_amount", -amount, "withdraw",
                fromCommission ? "Withdraw Commission" : "Withdraw Win Amount",
                payName("withdraw_pay_types", arg(p, "payment_type")), "Pending");
        return "1";
    }

    // Changes the user's balance (key, if any) by amount and records the movement in the statement
    private void addTo(JSONObject user, String key, double amount, String type, String reason, String payType,
            String status) throws JSONException {
        if (key != null) {
            user.put(key, fmt(number(user.optString(key, "0")) + amount));
        }
        statements.add(obj("id", String.valueOf(statements.size() + 1), "userid", user.getString("id"),
                "amount", fmt(Math.abs(amount)), "type", type, "reason", "", "stmt_reason", reason, "pay_type", payType,
                "stmt_status", status, "date", now()));
    }

    // -3 for another device (only a different, non-empty stored device id counts), -2 for an unverified user, else null
    private static String refused(JSONObject user, Map<String, String> p) {
        String device = user.optString("deviceid");
        if (!device.isEmpty() && !device.equals(arg(p, "deviceid"))) {
            return "-3";
        }
        return user.optBoolean("verified") ? null : "-2";
    }

    // The payment type's name, or the text "null" when there is none
    private String payName(String kind, String id) throws JSONException {
        JSONObject type = find(data.getJSONArray(kind), "id", id);
        return type == null ? "null" : type.getString("payment_type");
    }

    // The first entry whose key has the (non-empty) value
    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length() && !value.isEmpty(); i++) {
            if (list.optJSONObject(i).optString(key).equals(value)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private String now() {
        return dateFormat.format(new Date());
    }

    private static String arg(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static JSONObject res(String code) throws JSONException {
        return obj("result", code);
    }

    private static JSONObject wrap(String key, Object value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    // A JSON object from key, value pairs
    private static JSONObject obj(String... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    // Puts the keys of from (or "" when from is null) into o, as strings
    private static JSONObject copy(JSONObject o, JSONObject from, String... keys) throws JSONException {
        for (String key : keys) {
            o.put(key, from == null ? "" : from.optString(key));
        }
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        return copy(new JSONObject(), from, keys);
    }

    // Picked copies numbered from 1 (the id), for lists from the data file
    private static JSONArray numbered(JSONArray from, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; from != null && i < from.length(); i++) {
            out.put(copy(obj("id", String.valueOf(i + 1)), from.getJSONObject(i), keys));
        }
        return out;
    }

    // Picked copies of the entries whose key has the value, newest first
    private static JSONArray newestFirst(List<JSONObject> from, String key, String value, String... keys)
            throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = from.size() - 1; i >= 0; i--) {
            if (from.get(i).getString(key).equals(value)) {
                out.put(pick(from.get(i), keys));
            }
        }
        return out;
    }

    // An amount, or -1 when it is not a number
    private static double number(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isInfinite(d) || Double.isNaN(d) ? -1 : d;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // 500 rather than 500.0, rounded to paise
    private static String fmt(double d) {
        return BigDecimal.valueOf(Math.round(d * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
