package com.pelrofen.test.junit;

import junit.framework.TestCase;

/**
 * Base class for the project's JUnit test cases
 */
public abstract class PelrofenTestCase extends TestCase {

    public PelrofenTestCase(String name) {
        super(name);
    }
}
