/*
 * Runs TestSearchControls against a fresh in-memory directory on port 1389 for each test, so one
 * test's change to the group never reaches the other.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

class TestSearchControlsTest {

	private InMemoryDirectoryServer server;

	@BeforeEach
	void start() throws Exception {
		server = Directory.start(1389);
	}

	@AfterEach
	void stop() {
		server.shutDown(true);
	}

	@Test
	void memberOfOneGroupIsAuthorized() throws Throwable {
		String out = Directory.output(() -> TestSearchControls.main(new String[0]));
		assertTrue(out.contains("Authorization success"), out);
	}

	@Test
	void memberOfNeitherGroupIsRefused() throws Throwable {
		// Dropping jsmith from cn=messaging leaves him in neither group, which should turn the
		// result into a refusal.
		server.modify("cn=messaging,ou=isl,o=example", new Modification(
				ModificationType.DELETE, "member", "cn=jsmith,ou=isl,o=example"));
		String out = Directory.output(() -> TestSearchControls.main(new String[0]));
		assertTrue(out.contains("Authorization failure"), out);
	}
}
