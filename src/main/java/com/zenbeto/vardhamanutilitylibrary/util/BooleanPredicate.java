/*
 * Single-method test over a primitive boolean, usable as a lambda.
 */
package com.zenbeto.vardhamanutilitylibrary.util;

public interface BooleanPredicate {
    boolean test(boolean value);
}
