/*
 * Runs AddUser with its printed output captured, first with nothing listening on the LDAP port and
 * then against an in-memory directory on port 389.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.naming.NameAlreadyBoundException;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.SearchResultEntry;

class AddUserTest {

	@Test
	void withoutServerReportsNoConnection() throws Throwable {
		String out = Directory.output(() -> AddUser.main(new String[0]));
		assertTrue(out.contains("BIP2721:Unable to connect to LDAP server"), out);
	}

	@Test
	void addsNineEntriesOnce() throws Throwable {
		InMemoryDirectoryServer server = Directory.start(389);
		try {
			Directory.output(() -> AddUser.main(new String[0]));
			// Entries cn=1 through cn=9 under dc=foo,dc=com are each expected to hold cn jdoe, sn
			// doe and uid wmqiuser.
			for (int i = 1; i < 10; i++) {
				SearchResultEntry entry = server.getEntry("cn=" + i + ",dc=foo,dc=com");
				assertTrue(entry.hasAttributeValue("cn", "jdoe"), entry.toLDIFString());
				assertEquals("doe", entry.getAttributeValue("sn"));
				assertEquals("wmqiuser", entry.getAttributeValue("uid"));
			}
			// A second run adds the same DNs again, so main is expected to throw
			// NameAlreadyBoundException instead of printing it.
			assertThrows(NameAlreadyBoundException.class,
					() -> Directory.output(() -> AddUser.main(new String[0])));
		} finally {
			// Frees port 389 even when an assertion fails.
			server.shutDown(true);
		}
	}
}
