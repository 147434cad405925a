package ads.mediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the distinct indices that the house banner and the exit dialog lay out.
 */
public class GridLayout {
	/**
	 * Returns count distinct random values in [min, max], or null when the range holds fewer than
	 * count values.
	 */
	public static int[] computeLayout(int min, int max, int count) {
		if (count < 0 || max - min + 1 < count) {
			return null;
		}
		List<Integer> values = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			values.add(i);
		}
		Collections.shuffle(values);
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = values.get(i);
		}
		return result;
	}
}
