package de.pelsavia.framework.core.config;

import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.utility.BasicClass;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * Fetches the app config from the back end and loads the stored config.
 */
public class AppConfigHandler extends BasicClass {

    /**
     * @return the downloaded config JSON
     * @throws IOException when the back end gave none
     */
    public String getAndroidConfig(ConfigWebService configWebService) throws IOException {
        String config = configWebService.fetch();
        // A missing answer becomes an IOException, so callers handle one failure path.
        if (config == null) {
            throw new IOException("Die Android-Config konnte nicht geladen werden");
        }
        return config;
    }

    /**
     * Loads the stored config into FcmsProperties and FcmsConfig.
     *
     * @return the stored config JSON, null when none is stored
     */
    public String load() throws IOException, JSONException {
        AndroidConfigDirFactory configDirFactory = new AndroidConfigDirFactory();
        File file = new File(configDirFactory.getPathToProperties());
        // No stored config is not thrown: on a first start the caller gets null.
        if (!file.isFile()) {
            getLogger().error("Es ist keine Config gespeichert: " + file);
            return null;
        }
        // The file size is read once; if the file is shorter when read, readFully throws
        // EOFException.
        byte[] content = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(content);
        }
        String config = new String(content, StandardCharsets.UTF_8);
        // The properties are replaced only after FcmsConfig.initialize returns; if it throws, the
        // earlier properties stay.
        FcmsConfig.initialize(config);
        configDirFactory.storeConfigToProperties(FcmsProperties.getInstance(), config);
        return config;
    }
}
