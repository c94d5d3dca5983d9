import java.util.Hashtable;
import java.util.Stack;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;

public class TestSearchControls {

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) throws NamingException {

		// test conditions
		String Provider_Url = "ldap://ldap.test.example:1389";
		boolean userfound = false;
		String bid = "anonymous";
		String bpwd = "anonymous";
		String userid = "testuser";
		String uidPwd = "<password>";
		String userDN = "cn=wmbl3,ou=isl,o=example";

		String bKey = "uid";
		String gKeyString = null;
		boolean anonBind = false; // Default

		// The bind is anonymous when the bind id is "anonymous" in any case or the password is
		// null. The environment then carries no principal or credentials.
		if ((bpwd == null) || (bid.equalsIgnoreCase("anonymous"))) {
			anonBind = true;
			System.out.println("Anonymously binding to user");
		}

		Hashtable authenv = new Hashtable();
		Control[] authnCriticalControls = {};
		authenv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		authenv.put(Context.PROVIDER_URL, Provider_Url);
		authenv.remove(Context.SECURITY_PRINCIPAL);
		authenv.remove(Context.SECURITY_CREDENTIALS);
		if (!anonBind) {
			authenv.put(Context.SECURITY_PRINCIPAL, bid);
			authenv.put(Context.SECURITY_CREDENTIALS, bpwd);
		}

		// Create the initial directory context
		DirContext ctx = null;
		NamingEnumeration<SearchResult> results = null;
		try {
			ctx = new InitialLdapContext(authenv, authnCriticalControls);
		} catch (NamingException e) {
			System.out.println("@WMBL3: Failed to bind");
			e.printStackTrace();
			return;
		}
		System.out.println("@WMBL3: successful bind");

		// Specify the attributes to return
		String returnAttrs1[] = { "DN" };
		Object objs1[] = new String[1];
		objs1[0] = userid;

		// Specify the ids of the attributes to return

		SearchControls controls = new SearchControls(
				SearchControls.SUBTREE_SCOPE, 0, 0, returnAttrs1, false, true);

		// test conditions
		String groupDN = "|(cn=messaging,ou=isl,o=example)(cn=separategroup,ou=example,o=test)";
		String searchUserDN = "cn=jsmith,ou=isl,o=example";
		String memberAttr = "member";
		// A value starting with & or | lists several group DNs in parentheses. & needs membership
		// in every group, | in any one.
		if ((groupDN.startsWith("&")) || (groupDN.startsWith("|"))) {
			Stack<String> gNamesStack = ParseMultipleGroups(groupDN
					.toCharArray());

			boolean flag = false;
			while (!gNamesStack.isEmpty()) {
				String gName = gNamesStack.pop();
				String returnDNAttr[] = { "DN" };
				// With object scope on the group entry, the search returns the group only if its
				// member attribute equals the user DN. The DN is passed as {0}, so it is escaped
				// in the filter.
				SearchControls controls1 = new SearchControls(
						SearchControls.OBJECT_SCOPE, 0, 0, returnDNAttr, false,
						true);
				Object filterArgs[] = new String[1];
				filterArgs[0] = searchUserDN;
				flag = false;
				NamingEnumeration<SearchResult> rslt = ctx.search(gName,
						"(&(" + memberAttr + "={0}))", filterArgs, controls1);
				if (rslt.hasMore()) {
					SearchResult resultSet = rslt.nextElement();
					String groupDNReturned = resultSet.getNameInNamespace();
					// The name is compared ignoring case to confirm the hit is the group that was
					// asked for.
					if (groupDNReturned.equalsIgnoreCase(gName)) {
						flag = true; // gets the group DN from search
										// result and compares it to the original
										// group name
					}

				}
				if ((groupDN.startsWith("&")) && (!flag)) {
					// if group node is "And" and user is not part of a
					// group, authorization fails
					break;

				}
				if ((groupDN.startsWith("|")) && (flag)) {

					break; // if group node is "Or" and user is part of any
							// group, authorization succeeds
				}

			}
			// flag holds the result for the last group checked. With &, a false stops the loop;
			// with |, a true does.
			if (flag) {
				System.out.println("Authorization success");
			} else {
				System.out.println("Authorization failure");
			}

			return;
		}

		// Search for entries with a matching attribute
		try {
			results = ctx.search("", "(member=cn=asmith,ou=isl,o=example)", objs1, controls); // function to do search
																					// based on filter
		} catch (NamingException e) {
			System.out.println("@WMBL3: Failed to search");
			e.printStackTrace();

			return;
		}

		System.out.println("@WMBL3: successfull search");

		// Start the authentication
		System.out.println("Starting Authentication");

		if (!results.hasMore()) {
			System.out.println("BIP2703: user does not exist");
		} else {
			SearchResult gResults;
			gResults = results.nextElement(); // for userDN
			// A user id must match exactly one entry. With more, the DNs are printed and no user
			// is taken.
			if (results.hasMore()) {
				// Can do better handling of this issue
				System.out.println("BIP2703:More than one match");
				System.out.println(gResults.getNameInNamespace());
				while (results.hasMore()) {
					gResults = results.nextElement();
					System.out.println(gResults.getNameInNamespace());
				}
				return;
			}
			gKeyString = gResults.getNameInNamespace(); // gets the
															// name/DN of
															// the
															// entity
			System.out.println(gResults);
			System.out.println("Found the user, DN is " + gKeyString);
			userfound = true;
		}
		return;

	}

	/**
	 * Collects the text between each "(" and the next ")", starting at index 1 to skip the
	 * operator. "|(cn=a)(cn=b)" pushes "cn=a" then "cn=b", so "cn=b" is popped and checked first.
	 * An empty "()" is skipped.
	 */
	private static Stack<String> ParseMultipleGroups(char[] groupDN) {
		String gName = "";
		Stack<String> gNamesStack = new Stack<String>();
		// gouped dn ("())()") start from second "("
		for (int i = 1; i < groupDN.length; i++) {
			if (groupDN[i] == ('(')) {
				gName = "";
				i++;
				while ((i < groupDN.length) && (groupDN[i] != ')')) {
					gName += groupDN[i++];

				}
				if (!gName.isEmpty())
					gNamesStack.push(gName);

			}

		}
		return gNamesStack;
	}
}
