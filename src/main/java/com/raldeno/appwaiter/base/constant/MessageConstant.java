package com.raldeno.appwaiter.base.constant;

/**
 * Messages the client shows by itself, without a server answer.
 */
public enum MessageConstant {
    NETWORK_DISCONNECT_EXCEPTION("网络连接已断开，请检查网络设置"),
    SERVER_EXCEPTION("连接服务器失败"),
    DATA_PARSE_EXCEPTION("数据解析失败");

    private final String msgcontent;

    MessageConstant(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getMsgcontent() {
        return msgcontent;
    }
}
