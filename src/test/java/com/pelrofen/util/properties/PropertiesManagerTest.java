/*
 * Reads the PropertiesManagerTest properties resource stored beside this class, and expects an
 * empty result for a name that has no resource.
 */
package com.pelrofen.util.properties;

import java.util.Properties;

import junit.framework.TestCase;

public class PropertiesManagerTest extends TestCase {

    public void testReadsTheFileBesideTheOwner() {
        Properties properties = PropertiesManager.getInstance().getProperties(getClass(), "PropertiesManagerTest");
        assertEquals("fr_FR", properties.getProperty("locale"));
        assertEquals("http://localhost:9090", properties.getProperty("URLPrefix"));
        assertTrue(PropertiesManager.getInstance().getProperties(getClass(), "Missing").isEmpty());
    }
}
