/*
 * Screen callbacks for the OTP flow, added to PropertyView's loading and message calls.
 */
package com.lanraro.quiz.screens.userotp;

import com.lanraro.quiz.commons.view.PropertyView;

public interface UserOTPView extends PropertyView {
    void onOTPVerified();
    void onUserDetailSave();
}
