/*
 * A callback that receives data of type T and may throw ValidateException.
 */
package smarter.tool.echeck.validater;

public interface ErrorHandler<T> {
    public void handler(T data) throws ValidateException;
}
