/*
 * Concatenates two object arrays into a new array whose component type is returnType. A null input
 * counts as empty, so concat(["a"], null, String.class) gives a one-element String array.
 */
package com.talletia.zdm.util.idgen;

import java.lang.reflect.Array;

public class ArrayUtils {
	/**
	 * 返回连接后的数组
	 * 
	 * @param array
	 *            目标数组
	 * @param concatValue
	 *            连接数组
	 * @param returnType
	 *            返回数据的类型
	 */
	public static Object concat(Object[] array, Object[] concatValue,
			Class returnType) {
		int length = 0;
		if (null != array) {
			length += array.length;
		}
		if (null != concatValue) {
			length += concatValue.length;
		}
		// If an element is not an instance of returnType, System.arraycopy throws
		// ArrayStoreException.
		Object result = Array.newInstance(returnType, length);
		int length1 = 0;
		if (null != array) {
			System.arraycopy(array, 0, result, 0, array.length);
			length1 = array.length;
		}
		if (null != concatValue) {
			System.arraycopy(concatValue, 0, result, length1,
					concatValue.length);
		}
		return result;

	}
}
