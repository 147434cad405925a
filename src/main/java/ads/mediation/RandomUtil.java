package ads.mediation;

import java.util.Random;

/**
 * Shared random source. Every method gives 0 when n <= 0.
 */
public class RandomUtil {
	private static final Random random = new Random();

	/** A value in [0, n). */
	public static int random(int n) {
		return n <= 0 ? 0 : random.nextInt(n);
	}

	/** A value in [0, n). */
	public static int nextInt(int n) {
		return random(n);
	}

	/** A value in [0, n). */
	public static int randomBelow(int n) {
		return random(n);
	}

	/** A value in [0, n]. */
	public static int randomAtMost(int n) {
		return n <= 0 ? 0 : random.nextInt(n + 1);
	}
}
