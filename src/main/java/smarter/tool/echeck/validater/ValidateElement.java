/*
 * Collects input parameters and verify expressions in the order they are added. The getters return
 * the lists held by this element, so changes made by callers show up here.
 */
package smarter.tool.echeck.validater;

import java.util.ArrayList;
import java.util.List;

public class ValidateElement {
    
    /**
     * Package-visible, unlike checkList, so code in the same package can reach it directly.
     */
    List<VerifyExpress> verifyExprList = new ArrayList<VerifyExpress>();

    // 验证数据项
    private List<InputParam> checkList = new ArrayList<InputParam>();

    public void addInputParam(InputParam inputParam) {
        checkList.add(inputParam);
    }

    public void addVerifyExpress(VerifyExpress verifyExpress) {
        verifyExprList.add(verifyExpress);
    }

    public List<InputParam> getInputParam() {
        return checkList;
    }

    public List<VerifyExpress> getVerifyExpr() {
        return verifyExprList;
    }
}
