package com.lanraro.quiz.commons.view;

/**
 * Base contract of every quiz screen: a loading state and a short message.
 */
public interface PropertyView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
