/*
 * Contract for the OTP screen's presenter: OTP check and profile upload.
 */
package com.lanraro.quiz.screens.userotp;

public interface UserOTPPresenter {
    void verifyOTP(String Otp);
    void saveUserDetails(String student_id, String quiz_id, String filePath);
}
