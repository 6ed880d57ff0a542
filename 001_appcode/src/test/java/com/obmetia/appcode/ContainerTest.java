/*
 * Tests the job container: a job submitted under an id runs apart from the caller, isRunning
 * reports the id until its job ends, and a cache keyed by id holds values. Latches hold each job
 * until the test releases it, so a job is known to be running when that is asserted.
 * waitWhileRunning then polls for the end before the closing assertion.
 */
package com.obmetia.appcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class ContainerTest {

	private static void waitWhileRunning(Container container, String id) throws InterruptedException {
		// Bounded poll of at most 500 × 10 ms, about five seconds; a job still running afterwards
		// fails the following assertFalse instead of hanging the test.
		for (int i = 0; i < 500 && container.isRunning(id); i++)
			Thread.sleep(10);
	}

	private static Runnable awaiting(CountDownLatch release) {
		return () -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				// Wrapped in an unchecked exception because Runnable.run cannot throw
				// InterruptedException.
				throw new IllegalStateException(e);
			}
		};
	}

	@Test
	public void jobRunsByIdAndEnds() throws Exception {
		Container container = Container.getContainer();
		assertTrue(container instanceof DefaultContainer);
		CountDownLatch release = new CountDownLatch(1);
		// submitJob is expected to hand back the id it was given.
		assertEquals("job-1", container.submitJob("job-1", () -> {
			awaiting(release).run();
			// Written inside the job before it ends, so the cache already holds done once
			// waitWhileRunning returns.
			container.putCache("job-1", "done");
		}));
		// The latch has not been counted down yet, so the job cannot have ended and this check
		// cannot race.
		assertTrue(container.isRunning("job-1"));
		release.countDown();
		waitWhileRunning(container, "job-1");
		assertFalse(container.isRunning("job-1"));
		assertEquals("done", container.getCache("job-1"));
	}

	@Test
	public void failingJobIsNoLongerRunning() throws Exception {
		Container container = new DefaultContainer();
		container.submitJob("failing", () -> {
			// The thrown exception must still leave the id no longer running.
			throw new IllegalStateException("job failed on purpose");
		});
		waitWhileRunning(container, "failing");
		assertFalse(container.isRunning("failing"));
	}

	@Test
	public void laterJobUnderTheSameIdRunsOnWhenTheEarlierEnds() throws Exception {
		DefaultContainer container = new DefaultContainer();
		CountDownLatch releaseEarlier = new CountDownLatch(1);
		CountDownLatch releaseLater = new CountDownLatch(1);
		container.submitJob("same", awaiting(releaseEarlier));
		// Read from DefaultContainer's map in this package before the second submit, so the test
		// joins the earlier job's own thread.
		Thread earlier = container.runningThread.get("same");
		container.submitJob("same", awaiting(releaseLater));
		releaseEarlier.countDown();
		earlier.join();
		// The earlier job has ended, but the id must still count as running while the later job
		// waits on its latch.
		assertTrue(container.isRunning("same"));
		releaseLater.countDown();
		waitWhileRunning(container, "same");
		assertFalse(container.isRunning("same"));
	}

	@Test
	public void cacheKeepsObjectsById() {
		Container container = new DefaultContainer();
		Object value = new Object();
		container.putCache("a", value);
		assertSame(value, container.getCache("a"));
		// An id never put gives null.
		assertEquals(null, container.getCache("b"));
	}

	@Test
	public void setContainerReplacesTheDefault() {
		Container previous = Container.getContainer();
		Container other = new DefaultContainer();
		Container.setContainer(other);
		try {
			assertSame(other, Container.getContainer());
		} finally {
			// getContainer hands out one shared container, so the previous one is restored even on
			// failure, for other tests that use it.
			Container.setContainer(previous);
		}
	}
}
