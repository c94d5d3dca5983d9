/*
 * Compares the whole output of Mbldapsec run without arguments: six name = value lines, each ended
 * by the platform line separator, so the joined list ends with an empty string.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MbldapsecTest {

	@Test
	void printsThePartsOfItsUrl() throws Throwable {
		String out = Directory.output(() -> Mbldapsec.main(new String[0]));
		assertEquals(String.join(System.lineSeparator(),
				"serverAd = ldap://ldap.corp.example:389",
				"dnUserBase = OU=Users,OU=Site Administration,OU=Corp,OU=US,OU=NA,DC=example,DC=com",
				"dnGroup = CN=corp-ag-ServiceUsers-dev,OU=Security Groups,OU=Groups,OU=OperationsDC=example,DC=com",
				"bindKey = CN",
				"member_attr = member",
				"fullSearchAuthn = false", ""), out);
	}
}
