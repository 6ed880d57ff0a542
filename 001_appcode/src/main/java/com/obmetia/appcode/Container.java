/*
 * Process-wide holder of one Container that runs named background jobs and keeps a shared object
 * cache. The first getContainer call installs a DefaultContainer unless setContainer ran earlier.
 */
package com.obmetia.appcode;

public abstract class Container {
	private static Container container;
	
	public static synchronized Container getContainer() {
		if(container == null)
			setContainer(new DefaultContainer());
		return container;
	}
	
	/**
	 * Passing null makes the next getContainer call create a fresh DefaultContainer.
	 */
	public static synchronized void setContainer(Container con) {
		container = con;
	}
	
	public abstract String submitJob(String id, Runnable job);
	public abstract boolean isRunning(String id);
	
	public abstract void putCache(String id, Object obj);
	public abstract Object getCache(String id);
}
