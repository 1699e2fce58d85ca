/*
 * Drives ValidateUtil.validateData with JSON pattern strings and JSON data, and once with rules
 * built in code. A pattern holds "para" entries for single parameters (name, type, required,
 * check, desc as code, message) and a "verifyExpress" map of Aviator expressions. Each test checks
 * which code and message the first failing rule reports.
 */
package smarter.tool.echeck.validater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ValidateUtilTest {

	/**
	 * Checks that validation failed and that the error carries exactly this code and message.
	 */
	private static void assertInvalid(String code, String msg, ValidateResult result) {
		assertFalse(result.isValid());
		assertEquals(code, result.getError().getCode());
		assertEquals(msg, result.getError().getMsg());
	}

	@Test
	public void rootExpressionPattern() {
		String pattern = "{\"verifyExpress\":{\"root\":[{\"value\":\"amount > 0\",\"desc\":\"E10\","
				+ "\"message\":\"amount must be positive\"}]}}";
		assertTrue(ValidateUtil.validateData(pattern, "{\"amount\":12.5}").isValid());
		assertInvalid("E10", "amount must be positive", ValidateUtil.validateData(pattern, "{\"amount\":0}"));
		// A pattern with no rules accepts any data, even data the first pattern rejects.
		assertTrue(ValidateUtil.validateData("{}", "{\"amount\":0}").isValid());
	}

	@Test
	public void requiredParameterWithCheck() {
		// The check "!=:root" forbids the value "root"; required also rejects a missing key and
		// the empty string, all under the same code E01.
		String pattern = "{\"para\":[{\"name\":\"user\",\"type\":\"str\",\"required\":true,"
				+ "\"check\":\"!=:root\",\"desc\":\"E01\",\"message\":\"user is needed\"}]}";
		assertTrue(ValidateUtil.validateData(pattern, "{\"user\":\"bob\"}").isValid());
		assertInvalid("E01", "user is needed", ValidateUtil.validateData(pattern, "{\"other\":\"bob\"}"));
		assertInvalid("E01", "user is needed", ValidateUtil.validateData(pattern, "{\"user\":\"\"}"));
		assertInvalid("E01", "user is needed", ValidateUtil.validateData(pattern, "{\"user\":\"root\"}"));
	}

	@Test
	public void listElementsAreCheckedOneByOne() {
		// The expression list is keyed and parented by "items", so it runs once per list element
		// and "qty" names that element's field.
		String pattern = "{\"para\":[{\"name\":\"items\",\"type\":\"list\",\"required\":true,\"desc\":\"E03\","
				+ "\"sub\":[{\"name\":\"sku\",\"type\":\"str\",\"required\":true,\"check\":\"!=:none\",\"desc\":\"E04\"},"
				+ "{\"name\":\"qty\",\"type\":\"decimal\",\"desc\":\"E05\"}]}],"
				+ "\"verifyExpress\":{\"items\":[{\"value\":\"qty > 0\",\"desc\":\"E11\",\"parent\":\"items\"}]}}";
		assertTrue(ValidateUtil.validateData(pattern,
				"{\"items\":[{\"sku\":\"A1\",\"qty\":2},{\"sku\":\"B2\",\"qty\":0.5}]}").isValid());
		// The first element passes and the second has qty 0, so the per-element expression reports
		// E11.
		assertEquals("E11", ValidateUtil.validateData(pattern,
				"{\"items\":[{\"sku\":\"A1\",\"qty\":2},{\"sku\":\"B2\",\"qty\":0}]}").getError().getCode());
		// The empty sku in the second element fails the sub rule, reporting E04 from the sub
		// entry, not the list's E03.
		assertEquals("E04", ValidateUtil.validateData(pattern,
				"{\"items\":[{\"sku\":\"A1\",\"qty\":2},{\"sku\":\"\",\"qty\":1}]}").getError().getCode());
		// Same list with no sub entries: the per-element expression still runs on each element.
		String noSub = "{\"para\":[{\"name\":\"items\",\"type\":\"list\",\"required\":true,\"desc\":\"E03\"}],"
				+ "\"verifyExpress\":{\"items\":[{\"value\":\"qty > 0\",\"desc\":\"E11\",\"parent\":\"items\"}]}}";
		assertEquals("E11", ValidateUtil.validateData(noSub, "{\"items\":[{\"qty\":2},{\"qty\":0}]}").getError().getCode());
	}

	@Test
	public void intAndLongParametersTakeJsonNumbers() {
		// 3000000000 exceeds the int maximum 2147483647, so "id > 2147483647" can only pass if the
		// long parameter keeps the full value.
		String pattern = "{\"para\":[{\"name\":\"age\",\"type\":\"int\"},{\"name\":\"id\",\"type\":\"long\"}],"
				+ "\"verifyExpress\":{\"root\":[{\"value\":\"age >= 18\",\"desc\":\"E30\"},"
				+ "{\"value\":\"id > 2147483647\",\"desc\":\"E31\"}]}}";
		assertTrue(ValidateUtil.validateData(pattern, "{\"age\":30,\"id\":3000000000}").isValid());
		assertEquals("E30", ValidateUtil.validateData(pattern, "{\"age\":17,\"id\":3000000000}").getError().getCode());
		assertEquals("E31", ValidateUtil.validateData(pattern, "{\"age\":30,\"id\":5}").getError().getCode());
		try {
			// A JSON string for an int parameter throws a RuntimeException naming the parameter
			// instead of returning an invalid result.
			ValidateUtil.validateData(pattern, "{\"age\":\"30\",\"id\":3000000000}");
			fail("a string for an int parameter is refused");
		} catch (RuntimeException e) {
			assertEquals("Data type error:age", e.getMessage());
		}
	}

	@Test
	public void rulesBuiltInCode() {
		// Builds the same kind of rules directly as objects and passes the data as a Map instead
		// of JSON.
		InputParam count = new InputParam();
		count.setName("count");
		count.setTypeClass(Integer.class);
		count.setRequired(true);
		count.setDesc("E20");
		VerifyExpress limit = new VerifyExpress();
		limit.setValue("count <= 10");
		limit.setDesc("E21");
		InputParam[] params = new InputParam[] {count};
		VerifyExpress[] expresses = new VerifyExpress[] {limit};

		Map<String, Object> data = new HashMap<String, Object>();
		// The one map is changed and reused across the three calls.
		data.put("count", 3);
		assertTrue(ValidateUtil.validateData(params, expresses, data).isValid());
		data.put("count", 11);
		// No message was set, so the reported message combines the code and the failing
		// expression.
		assertInvalid("E21", "E21:error,express:count <= 10", ValidateUtil.validateData(params, expresses, data));
		data.remove("count");
		// Removing the required key fails with E20; the message shows check as null because
		// setCheck was never called.
		assertInvalid("E20", "E20:error,check:null", ValidateUtil.validateData(params, expresses, data));
	}
}
