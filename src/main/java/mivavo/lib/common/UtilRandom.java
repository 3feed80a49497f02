/*
 * Draws random ints from an inclusive range. The overloads keep redrawing until the result differs
 * from one, two or three excluded values.
 */
package mivavo.lib.common;

public class UtilRandom {
	/**
	 * At least one value in [min, max] must not be excluded, or the loop never returns.
	 */
	public static int getRandomIndex(int i1, int min, int max) {
		while (true) {
			int index = random(min, max);
			if (index == i1) {

			} else {
				return index;
			}
		}
	}

	public static int getRandomIndex(int i1, int i2, int min, int max) {
		while (true) {
			int index = random(min, max);
			if (index == i1 || index == i2) {

			} else {
				return index;
			}
		}
	}

	public static int getRandomIndex(int i1, int i2, int i3, int min, int max) {
		while (true) {
			int index = random(min, max);
			if (index == i1 || index == i2 || index == i3) {

			} else {
				return index;
			}
		}
	}

	// auto random index
	public static int random(int min, int max) {
		int ranIndex;
		// Throws away 0 to 99 values, depending on the clock, before the real draw.
		for (int i = 0; i < System.currentTimeMillis() % 100; i++) {
			Math.random();
		}
		// Scales to max - min + 1 slots and clamps into [min, max]; for example, min 2 and max 5
		// gives 2 through 5.
		ranIndex = (int) (Math.random() * (max - min + 1) + min);
		if (ranIndex > max) {
			ranIndex = max;
		}
		if (ranIndex < min) {
			ranIndex = min;
		}
		return ranIndex;
	}
}
