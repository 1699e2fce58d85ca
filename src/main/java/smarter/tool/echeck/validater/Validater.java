/*
 * Chains checks that stop at the first failure: each comparison, property rule or expression first
 * asks whether an earlier check failed and does nothing if so. Comparisons go through
 * ValidateCompare with a CompareEnum found by its flag. Property rules are flag strings parsed
 * into several comparisons, and expressions are evaluated with Aviator against a variable map. A
 * failure clears the success flag for good and keeps the first non-null error code, which getError
 * returns and executeWithThrowException hands to an optional handler.
 */
package smarter.tool.echeck.validater;

import com.googlecode.aviator.AviatorEvaluator;

import java.util.HashMap;
import java.util.Map;

public class Validater<T> {

	/**
	 * Never reset; once false, every later check on this instance does nothing.
	 */
	private boolean isSuccess = true;

	/**
	 * Set only by saveFirstError, and only to a non-null code while no code is stored.
	 */
	private T errorCode;
	
	/**
	 * Empty variable map for addSimpleExpress, whose values are formatted into the expression
	 * text.
	 */
	private static final Map<String, Object> EMPTY_MAP = new HashMap<String, Object>();
	
	/**
	 * Maps each flag string to its CompareEnum. It is filled once from every constant in the
	 * static block and resolves the flags in property rules.
	 */
	private static final Map<String, CompareEnum> compareMap = new HashMap<String, CompareEnum>();
	
	private ErrorHandler<T> errorHandler;
	
	static {
		for (CompareEnum compareEnum : CompareEnum.values()) {
			compareMap.put(compareEnum.getFlag(), compareEnum);
		}
	}

	public static Validater<Error> create() {
		return new Validater<Error>();
	}

	/**
	 * Overloads without a code record a failure with no error. Since later checks are then
	 * skipped, getError stays null even after that failure.
	 */
	public Validater<T> isNotEmpty(String value) {
		return isNotEmpty(value, null);
	}

	public Validater<T> isNotEmpty(String value, T code) {
		return compare(value, CompareEnum.NOTEMPTY, null, code);
	}

	public Validater<T> isEmpty(String value) {
		return isEmpty(value, null);
	}

	public Validater<T> isEmpty(String value, T code) {
		return compare(value, CompareEnum.EMPTY, null, code);
	}
	
	public Validater<T> isNotNull(Object value) {
		return isNotNull(value, null);
	}

	public Validater<T> isNotNull(Object value, T code) {
		return compare(value, CompareEnum.NOTNULL, null, code);
	}

	public Validater<T> isNull(Object value) {
		return isNull(value, null);
	}

	public Validater<T> isNull(Object value, T code) {
		return compare(value, CompareEnum.NULL, null, code);
	}

	public Validater<T> isEqual(Object src, Object dist) {
		return isEqual(src, dist, null);
	}

	public Validater<T> isEqual(Object src, Object dist, T code) {
		return compare(src, CompareEnum.EQUAL, dist, code);
	}

	public Validater<T> isGreater(Object src, Object dist) {
		return isGreater(src, dist, null);
	}

	public Validater<T> isGreater(Object src, Object dist, T code) {
		return compare(src, CompareEnum.GREATER, dist, code);
	}

	public Validater<T> isGreaterWithEq(Object src, Object dist) {
		return isGreaterWithEq(src, dist, null);
	}

	public Validater<T> isGreaterWithEq(Object src, Object dist, T code) {
		return compare(src, CompareEnum.GREATER_EQ, dist, code);
	}	
	
	public Validater<T> isLess(Object src, Object dist) {
		return isLess(src, dist, null);
	}

	public Validater<T> isLess(Object src, Object dist, T code) {
		return compare(src, CompareEnum.LESS, dist, code);
	}

	public Validater<T> isLessWithEq(Object src, Object dist) {
		return isLessWithEq(src, dist, null);
	}

	public Validater<T> isLessWithEq(Object src, Object dist, T code) {
		return compare(src, CompareEnum.LESS_EQ, dist, code);
	}

	public Validater<T> isNotEqual(Object src, Object dist) {
		return isNotEqual(src, dist, null);
	}

	public Validater<T> isNotEqual(Object src, Object dist, T code) {
		return compare(src, CompareEnum.NOTEQUAL, dist, code);
	}
	
	public Validater<T> addProperty(String express, Object obj) {
		return addProperty(express, obj, null);
	}

	public Validater<T> addProperty(String express, Object obj, T code,Object ...args) {
		executeProperty(express, obj, code);
		return this;
	}

	public Validater<T> addSimpleExpress(String express, Object ...args)  {
		return addSimpleExpress(express, null, args);
	}

	/**
	 * args fill the format first: "%s > 0" with 5 gives "5 > 0".
	 */
	public Validater<T> addSimpleExpress(String express, T error , Object ...args)  {
		return addExpress(String.format(express, args), EMPTY_MAP, error);
	}
	
	public Validater<T> addExpress(String express, Map<String, Object> obj) {
		return addExpress(express, obj, null);
	}

	public Validater<T> addExpress(String express, Map<String, Object> obj, T code) {
		executeExpress(express, obj, code);
		return this;
	}
	
	public Validater<T> addExpress(Express express) {
		return addExpress(express, null);
	}

	public Validater<T> addExpress(Express express, T code) {
		return addExpress(express.getExpress(), express.getParam(), code);
	}
	
	/**
	 * execute and isSuccess both report whether no check has failed.
	 */
	public boolean execute() {
		return !isExistError();
	}

	public boolean isSuccess() {
		return !isExistError();
	}

	public T getError() {
		return errorCode;
	}
		
	
	/**
	 * A String must pass the NOTEMPTY flag; any other value, including null, goes to the NOTNULL
	 * flag.
	 */
	public Validater<T> checkNullOrEmpty(Object val, T error) {
		if (val instanceof String) {
			this.addProperty("NOTEMPTY", val, error);
		} else {
			this.addProperty("NOTNULL", val, error);
		}
		return this;
	}
	
	/**
	 * Without a handler, nothing is thrown even after a failure. The handler gets the stored code,
	 * which may be null.
	 */
	public void executeWithThrowException() throws ValidateException {
		if (!execute() && errorHandler!=null) {
			errorHandler.handler(errorCode);
		}
	}

	public ErrorHandler<T> getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(ErrorHandler<T> errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	/******************************表达式执行********************************/

	private void executeExpress(String express, Map<String, Object> obj, T code) {
		if (isCanCheck()) {
			// The expression must evaluate to a Boolean, or the cast throws.
			Object result = AviatorEvaluator.execute(express, obj);
			boolean success = ((Boolean) result).booleanValue();
			if (!success) {
				setErrorFlag(code);
			}
		}
	}

	// express 形如 "OPT:arg;OPT"，逐个比较，遇到第一个错误即停止
	private void executeProperty(String express, Object obj, T code) {
		if (isCanCheck()) {
			// For example, "NOTNULL;GREATER:0" checks NOTNULL with a null argument, then GREATER
			// with the String "0". Only the text between the first and second colon is passed as
			// the argument.
			String[] checkExprs = express.split(";");
			for (String expr : checkExprs) {
				String[] str = expr.split(":");
				compare(obj, compareMap.get(str[0]), str.length == 1 ? null : str[1], code);
				if (isExistError()) {
					return;
				}
			}
		}
	}
	
	/*******************************对比校验*********************************/
	
	public Validater<T> compare(Object src, String opt, Object dist) {
		// Resolves the operator from its flag string and records any failure without an error
		// code.
		return compare(src, compareMap.get(opt), dist, null);
	}
 
	public Validater<T> compare(Object src, CompareEnum opt, Object dist, T error) {
		if (!isCanCheck()) {
			return this;
		}
		if (!ValidateCompare.compare(src, dist, opt)) {
			setErrorFlag(error);
		}
		return this;
	}
 
	/*******************************属性校验*********************************/

	public Validater<T> isNotBlank(String src) {
		// The second check runs only if the first passed, because every check is skipped after a
		// failure.
		return this.isNotNull(src).isNotEmpty(src);
	}

	public Validater<T> isNotBlank(String src, T code) {
		return this.isNotNull(src,code).isNotEmpty(src,code);
	}

	private boolean isCanCheck() {
		return !isExistError();
	}
	
	private boolean isExistError() {
		return !isSuccess;
	}
	
	private void setErrorFlag(T error) {
		// A failure is kept even without a code.
		if (isSuccess) {
			isSuccess = false;
		}
		saveFirstError(error);
	}
	
	private void saveFirstError(T error) {
		// The code is stored only when none is stored yet and it is non-null, so a null code on
		// the first failure leaves getError null for good.
		if (isExistError() && errorCode == null && error != null) {
			errorCode = error;
		}
	}

}
