/*
 * Declares the public class QbChatDialogMessageListenerImp, which has no fields or methods.
 */
package com.lanraro.qb.utils.qb;

public class QbChatDialogMessageListenerImp {
}
