package smarter.tool.echeck.validater;

/**
 * One Aviator expression to verify. It runs on the whole data while its parent is "root", and on
 * each element of the list parameter that its parent names otherwise.
 */
public class VerifyExpress {
    private String value;
    private String desc;
    /**
     * Without a message, the failure reads desc + ":error,express:" + value, e.g.
     * "E21:error,express:count <= 10".
     */
    private String message;
    private String[] depend;
    /**
     * With "root" the expression sees the whole data; with a list name it runs once per element,
     * using the element's fields as variables.
     */
    private String parent = "root";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getDepend() {
        return depend;
    }

    public void setDepend(String[] depend) {
        this.depend = depend;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
