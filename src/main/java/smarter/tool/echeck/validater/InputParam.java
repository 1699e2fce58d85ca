/*
 * Mutable holder for one parameter rule: its name, the check string, the code and message to
 * report, whether it is required or a list, its parent list and the Java type its value must have.
 * Instances are filled only through the setters, as the tests do when building rules in code.
 */
package smarter.tool.echeck.validater;

/**
 * One parameter to check. An empty parent marks a top-level parameter; a list parameter's sub
 * entries carry the list's name as parent.
 */
public class InputParam {
    private String name;
    private String desc;
    private String check;
    private String message;
    /**
     * Both flags default to false, so a parameter is optional and scalar unless set otherwise.
     */
    private boolean required;
    private boolean array;
    /**
     * Starts as the empty string rather than null, so a parameter built without setParent counts
     * as top-level.
     */
    private String parent = "";
    /**
     * Null until setTypeClass is called, e.g. Integer.class for an int parameter.
     */
    private Class<?> typeClass;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    public void setTypeClass(Class<?> typeClass) {
        this.typeClass = typeClass;
    }
}
