/*
 * Callback that receives an integer battery level from a broadcast receiver.
 */
package com.lanraro.quiz.commons.listeners;

public interface BatteryStatusListener {
    void batteryStatus(int percentage);
}
