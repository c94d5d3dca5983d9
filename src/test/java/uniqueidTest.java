/*
 * Expects three printed lines, the third being the first without hyphens followed by the second as
 * sixteen zero-padded hex digits.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class uniqueidTest {

	@Test
	void correlationIdIsUuidThenNanoTime() throws Throwable {
		String[] lines = Directory.output(() -> uniqueid.main(new String[0])).split("\\R");
		String expected = lines[0].replace("-", "") + String.format("%016x", Long.parseLong(lines[1]));
		assertEquals(expected, lines[2]);
	}
}
