/*
 * Concatenates two object arrays into a new array of a caller-given component type, treating a
 * null input as an empty one.
 */
package com.talletia.zdm.engine.util;

import java.lang.reflect.Array;

public class ArrayUtils {

	public ArrayUtils() {
	}

	public static Object mergeArrays(Object[] first, Object[] second,
			Class<?> componentType) {

		int firstLength = 0;

		if (first != null) {
			firstLength += first.length;
		}

		if (second != null) {
			firstLength += second.length;
		}

		// Every element must be storable as componentType, or System.arraycopy throws
		// ArrayStoreException.
		Object newArray = Array.newInstance(componentType, firstLength);

		int base = 0;

		if (first != null) {
			System.arraycopy(first, 0, newArray, base, first.length);
			// base marks where the second block starts; with lengths 2 and 3, the second array
			// fills indices 2 to 4.
			base += first.length;
		}

		if (second != null) {
			System.arraycopy(second, 0, newArray, base, second.length);
		}

		return newArray;
	}

}
