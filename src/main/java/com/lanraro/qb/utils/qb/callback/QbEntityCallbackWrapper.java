/*
 * Declares a generic class over type T that has no fields or methods.
 */
package com.lanraro.qb.utils.qb.callback;

public class QbEntityCallbackWrapper<T> {
}
