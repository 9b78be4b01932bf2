// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player.bean;

/**
 * Why an operation failed.
 */
public class ErrorInfo {
    private final String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
