/*
 * Runs ldapauthorization with the URL, an anonymous bind, a group DN and the name of its member
 * attribute against one in-memory directory on port 1389. Each test checks the printed result for
 * a group under dc=ITOrg.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

class ldapauthorizationTest {

	private static InMemoryDirectoryServer server;

	@BeforeAll
	static void start() throws Exception {
		server = Directory.start(1389);
	}

	@AfterAll
	static void stop() {
		server.shutDown(true);
	}

	private static String run(String groupDN, String memberAttr) throws Throwable {
		return Directory.output(() -> ldapauthorization.main(new String[] {
				"ldap://localhost:1389", "anonymous", "anonymous", groupDN, memberAttr }));
	}

	@Test
	void memberWrittenWithSpaceIsAuthorized() throws Throwable {
		String out = run("cn=members,dc=ITOrg", "member");
		// The two spaces match the printed text exactly.
		assertTrue(out.contains("Successful  authorization"), out);
	}

	@Test
	void memberAttributeArgumentIsSearched() throws Throwable {
		String out = run("cn=uniquemembers,dc=ITOrg", "uniqueMember");
		assertTrue(out.contains("Successful  authorization"), out);
	}

	@Test
	void rangedMembersAreSearchedChunkByChunk() throws Throwable {
		// This group returns its members in ranged chunks, so the output should show foundRange
		// before the success.
		String out = run("cn=rangedmembers,dc=ITOrg", "member");
		assertTrue(out.contains("foundRange"), out);
		assertTrue(out.contains("Successful  authorization"), out);
	}

	@Test
	void nonMemberAndMissingGroupAreNotAuthorized() throws Throwable {
		String out = run("cn=nonmembers,dc=ITOrg", "member");
		assertTrue(out.contains("Finished searching"), out);
		assertFalse(out.contains("Successful"), out);
		// The group does not exist, so the run should end in an error, not a refusal.
		out = run("cn=nothere,dc=ITOrg", "member");
		assertTrue(out.contains("Error in program"), out);
	}

	@Test
	void fourArgumentsPrintUsage() throws Throwable {
		// Four nulls are one fewer than the five arguments required.
		String out = Directory.output(() -> ldapauthorization.main(new String[4]));
		assertTrue(out.contains("Usage: java ldapauthorization"), out);
	}
}
