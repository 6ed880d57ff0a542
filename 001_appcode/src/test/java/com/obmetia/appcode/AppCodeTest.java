/*
 * Checks the plug-in contract from both sides: a nested AppCode class keeps the Context given to
 * setContext and answers greet from its properties, and a second test reads that class's
 * annotations by reflection, as a host would. The first test expects later additions to a context
 * to replace earlier values.
 */
package com.obmetia.appcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmetia.appcode.annotations.AppCodeApiName;
import com.obmetia.appcode.annotations.AppCodeFunction;
import com.obmetia.appcode.annotations.AppCodeParameter;
import com.obmetia.appcode.annotations.RequestMethod;

import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.Test;

public class AppCodeTest {

	@AppCodeApiName(name = "greeting")
	public static class GreetingApi implements AppCode {
		Context ctx;
		boolean open;

		public void setContext(Context ctx) {
			this.ctx = ctx;
		}

		public void open() {
			open = true;
		}

		public void close() {
			open = false;
		}

		@AppCodeFunction(name = "greet", type = "String", parameterName = "name")
		public String greet(@AppCodeParameter(name = "name", type = "String") String name) {
			// Needs setContext first: with no context ctx is null and this throws
			// NullPointerException.
			return ctx.getPropertyAsString("greeting") + ", " + name;
		}
	}

	@Test
	public void contextReachesThePlugin() {
		Properties props = new Properties();
		props.setProperty("greeting", "Hello");
		Context ctx = Context.buildContext(props);
		ctx.setProperty("count", 2);
		Properties more = new Properties();
		more.setProperty("greeting", "Hi");
		ctx.addAll(more);

		GreetingApi api = new GreetingApi();
		api.setContext(ctx);
		api.open();
		assertTrue(api.open);
		// Hi rather than Hello, because addAll replaced the value that buildContext started from.
		assertEquals("Hi, Ada", api.greet("Ada"));
		assertEquals(2, ctx.getProperty("count"));
		// The merge also shows in props, so the test expects the context to share the Properties
		// given to buildContext rather than copy them.
		assertEquals("Hi", props.getProperty("greeting"));
		// A missing key gives the text null from getPropertyAsString, not a null reference.
		assertEquals("null", ctx.getPropertyAsString("missing"));
		assertNull(new Context().getProperty("greeting"));
		api.close();
	}

	@Test
	public void hostReadsTheApiAtRunTime() throws Exception {
		assertEquals("greeting", GreetingApi.class.getAnnotation(AppCodeApiName.class).name());
		Method greet = GreetingApi.class.getMethod("greet", String.class);
		AppCodeFunction function = greet.getAnnotation(AppCodeFunction.class);
		assertEquals("greet", function.name());
		// The annotation above leaves method unset, so this checks that it defaults to POST alone.
		assertArrayEquals(new RequestMethod[] { RequestMethod.POST }, function.method());
		// [0][0] is the first annotation of the first parameter, which works because name carries
		// only this one.
		AppCodeParameter parameter = (AppCodeParameter) greet.getParameterAnnotations()[0][0];
		assertEquals("name", parameter.name());
	}
}
