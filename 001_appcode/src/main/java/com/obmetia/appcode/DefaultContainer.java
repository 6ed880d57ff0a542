package com.obmetia.appcode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultContainer extends Container {
	
	Map<String, Thread> runningThread = Collections.synchronizedMap(new HashMap<String, Thread>());
	Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());
	
	@Override
	public String submitJob(String id, Runnable run) {
		// The thread is named after the job id. A second job with the same id replaces the earlier
		// map entry, and the earlier job's end no longer removes it.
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
			// The id goes once the job ends, whether it returns or throws, unless a later job took it.
			try {
				r.run();
			} finally {
				runningThread.remove(id, Thread.currentThread());
			}
		}
	}
	
	@Override
	public boolean isRunning(String id) {
		// True from submission until the latest job under this id ends.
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
