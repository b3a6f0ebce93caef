package com.pelrofen.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads properties files from the classpath
 */
public class PropertiesManager {
    private final static PropertiesManager instance = new PropertiesManager();

    private PropertiesManager() {}

    public static PropertiesManager getInstance() {
        return instance;
    }

    /**
     * Loads the resource name + ".properties" beside the owner class. No such resource gives
     * empty properties.
     */
    public Properties getProperties(Class owner, String name) {
        Properties properties = new Properties();
        InputStream in = owner.getResourceAsStream(name + ".properties");
        if (in == null)
            return properties;
        try {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name + ".properties: " + e.getMessage());
        }
        return properties;
    }
}
