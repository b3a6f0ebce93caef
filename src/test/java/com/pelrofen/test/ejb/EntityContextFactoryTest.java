/*
 * Checks that a context created for a key returns that key as its primary key and has no EJB
 * object.
 */
package com.pelrofen.test.ejb;

import javax.ejb.EntityContext;

import junit.framework.TestCase;

public class EntityContextFactoryTest extends TestCase {

    public void testContextAnswersItsKey() {
        EntityContext context = EntityContextFactory.instance().createEntityContext("key-1");
        assertEquals("key-1", context.getPrimaryKey());
        assertNull(context.getEJBObject());
    }
}
