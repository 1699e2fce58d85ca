package smarter.tool.echeck.validater;

import java.util.Map;

/**
 * An Aviator expression with the variables it is evaluated against.
 */
public class Express {
    private String express;
    private Map<String, Object> param;

    /**
     * The map is kept, not copied, so changes the caller makes to it later are seen through
     * getParam.
     */
    public Express(String express, Map<String, Object> param) {
        this.express = express;
        this.param = param;
    }

    public String getExpress() {
        return express;
    }

    public Map<String, Object> getParam() {
        return param;
    }
}
