package com.soldelor.ask.event;

/**
 * Result of a WeChat Pay request, posted by the WeChat pay entry activity.
 */
public class WXPayResultEvent {

    private final int code;

    /**
     * @param code the WeChat response errCode: 0 = paid, -1 = error, -2 = cancelled by the user
     */
    public WXPayResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
