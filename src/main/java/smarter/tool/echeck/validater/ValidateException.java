/*
 * A checked exception that wraps another throwable as its cause.
 */
package smarter.tool.echeck.validater;

public class ValidateException extends Exception{

    private static final long serialVersionUID = -2920444035838653322L;

    public ValidateException(Throwable e){
        super(e);
    }
}
