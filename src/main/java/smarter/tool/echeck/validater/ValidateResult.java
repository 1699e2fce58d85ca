/*
 * The outcome of a validation: it is valid exactly when no Error is held. EMPTY is a shared
 * default instance that reports valid.
 */
package smarter.tool.echeck.validater;

public class ValidateResult {
    protected static ValidateResult EMPTY = new ValidateResult();

    private boolean valid = true;
    private Error error;

    public ValidateResult() {
    }

    public ValidateResult(Error errorCode) {
        this.error = errorCode;
        this.valid = errorCode == null;
    }

    public boolean isValid() {
        return this.valid;
    }

    public Error getError() {
        return this.error;
    }
}
