/*
 * Immutable: the three fields are set only by the constructor, which ResultConverterFactory calls
 * with the parsed code, msg and data, and toString prints all three for logging.
 */
package com.stone.retrofit2_gson_convert;

/**
 * The server's answer envelope {code, msg, data}. For Result&lt;String&gt; data holds the JSON text
 * of the server's data field ("" when it is null or missing).
 */
public class Result<T> {
    private final int code;
    private final String msg;
    private final T data;

    public Result(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
