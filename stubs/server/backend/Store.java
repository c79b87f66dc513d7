package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's state, in memory: tables of JSON records (users, cars, carts, orders, bills,
 * wallets …), first filled from the seed data file, then changed by the calls.
 */
public class Store {

    /** The seed data: every .json file of this folder, each a set of tables; tables of the same name join. */
    public static final String SEED = "stubs/server/seed";

    private final Map<String, JSONArray> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    String origin = "";

    /** The seed data, with {origin} standing for this server's http://host:port. */
    static Store seeded(String origin) throws IOException, JSONException {
        Store store = new Store();
        store.origin = origin;
        File[] files = new File(SEED).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONObject seed = new JSONObject(text.replace("{origin}", origin));
            Iterator<String> names = seed.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    store.table(name).put(rows.get(i));
                }
            }
        }
        return store;
    }

    /** Synchronized like the server's calls: a test's look-up may add an empty table while a call reads them all. */
    public synchronized JSONArray table(String name) {
        JSONArray table = tables.get(name);
        if (table == null) {
            table = new JSONArray();
            tables.put(name, table);
        }
        return table;
    }

    public List<JSONObject> rows(String name) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray table = table(name);
        for (int i = 0; i < table.length(); i++) {
            rows.add(table.getJSONObject(i));
        }
        return rows;
    }

    /** Rows whose key holds the value (compared as text). */
    public List<JSONObject> where(String name, String key, Object value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(name)) {
            if (String.valueOf(value).equals(row.optString(key))) {
                found.add(row);
            }
        }
        return found;
    }

    public JSONObject find(String name, String key, Object value) throws JSONException {
        List<JSONObject> found = where(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JSONObject get(String name, String key, Object value, String what) throws ApiError, JSONException {
        JSONObject row = find(name, key, value);
        if (row == null) {
            throw new ApiError(what + "不存在");
        }
        return row;
    }

    public JSONObject insert(String name, JSONObject row) {
        table(name).put(row);
        return row;
    }

    public void delete(String name, JSONObject row) throws JSONException {
        JSONArray table = table(name);
        for (int i = 0; i < table.length(); i++) {
            if (table.get(i) == row) {
                table.remove(i);
                return;
            }
        }
    }

    /** An id that no record holds yet. */
    public String newId(String prefix) {
        String id;
        do {
            id = prefix + (nextId++);
        } while (tables.toString().contains("\"" + id + "\""));
        return id;
    }

    // ---- users and sessions

    public String login(JSONObject user) throws JSONException {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user.getString("Pid"));
        return token;
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    public JSONObject userByToken(String token) throws JSONException {
        String pid = tokens.get(token);
        return pid == null ? null : find("Users", "Pid", pid);
    }

    // ---- SMS codes (no SMS is sent: the code is printed so that a run can read it)

    public String issueSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public void checkSms(String phone, String code) throws ApiError {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new ApiError("验证码错误");
        }
    }

    // ---- uploaded files and pages

    /** Keeps an uploaded file and gives the URL it is served at. */
    public String keepUpload(byte[] data) {
        String name = newId("f") + ".jpg";
        uploads.put("/files/" + name, data);
        return origin + "/files/" + name;
    }

    public byte[] upload(String path) {
        return uploads.get(path);
    }

    String page(String path) throws JSONException {
        JSONObject page = find("Pages", "Path", path);
        return page == null ? null : page.getString("Html");
    }
}
