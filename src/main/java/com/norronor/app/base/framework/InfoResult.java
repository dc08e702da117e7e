/*
 * Serializable envelope for an API response, holding a string `code`, a message, a generic data
 * payload and an untyped `extra` object. Callers judge the outcome with `isSuccess()`, which
 * compares `code` against the constants at the end of the class.
 */
package com.norronor.app.base.framework;

import java.io.Serializable;

public class InfoResult<T> implements Serializable {

    public String code;

    public String msg;

    public boolean success;

    public T data;

    public Object extra;

    public InfoResult() {
    }

    /**
     * Leaves `msg` null; the other constructor leaves `data` null.
     */
    public InfoResult(String code, T data) {
        this.code = code;
        this.data = data;
    }

    public InfoResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * Computed from `code` alone, not read from the `success` field: "0" gives true, while
     * "30001", "-1" or a null code give false.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Prints only `code`, `msg` and `data`; `success` and `extra` are left out, and the msg is
        // labelled "message".
        StringBuilder sb = new StringBuilder("InfoResult{");
        sb.append("code='").append(code).append('\'');
        sb.append(", message='").append(msg).append('\'');
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The error codes below are strings: "-1" is a client-side code, and "30000"/"30001" come from
     * the user account checks.
     */
    public static final String SUCCESS_CODE = "0";
    public static final String ERROR_CODE_USER_FROZEN = "30001"; // 用户账号已被冻结
    public static final String ERROR_CODE_USER_UN_REGISTERED = "30000"; // 用户尚未注册
    public static final String ERROR_CODE_CLIENT_INNER = "-1"; // 客户端内部
}
