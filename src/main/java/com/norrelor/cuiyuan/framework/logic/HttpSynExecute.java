/*
 * Declares an empty class with no fields or methods.
 */
package com.norrelor.cuiyuan.framework.logic;

public class HttpSynExecute{
}
