package com.obmetia.appcode;

import java.util.HashMap;
import java.util.Map;

public class DefaultContainer extends Container {
	
	Map<String, Thread> runningThread = new HashMap<String, Thread>();
	Map<String, Object> cache = new HashMap<String, Object>();
	
	@Override
	public String submitJob(String id, Runnable run) {
		// The thread is named after the job id. A second job with the same id replaces the earlier
		// map entry.
		Thread t = new Thread(new RunnableDecorator(id, run), id);
		runningThread.put(id, t);
		t.start();
		
		return id;
	}

	// Removes the job from the running set once it has finished
	class RunnableDecorator implements Runnable {
		Runnable r;
		String id;
		public RunnableDecorator(String id, Runnable r) {
			this.r = r;
			this.id = id;
		}
		
		@Override
		public void run() {
			// The id goes once the job ends, whether it returns or throws.
			try {
				r.run();
			} finally {
				runningThread.remove(id);
			}
		}
	}
	
	@Override
	public boolean isRunning(String id) {
		// True from submission until the first job under this id ends.
		return runningThread.containsKey(id);
	}

	@Override
	public void putCache(String id, Object val) {
		cache.put(id, val);
	}

	@Override
	public Object getCache(String id) {
		return cache.get(id);
	}

}
