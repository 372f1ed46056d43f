/*
 * Callback contract that pairs a typed success result with an error exception.
 */
package com.lanraro.quiz.commons.services;

public interface ResultReceiverCallBack<T> {
    public void onSuccess(T resultData);
    public void onError(Exception error);
}
