package com.lanraro.interfaces;

/**
 * Implemented by the institute detail activities; their fragments call it to open the message
 * dialog for the given institute id.
 */
public interface ISendMessageToInstitute {
    void sendMsgToInstitute(String id);
}
