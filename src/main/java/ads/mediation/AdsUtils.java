package ads.mediation;

public class AdsUtils {
	/**
	 * Compares two byte arrays element by element, then by length: 0 when equal. A null array
	 * sorts before any other.
	 */
	public static int compare(byte[] a, byte[] b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		int n = Math.min(a.length, b.length);
		for (int i = 0; i < n; i++) {
			if (a[i] != b[i]) {
				return a[i] - b[i];
			}
		}
		return a.length - b.length;
	}
}
