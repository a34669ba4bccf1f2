package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Builds the "application" block: the app's package and version. The measurement graph of this
 * build does not use it.
 */
public class ApplicationInfoBuilder {

    private final Context context;

    @Inject
    public ApplicationInfoBuilder(Context context) {
        this.context = context;
    }

    public Map<String, Object> build() {
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("packageName", context.getPackageName());
        try {
            // Flag 0 asks for no extra package info. versionName is null when the manifest sets
            // none, and then the key is left out.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null) application.put("versionName", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always there; without its info the block just has no version.
        }
        return application;
    }
}
