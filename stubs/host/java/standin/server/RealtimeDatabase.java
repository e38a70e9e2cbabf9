/*
 * Stand-in for the data of the Firebase realtime database behind its REST API: one JSON tree, a
 * node addressed by its path, written by PUT (set), PATCH (update the named children), POST (a new
 * child under a generated key) and DELETE, read by GET. Writing null removes a node, and a node
 * left without children disappears, as in the real database. Held in memory by StandInServer.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RealtimeDatabase {

    private final JsonObject mRoot = new JsonObject();
    private long mPushCount = 0;

    /** The node at the path, or null. */
    synchronized JsonElement get(List<String> path) {
        JsonElement node = mRoot;
        for (String key : path) {
            if (!node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
            if (node == null) return null;
        }
        return node.deepCopy();
    }

    synchronized void set(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            for (String key : new ArrayList<>(mRoot.keySet())) mRoot.remove(key);
            if (value != null && value.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) mRoot.add(e.getKey(), e.getValue().deepCopy());
            }
            return;
        }
        if (value == null || value.isJsonNull()) {
            remove(mRoot, path, 0);
            return;
        }
        JsonObject parent = mRoot;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement child = parent.get(key);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(key, child);
            }
            parent = child.getAsJsonObject();
        }
        parent.add(path.get(path.size() - 1), value.deepCopy());
    }

    /** Each key of the update may itself be a path below the node ("a/b"). */
    synchronized void update(List<String> path, JsonObject children) {
        for (Map.Entry<String, JsonElement> e : children.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(StandInServer.segments(e.getKey()));
            set(childPath, e.getValue());
        }
    }

    /** Keys sort in the order of their pushing, like the database's own push ids. */
    synchronized String push(List<String> path, JsonElement value) {
        String key = String.format("-N%016x%04d", System.currentTimeMillis(), mPushCount++ % 10000);
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        set(childPath, value);
        return key;
    }

    /** Removes the node and every parent it leaves empty. */
    private static void remove(JsonObject parent, List<String> path, int index) {
        JsonElement child = parent.get(path.get(index));
        if (child == null) return;
        if (index == path.size() - 1) {
            parent.remove(path.get(index));
            return;
        }
        if (!child.isJsonObject()) return;
        remove(child.getAsJsonObject(), path, index + 1);
        if (child.getAsJsonObject().size() == 0) parent.remove(path.get(index));
    }

    static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }
}
