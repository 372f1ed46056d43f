/*
 * Part of the backend stand-in (see StubServer).
 */
package com.lanraro.stub;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class B2bMeetingsApi {
    static void register(StubServer s) {
    }
}
