/*
 * One short example of the AppCode library: a small plug-in, and the host's part that drives it.
 * Run after the build: java -cp 001_appcode/target/classes examples/AppCodeExample.java [name=value ...]
 * The arguments override the plug-in's properties (price=2.50, stock=3).
 */
import com.obmetia.appcode.AppCode;
import com.obmetia.appcode.Container;
import com.obmetia.appcode.Context;
import com.obmetia.appcode.ErrorInformation;
import com.obmetia.appcode.SaveResult;
import com.obmetia.appcode.annotations.AppCodeApiName;
import com.obmetia.appcode.annotations.AppCodeFunction;
import com.obmetia.appcode.annotations.AppCodeParameter;

import java.lang.reflect.Method;
import java.util.Properties;

public class AppCodeExample {

	/**
	 * main reads orders from this annotation by reflection.
	 */
	@AppCodeApiName(name = "orders")
	public static class OrderApi implements AppCode {
		/**
		 * Set by setContext, which must come before order, or the reads below throw
		 * NullPointerException.
		 */
		private Context ctx;

		public void setContext(Context ctx) {
			this.ctx = ctx;
		}

		public void open() {
			System.out.println("open");
		}

		public void close() {
			System.out.println("close");
		}

		@AppCodeFunction(name = "order", type = "SaveResult", parameterName = "quantity")
		public SaveResult order(@AppCodeParameter(name = "quantity", type = "int") int quantity) {
			// Both values are read as text; a missing key gives the text null, and that, like any
			// override that is not a number, makes parsing throw.
			double price = Double.parseDouble(ctx.getPropertyAsString("price"));
			int stock = Integer.parseInt(ctx.getPropertyAsString("stock"));
			// Cached before the stock check, so it is set even when the order fails; with the
			// defaults, 2.50 × 4 gives 10.0.
			Container.getContainer().putCache("total", price * quantity);
			SaveResult result = new SaveResult();
			// With stock 3 and quantity 4, success is false and one STOCK error is added.
			result.success = quantity <= stock;
			if (!result.success) {
				result.addError(new ErrorInformation("STOCK", "only " + stock + " in stock", "stock", null));
			}
			return result;
		}
	}

	public static void main(String[] args) throws Exception {
		// The host reads the API's description at run time.
		System.out.println("API: " + OrderApi.class.getAnnotation(AppCodeApiName.class).name());
		Method function = OrderApi.class.getMethod("order", int.class);
		AppCodeParameter parameter = (AppCodeParameter) function.getParameterAnnotations()[0][0];
		System.out.println("Function: " + function.getAnnotation(AppCodeFunction.class).name() + "(" + parameter.name() + ")");

		Properties props = new Properties();
		props.setProperty("price", "2.50");
		props.setProperty("stock", "3");
		for (String arg : args) {
			// The limit 2 keeps any further = in the value; an argument with no = throws
			// ArrayIndexOutOfBoundsException on nameValue[1].
			String[] nameValue = arg.split("=", 2);
			props.setProperty(nameValue[0], nameValue[1]);
		}
		OrderApi api = new OrderApi();
		api.setContext(Context.buildContext(props));
		api.open();

		Container container = Container.getContainer();
		container.submitJob("order-1", () -> {
			try {
				// invoke boxes 4 and unboxes it for the int parameter; the result is stored under
				// the job's id so main can read it after the job ends.
				container.putCache("order-1", function.invoke(api, 4));
			} catch (ReflectiveOperationException e) {
				// InvocationTargetException from a throwing order is also a
				// ReflectiveOperationException; it is wrapped because Runnable cannot throw
				// checked exceptions.
				throw new IllegalStateException(e);
			}
		});
		while (container.isRunning("order-1")) {
			Thread.sleep(10);
		}
		System.out.println("Value: " + container.getCache("total"));
		// If the job threw, nothing was cached under order-1 and result is null.
		SaveResult result = (SaveResult) container.getCache("order-1");
		// With the defaults this prints success=false followed by ERROR:(STOCK) - only 3 in stock.
		System.out.println("SaveResult: success=" + result.success + " " + result);
		api.close();
	}
}
