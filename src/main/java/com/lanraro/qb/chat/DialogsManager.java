package com.lanraro.qb.chat;

/**
 * Holder for the chat dialogs of the chat screens. No chat SDK is part of the app, so it has no
 * members: BaseActivity only declares a field of this type.
 */
public class DialogsManager {
}
