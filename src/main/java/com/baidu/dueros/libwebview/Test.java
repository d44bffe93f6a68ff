/*
 * Declares an empty public class with no fields or behaviour.
 */
package com.baidu.dueros.libwebview;

public class Test {
}
