import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * This class should be executed as a java application. To execute use the
 * following command from the Install directory : java ldapauthorization <arg0>
 * <arg1> <arg2> <arg3> <arg4> The meaning of the arguments are as follows :
 * <ul>
 * <li>arg0 : Provider URL with dn
 * <li>arg1 : binding userid - Default is anonymous
 * <li>arg2 : binding password - Default is anonymous
 * <li>arg3 : string containing group DNs that need to be used for authorization
 * <li>arg4 : the attribute which designates Members in an LDAP group
 * </ul>
 */
public class ldapauthorization {
	/**
	 * The arguments, in order, are URL, bind id, bind password, group DN and member attribute.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 5) {
			System.out.println("Insufficient number of arguments");
			System.err.println("Usage: java ldapauthorization <arg0> <arg1> <arg2> <arg3> <arg4> ");
			return;
		}
		String Provider_Url = args[0];
		String uidPwd = args[2];
		String userid = args[1];
		String groupDN = args[3];
		String memberAttr = args[4];
		// This is the DN whose membership in groupDN is checked.
		String gKeyString = "CN=1,CN=People,CN=Sandbox,DC=ITOrg";
		// Create the initial directory context

		LdapContext authzContext = null;
		Control[] authzCriticalControls = {};
		Hashtable<String, String> authzEnv;
		authzEnv = new Hashtable<String, String>();
		authzEnv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");

		authzEnv.put(Context.PROVIDER_URL, Provider_Url);
		// If either value is "anonymous", the credentials are left out and the bind is anonymous.
		if (uidPwd.equalsIgnoreCase("anonymous")
				|| userid.equalsIgnoreCase("anonymous")) {
			System.out.println("Anonymously binding to ldap");
		} else {
			authzEnv.remove(Context.SECURITY_PRINCIPAL);
			authzEnv.remove(Context.SECURITY_CREDENTIALS);
			authzEnv.put(Context.SECURITY_PRINCIPAL, userid);
			authzEnv.put(Context.SECURITY_CREDENTIALS, uidPwd);
		}

		try {
			try {
				authzContext = new InitialLdapContext(authzEnv,
						authzCriticalControls);
			} catch (NamingException e2) {
				e2.printStackTrace();
				System.out
						.println("BIP2721:Unable to connect to LDAP server using the supplied credentials : "
								+ userid);
				return;
			}

			System.out.println("Starting authorization");
			System.out.println(memberAttr);
			String[] memAtts = { memberAttr };

			Attributes atts = authzContext.getAttributes(groupDN, memAtts);

			// An empty attribute set closes the context and ends the run before any membership check.
			if (atts.size() < 1) {
				System.out.println("Empty search result");
				authzContext.close();
				return;
			}
			System.out.println("Number of attributes returned " + atts.size());
			boolean isMember = false;
			for (int i = 0; (i < memAtts.length) && (isMember == false); i++) {
				String key = memAtts[i];

				Attribute anAttr = atts.get(key);

				System.out.println("total number of values of attribute " + key
						+ ": " + (anAttr != null ? anAttr.size() : 0));
				System.out.println(anAttr);
				if ((anAttr != null) && (anAttr.size() > 0)) {
					NamingEnumeration<?> members = anAttr.getAll();
					isMember = checkMemberExistence(members, gKeyString);

				}

				else {
					// Attempt to retrieve attributes using AD search criteria
					NamingEnumeration ids = atts.getIDs();
					int start = 0;
					int stop = -1;
					int factor = -1;
					boolean foundRange = false;
					String attrId = "";
					// When the plain attribute is absent but the server returned it in chunks, the id
					// reads memberAttr;range=0-N. N is parsed as the chunk step, or set to 999 if it
					// is "*" or not a number.
					String rangePrefix = key + ";range=0-";
					while (ids.hasMoreElements() & !foundRange) {
						attrId = (String) ids.nextElement();
						if (attrId.startsWith(rangePrefix)) {
							foundRange = true;
							key = attrId;
							try {
								factor = Integer.parseInt(attrId.substring(rangePrefix
										.length()));
							} catch (NumberFormatException e) {
								factor = 999;
							}
						}
					}
					if (foundRange) {
						System.out.println("foundRange");
						start = 0;
						stop = factor;
						boolean Finished = false;

						anAttr = atts.get(key);
						NamingEnumeration members = null;
						if (anAttr != null) {
							members = anAttr.getAll();
							isMember = checkMemberExistence(members, gKeyString);
						}

						// Each pass moves both ends of the window by factor and requests that
						// range. When the exact name is not returned, the last chunk is looked up
						// as start-*, which ends the loop. The loop also stops once the DN is
						// found.
						while (!Finished & (isMember == false)) {
							start += factor;
							stop += factor;
							key = memAtts[i] + ";range=" + start + "-" + stop;

							String[] memAttsAD = { key };
							atts = authzContext.getAttributes(groupDN,
									memAttsAD);
							anAttr = atts.get(key);
							if (anAttr == null) {
								Finished = true;
								key = memAtts[i] + ";range=" + start + "-" + "*";
								anAttr = atts.get(key);
							}
							if (anAttr != null) {
								members = anAttr.getAll();
								isMember = checkMemberExistence(members,
										gKeyString);
							}
						}

					}
				}
			}
			// The context is closed before reporting. After a NamingException, the catch closes it
			// instead.
			authzContext.close();
			if (isMember == false) {
				System.out.println("Finished searching");
			}
			if ((isMember == true) && (atts.size() >= 1)) {
				System.out.println("Successful  authorization");
			}

		} catch (NamingException e) {
			try {
				// Close the context when we're done
				authzContext.close();
				e.printStackTrace();
			} catch (NamingException e2) {
				e2.printStackTrace();
			}
			System.out.println("Error in program");

		}
	}

	/**
	 * Compares ignoring case after turning ", " into "," on both sides, so "CN=a, DC=b" matches
	 * "cn=a,DC=b". It stops at the first match.
	 */
	private static boolean checkMemberExistence(NamingEnumeration members,
			String userDN) throws NamingException {
		boolean isMember = false;
		String trimmedUserDN = userDN.replaceAll(", ", ",");
		while (members.hasMoreElements() && isMember == false) {
			String memberDN = ((String) members.next()).replaceAll(", ", ",");
			if (memberDN.equalsIgnoreCase(trimmedUserDN))
				isMember = true;

		}
		return isMember;
	}
}
