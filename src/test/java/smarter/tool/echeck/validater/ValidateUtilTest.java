package smarter.tool.echeck.validater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateUtilTest {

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
		assertTrue(ValidateUtil.validateData("{}", "{\"amount\":0}").isValid());
	}
}
