/*
 * Unchecked SDK exception implementing IException, built from a message, a message and cause, or a
 * format with arguments.
 */
package com.beltador.gamelib.exception;

public class SdkException extends RuntimeException implements IException {

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * A call with a message and a lone Throwable picks the cause constructor above instead of this
     * one; here String.format builds the message.
     */
    public SdkException(String format, Object... params) {
        // 调用父类 RuntimeException 的带 message 的构造函数
        super(String.format(format, params));
    }
}
