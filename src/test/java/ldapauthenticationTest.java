/*
 * Runs ldapauthentication with seven arguments: the URL, a bind id and password, base o=example,
 * attribute uid, then a user id and password. The output of each run is checked for the found DN,
 * the result and the commands it prints.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

class ldapauthenticationTest {

	/**
	 * Started once for the whole class, so every test must leave its entries unchanged.
	 */
	private static InMemoryDirectoryServer server;

	@BeforeAll
	static void start() throws Exception {
		server = Directory.start(1389);
	}

	@AfterAll
	static void stop() {
		server.shutDown(true);
	}

	private static String run(String bid, String bpwd, String userid, String password) throws Throwable {
		return Directory.output(() -> ldapauthentication.main(new String[] {
				"ldap://localhost:1389", bid, bpwd, "o=example", "uid", userid, password }));
	}

	@Test
	void anonymousBindAuthenticatesUser() throws Throwable {
		// Passing anonymous as both bind id and password is expected to bind anonymously and print
		// no mqsisetdbparms commands.
		String out = run("anonymous", "anonymous", "jsmith", "jsmithpw");
		assertTrue(out.contains("Found the user, DN is cn=jsmith,ou=isl,o=example"), out);
		assertTrue(out.contains("@WMBL3: successful authentication"), out);
		// In the Java literal, a backslash comes before each quote, so the output must hold
		// escaped quotes around the URL.
		assertTrue(out.contains("-n ldapAuthenticationUri -v \\\"ldap://localhost:1389/o=example?uid\\\""), out);
		assertFalse(out.contains("mqsisetdbparms"), out);
	}

	@Test
	void bindAsDnPrintsItsCommands() throws Throwable {
		String out = run("cn=asmith,ou=isl,o=example", "asmithpw", "jsmith", "jsmithpw");
		assertFalse(out.contains("Anonymously"), out);
		assertTrue(out.contains("1. mqsisetdbparms <INodeName> -n ldap::LDAP -u \"cn=asmith,ou=isl,o=example\" -p asmithpw"), out);
		assertTrue(out.contains(" mqsisetdbparms <INodeName> -n ldap::localhost -u \"cn=asmith,ou=isl,o=example\" -p asmithpw"), out);
		// Without a port the URL means port 389.
		InMemoryDirectoryServer defaultPort = Directory.start(389);
		try {
			out = Directory.output(() -> ldapauthentication.main(new String[] {
					"ldap://localhost", "cn=asmith,ou=isl,o=example", "asmithpw", "o=example", "uid", "jsmith", "jsmithpw" }));
		} finally {
			defaultPort.shutDown(true);
		}
		assertTrue(out.contains(" mqsisetdbparms <INodeName> -n ldap::localhost -u \"cn=asmith,ou=isl,o=example\" -p asmithpw"), out);
	}

	@Test
	void refusesWrongPasswordUnknownAndAmbiguousUsers() throws Throwable {
		String out = run("anonymous", "anonymous", "jsmith", "wrong");
		assertTrue(out.contains("@WMBL3: Wrong password"), out);
		assertFalse(out.contains("successful authentication"), out);
		// An empty user password must be reported as wrong, not accepted.
		out = run("anonymous", "anonymous", "jsmith", "");
		assertTrue(out.contains("@WMBL3: Wrong password"), out);
		assertFalse(out.contains("successful authentication"), out);
		// An empty bind password is expected to fail, even though the test directory would accept
		// it as an unauthenticated bind.
		out = run("cn=asmith,ou=isl,o=example", "", "jsmith", "jsmithpw");
		assertTrue(out.contains("@WMBL3: Failed to bind"), out);
		out = run("anonymous", "anonymous", "nobody", "x");
		assertTrue(out.contains("BIP2703: user does not exist"), out);
		// The uid twin matches more than one entry, so the run must stop before it checks the
		// password.
		out = run("anonymous", "anonymous", "twin", "x");
		assertTrue(out.contains("BIP2703:More than one match"), out);
		assertFalse(out.contains("check if the password"), out);
	}

	@Test
	void sixArgumentsPrintUsage() throws Throwable {
		// The array holds six nulls; only the count matters, since seven arguments are needed.
		String out = Directory.output(() -> ldapauthentication.main(new String[6]));
		assertTrue(out.contains("Insufficient number of arguments"), out);
		assertTrue(out.contains("Usage: java -jar LdapAuthentication.jar"), out);
	}
}
