package com.soldelor.ask.base;

import com.google.gson.annotations.SerializedName;

/**
 * The server envelope of every api call: {"code":200,"message":"...","data":...}. Only code 200
 * is a success; otherwise message says why.
 */
public class BaseModel<T> {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
