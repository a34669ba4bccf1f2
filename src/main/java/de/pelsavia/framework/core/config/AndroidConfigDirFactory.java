package de.pelsavia.framework.core.config;

import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.framework.utility.BasicClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the config JSON into the flat FcmsProperties and keeps it in the app's config dir.
 */
public class AndroidConfigDirFactory extends BasicClass {

    /**
     * Flattens the JSON into dotted keys: {"a":{"b":1},"c":[true]} gives a.b=1 and c.0=true; an
     * object or array is also kept under its own key as JSON text (a={"b":1}). Keys that hold dots
     * themselves ("offlineCache.expire") end up the same way.
     */
    public void storeConfigToProperties(FcmsProperties properties, String json) throws JSONException {
        Map<String, String> values = new HashMap<>();
        // The root must be a JSON object, otherwise JSONException. Its empty key keeps the root
        // itself out of the map.
        flatten("", new JSONObject(json), values);
        // Values and source are replaced together, so getSource always belongs to the current
        // values.
        properties.setValues(values, json);
    }

    /**
     * Writes the config JSON the properties were taken from to the given file.
     */
    public void syncPropertiesToDisk(FcmsProperties properties, String path) throws IOException {
        String source = properties.getSource();
        if (source == null) {
            throw new IOException("Es gibt keine Config zum Speichern");
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // The config dir is created on the first save.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Konnte das Config-Verzeichnis nicht anlegen: " + dir);
        }
        // Written next to the target first, so a broken write never replaces a working config.
        File temp = new File(dir, file.getName() + ".temp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(source.getBytes(StandardCharsets.UTF_8));
        }
        // If the rename fails, the old config stays and the temp file is left behind.
        if (!temp.renameTo(file)) {
            throw new IOException("Konnte die Config nicht speichern: " + file);
        }
    }

    /**
     * @return the file of the stored config in the app's files dir
     */
    public String getPathToProperties() {
        File dir = new File(ApplicationWrapper.getInstance().getFilesDir(), "config");
        return new File(dir, "android.json").getAbsolutePath();
    }

    private void flatten(String key, Object value, Map<String, String> values) throws JSONException {
        String prefix = key.isEmpty() ? "" : key + ".";
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String child = keys.next();
                // After the children, an object falls through and is also stored whole under its
                // own key.
                flatten(prefix + child, object.get(child), values);
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                flatten(prefix + i, array.get(i), values);
            }
        } else if (value == JSONObject.NULL) {
            // A JSON null gets no key at all, so it reads the same as a missing key ("null" from
            // getString, false from getBool).
            return;
        }
        if (!key.isEmpty()) {
            // Last put wins, so when a dotted key and a nested path give the same key, only one
            // value survives. Example: {"d":["a","b"]} gives d.0=a, d.1=b and d=["a","b"].
            values.put(key, value.toString());
        }
    }
}
