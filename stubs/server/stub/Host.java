package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrono.mdw.service.BaseService;

import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: serves the stand-in web server to the app, and runs
 * the main looper while the app's requests are under way.
 */
public class Host {

	/** Starts a WebServer on a free port of 127.0.0.1 and points BaseService.WEBPATH at it. */
	public static WebServer serve() throws Exception {
		WebServer server = new WebServer(0);
		BaseService.WEBPATH = server.url();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
