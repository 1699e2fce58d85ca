/*
 * Tests the fluent Validater chain, the ValidateCompare helper and the Error objects they report.
 * Each chain starts at Validater.create(), adds checks with or without their own Error, and is
 * read through execute(), isSuccess() or getError(); the last test hands a failure to an
 * ErrorHandler.
 */
package smarter.tool.echeck.validater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ValidaterTest {

	@Test
	public void fluentChainKeepsFirstFailure() {
		// Every check here holds, so execute() returns true; none of them carries an Error.
		assertTrue(Validater.create().isNotEmpty("a").isEmpty("").isNotNull(1).isNull(null)
				.isEqual("a", "a").isNotEqual(1, 2).isGreater(3, 2).isGreaterWithEq(2, 2)
				.isLess(1, 2).isLessWithEq(2, 2).isNotBlank("x").compare(5, "<", 6).execute());

		Error first = new Error("E1", "first");
		// isEqual("a", "b") is the first check to fail; isNotBlank(null) fails too, yet getError
		// still returns the first one's Error.
		Validater<Error> failing = Validater.create().isNotEmpty("a", new Error("E0", "ok"))
				.isEqual("a", "b", first).isNotBlank(null, new Error("E2", "second"));
		assertFalse(failing.isSuccess());
		assertSame(first, failing.getError());
	}

	@Test
	public void compareIsTypedByTheSourceValue() {
		assertTrue(ValidateCompare.compare("abc", "abc", CompareEnum.EQUAL));
		assertFalse(ValidateCompare.compare("abc", "abd", CompareEnum.EQUAL));
		// An Integer source and a Double target are compared by value: 10 > 9.5.
		assertTrue(ValidateCompare.compare(10, 9.5, CompareEnum.GREATER));
		// Dates compare in time order: 1000 ms comes before 2000 ms.
		assertTrue(ValidateCompare.compare(new Date(1000), new Date(2000), CompareEnum.LESS));
		assertFalse(ValidateCompare.compare(null, "x", CompareEnum.NOTNULL));
		assertTrue(ValidateCompare.compare(null, null, CompareEnum.NULL));
	}

	@Test
	public void propertyStringRunsEachOperatorWithItsCode() {
		Error code = new Error("E3", "not abc");
		// A property string lists operators split by ";" with their argument after ":"; every step
		// reports the one Error given.
		assertTrue(Validater.create().addProperty("NOTNULL;=:abc", "abc", code).isSuccess());
		assertSame(code, Validater.create().addProperty("NOTNULL;=:abc", "abd", code).getError());
		assertSame(code, Validater.create().checkNullOrEmpty(null, code).getError());

		// "abcd" (4 letters) passes; "ab" is under 3, "abcdef" is over 5, and "abC" has an
		// uppercase letter outside [a-z].
		String lengthAndPattern = "MINL:3;MAXL:5;MATCH:[a-z]+";
		assertTrue(Validater.create().addProperty(lengthAndPattern, "abcd", code).isSuccess());
		assertSame(code, Validater.create().addProperty(lengthAndPattern, "ab", code).getError());
		assertSame(code, Validater.create().addProperty(lengthAndPattern, "abcdef", code).getError());
		assertSame(code, Validater.create().addProperty(lengthAndPattern, "abC", code).getError());
	}

	@Test
	public void expressionsFromExpressAndFormat() {
		Map<String, Object> env = new HashMap<String, Object>();
		env.put("amount", 5);
		Error code = new Error("E5", "too small");
		assertTrue(Validater.create().addExpress(new Express("amount > 3", env), code).isSuccess());
		assertSame(code, Validater.create().addExpress(new Express("amount > 9", env), code).getError());
		// The format arguments fill the placeholders, giving "2 + 3 == 5"; the second overload
		// takes its Error before them, so "2 > 3" reports it.
		assertTrue(Validater.create().addSimpleExpress("%d + %d == %d", 2, 3, 5).execute());
		assertSame(code, Validater.create().addSimpleExpress("%d > %d", code, 2, 3).getError());
	}

	@Test
	public void errorHandlerIsCalledOnlyOnFailure() throws ValidateException {
		final List<Error> handled = new ArrayList<Error>();
		ErrorHandler<Error> handler = new ErrorHandler<Error>() {
			public void handler(Error data) {
				handled.add(data);
			}
		};
		Validater<Error> passing = Validater.create().isNotNull("x", new Error("E1", "m"));
		passing.setErrorHandler(handler);
		// Every check passes, so the handler is never called.
		passing.executeWithThrowException();
		assertTrue(handled.isEmpty());

		Error code = new Error("E2", "m");
		Validater<Error> failing = Validater.create().isNull("x", code);
		failing.setErrorHandler(handler);
		// The test goes on past this call, and the handler receives the chain's Error object
		// exactly once.
		failing.executeWithThrowException();
		assertEquals(1, handled.size());
		assertSame(code, handled.get(0));
	}
}
