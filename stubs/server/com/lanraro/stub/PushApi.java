/*
 * Part of the backend stand-in (see StubServer).
 */
package com.lanraro.stub;

public class PushApi {
    static void register(StubServer s) {
    }
}
