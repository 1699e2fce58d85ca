package smarter.tool.echeck.validater;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Validates a data file against a pattern file, both named on the command line, and prints
 * "valid" or the error's code and message.
 */
public class ValidateExample {
	public static void main(String[] args) throws IOException {
		// args[0] is the pattern file and args[1] the data file, both read as UTF-8; a missing
		// argument throws ArrayIndexOutOfBoundsException.
		String pattern = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		String data = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		ValidateResult result = ValidateUtil.validateData(pattern, data);
		if (result.isValid()) {
			System.out.println("valid");
		} else {
			System.out.println(result.getError().getCode() + ": " + result.getError().getMsg());
		}
	}
}
