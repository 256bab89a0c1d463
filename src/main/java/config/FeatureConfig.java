/*
 * The properties file is read again on every isEnabled call. A key is on only when its value is
 * "true" in any case, so a missing key or a read error means off.
 */
package config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The app's feature switches, read from the settings file config/features.properties. */
public class FeatureConfig {
    public static String openAdKey() {
        return "open_ad";
    }

    public boolean isEnabled(String key) {
        Properties features = new Properties();
        try (InputStream in = FeatureConfig.class.getResourceAsStream("/config/features.properties")) {
            features.load(in);
        } catch (IOException e) {
            return false;
        }
        return Boolean.parseBoolean(features.getProperty(key));
    }
}
