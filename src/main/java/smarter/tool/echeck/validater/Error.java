/*
 * Holds one validation failure as a code, a developer message and a user message. The two-argument
 * constructor uses msg for both messages, and only msg has a public setter.
 */
package smarter.tool.echeck.validater;

public class Error {
    private String code;
    private String msg;
    private String userMsg;

    public Error(String code, String msg) {
        this(code, msg, msg);
    }

    public Error(String code, String msg, String userMsg) {
        this.code = code;
        this.msg = msg;
        this.userMsg = userMsg;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserMsg() {
        return userMsg;
    }

    void setUserMsg(String userMsg) {
        this.userMsg = userMsg;
    }
}
