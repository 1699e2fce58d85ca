/*
 * Static entry points that create a new ValidateWorker on each call and delegate to it: one takes
 * a pattern and a string, the other takes parameter and expression arrays plus a map.
 */
package smarter.tool.echeck.validater;

import java.util.Map;

public class ValidateUtil {
    public static ValidateResult validateData(String pattern, String data) {
        return new ValidateWorker().validateData(pattern, data);
    }

    public static ValidateResult validateData(InputParam[] inputParamArr,
                                              VerifyExpress[] verifyExpressArr, Map<String, Object> data) {
        return new ValidateWorker().validateData(inputParamArr, verifyExpressArr, data);
    }
}
