/*
 * Replacement server (stand-in): its data. Every stubs/seed/*.json file is an object of named tables
 * (arrays of objects); the tables of all files are merged and kept in memory, so what a request
 * stores (an order, a comment) is what the next request lists.
 */
package com.meldadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class SeedData {
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();

    /** Reads stubs/seed/*.json (or the folder named by the system property meldadex.seed). */
    public static SeedData load() throws IOException {
        SeedData data = new SeedData();
        data.reload();
        return data;
    }

    /** Drops what requests stored and reads the seed files again (a fresh server's data). */
    public void reload() throws IOException {
        for (List<JsonObject> rows : tables.values()) {
            rows.clear();
        }
        File dir = new File(System.getProperty("meldadex.seed", "stubs/seed"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed folder " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            JsonObject root = JsonParser.parseString(
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    /** The rows of a table (created empty when absent); callers synchronise on the list to change it. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** The rows that match, as a JSON array (copies of the rows' references). */
    public JsonArray where(String name, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        List<JsonObject> rows = table(name);
        synchronized (rows) {
            for (JsonObject row : rows) {
                if (test.test(row)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JsonObject find(String name, String field, String value) {
        List<JsonObject> rows = table(name);
        synchronized (rows) {
            for (JsonObject row : rows) {
                if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The row of the table with that id, or the failure "内容不存在". */
    public JsonObject need(String name, String id) throws StubServer.ApiError {
        JsonObject row = id == null ? null : find(name, "id", id);
        if (row == null) {
            throw new StubServer.ApiError("4004", "内容不存在");
        }
        return row;
    }

    /**
     * Sets a link row (a like, a follow, a reminder: the fields given as name, value pairs) on or off: removes the
     * rows holding those values and, when on, inserts one. Returns the added row (for extra fields), else null.
     */
    public JsonObject toggle(String name, boolean on, String... fields) {
        List<JsonObject> rows = table(name);
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        synchronized (rows) {
            rows.removeIf(r -> row.entrySet().stream().allMatch(f -> r.has(f.getKey()) && !r.get(f.getKey()).isJsonNull()
                    && r.get(f.getKey()).getAsString().equals(f.getValue().getAsString())));
            if (on) {
                insert(name, row);
            }
        }
        return on ? row : null;
    }

    /** Adds a row with the next numeric "id" of the table and returns it. */
    public JsonObject insert(String name, JsonObject row) {
        List<JsonObject> rows = table(name);
        synchronized (rows) {
            long max = 0;
            for (JsonObject r : rows) {
                if (r.has("id")) {
                    try {
                        max = Math.max(max, r.get("id").getAsLong());
                    } catch (RuntimeException ignored) {
                        // a non-numeric id takes no part in numbering
                    }
                }
            }
            row.addProperty("id", max + 1);
            rows.add(row);
        }
        return row;
    }

    /** A field as text ("" when the row or the field is absent or null; objects and arrays as JSON). */
    public static String text(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a whole number (a decimal cut to its whole part), 0 when it is absent or not a number. */
    public static long num(JsonObject row, String field) {
        try {
            return (long) Double.parseDouble(text(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page (page, pageSize from the request) of the rows as an AbstractList. */
    public static JsonObject page(StubServer.Request req, JsonArray rows) {
        int size = req.intParam("pageSize", 10);
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray doc = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            doc.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("pageSize", size);
        out.addProperty("totalRows", rows.size());
        out.addProperty("isEnd", page * size >= rows.size() ? 1 : 0);
        out.addProperty("nextPage", page + 1);
        out.addProperty("pid", "p" + page);
        out.add("doc", doc);
        return out;
    }
}
