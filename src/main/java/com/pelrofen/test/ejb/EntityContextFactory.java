package com.pelrofen.test.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.EntityContext;

public class EntityContextFactory {
    private final static EntityContextFactory instance = new EntityContextFactory();
    
    private EntityContextFactory() {}

	// answers getPrimaryKey() with the given key, equals and hashCode by identity, other boolean
	// calls with false and every other call with null
	class EntityContextInvocationHandler implements InvocationHandler {
	  private Object key = null;
	  EntityContextInvocationHandler(Object key) {
	    this.key = key;
	  }
	    
	  public Object invoke(Object proxy, Method method, Object[] args) {
	    Object result = null;
	    if ("getPrimaryKey".equals(method.getName())
				&& (args == null || args.length == 0))
	    	result = key;
	    else if ("equals".equals(method.getName()) && args != null && args.length == 1)
	    	result = Boolean.valueOf(proxy == args[0]);
	    else if ("hashCode".equals(method.getName()) && (args == null || args.length == 0))
	    	result = Integer.valueOf(System.identityHashCode(proxy));
	    else if (method.getReturnType() == Boolean.TYPE)
	    	result = Boolean.FALSE;
	    return result;
	  }
	}  

	public EntityContext createEntityContext(Object key) {
	  // The proxy implements only EntityContext. It is defined in this factory's class loader, so
	  // that loader must be able to see javax.ejb.
	  return (EntityContext) Proxy.newProxyInstance(
		getClass().getClassLoader(), new Class[] {EntityContext.class},
		new EntityContextInvocationHandler(key));
	}
    
    public static EntityContextFactory instance() {
        return instance;
    }
}
