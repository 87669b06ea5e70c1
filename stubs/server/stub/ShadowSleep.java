package stub;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host side of the tests and the start: under Robolectric, SystemClock.sleep only moves the fake
 * clock on and returns at once, so a thread that sleeps in a loop spins. This shadow makes the
 * calling thread wait until the fake clock, moved on by the test or the start, reaches its wake
 * time, as a device's clock would.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long ms) {
		long wake = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < wake) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
