import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;

/**
 * This class to be run as a Java application. To execute it from Install
 * directory use the following syntax : java ldapauthentication <arg0> <arg1>
 * <arg2> <arg3> <arg4> <arg5> <arg6> The meaning of the arguments are as
 * follows : 
 * <ul>
 * <li>arg0 : LDAP URL(for Provider URL) 
 * <li>arg1 : binding userid - Default is anonymous
 * <li>arg2 : binding password - Default is anonymous 
 * <li>arg3 : LDAP baseDN 
 * <li>arg4 : LDAP attribute that resolves to userid 
 * <li>arg5 : userid of the Admin 
 * <li>arg6 : passwd of the Admin
 * </ul>
 */
public class ldapauthentication {

	public static void main(String[] args) throws NamingException {
		// All seven arguments are needed; otherwise usage is printed.
		if (args.length > 6) {
			String Provider_Url = args[0];
			boolean userfound = false;
			String bid = args[1];
			String bpwd = args[2];
			String userid = args[5];
			String uidPwd = args[6];
			String baseDN = args[3];
			String bKey = args[4];
			String gKeyString = null;
			boolean anonBind = false; // Default

			// The bind is anonymous for the bind id "anonymous" in any case or a null password.
			// Only a non-anonymous bind adds a principal and credentials.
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
				// An empty password would make an unauthenticated bind, which some servers accept.
				if (!anonBind && bpwd.isEmpty()) {
					throw new AuthenticationException("Empty password");
				}
				ctx = new InitialLdapContext(authenv, authnCriticalControls);
			} catch (NamingException e) {
				System.out.println("@WMBL3: Failed to bind");
				e.printStackTrace();
				return;
			}
			System.out.println("@WMBL3: successful bind");
			// operations through an ldap context

			// Specify the attributes to return
			String returnAttrs1[] = { "DN" };
			Object objs1[] = new String[1];
			objs1[0] = userid;

			// Specify the ids of the attributes to return

			SearchControls controls = new SearchControls(
					SearchControls.SUBTREE_SCOPE, 0, 0, returnAttrs1, false,
					true); // search
							// subtree
			// for explicit "base" search, scope must be
			// SearchControls.OBJECT_SCOPE

			// Search for entries with a matching attribute
			try {
				// The filter is bKey={0} with the user id as its argument, so the value is
				// escaped. The search covers the subtree below the base DN.
				results = ctx.search(baseDN, "(&(" + bKey + "={0}))", objs1,	controls); // function to do search
																				// based on filter
			} catch (NamingException e) {
				System.out.println("@WMBL3: Failed to search");
				e.printStackTrace();

				return;
			}

			System.out.println("@WMBL3: successfull search");

			// Start the authentication
			System.out.println("Starting Authentication");

			// Authentication goes ahead only when exactly one entry matches.
			if (!results.hasMore()) {
				System.out.println("BIP2703: user does not exist");
			} else {
				SearchResult gResults;
				gResults = results.nextElement(); // for userDN
				if (results.hasMore()) {
					// Can do better handling of this issue
					System.out.println("BIP2703:More than one match");
				} else {
					gKeyString = gResults.getNameInNamespace(); // gets the
																// name/DN of
																// the
																// entity
					System.out.println("Found the user, DN is " + gKeyString);
					userfound = true;
				}
			}
			if (userfound) {
				// In the second step, the code binds as the DN it found with the user's password.
				// Any NamingException from the new context is reported as a wrong password, and so
				// is an empty password, which would make an unauthenticated bind.
				authenv.remove(Context.SECURITY_PRINCIPAL);
				authenv.remove(Context.SECURITY_CREDENTIALS);
				authenv.put(Context.SECURITY_PRINCIPAL, gKeyString);
				authenv.put(Context.SECURITY_CREDENTIALS, uidPwd);

				// rebind as user with new credentials

				System.out.println("@WMBL3 : check if the password is correct");

				try {

					if (uidPwd.isEmpty()) {
						throw new AuthenticationException("Empty password");
					}
					ctx = new InitialLdapContext(authenv, authnCriticalControls);

				} catch (NamingException e) {
					System.out.println("@WMBL3: Wrong password");
					e.printStackTrace();
					return;
				}

				System.out.println("@WMBL3: successful authentication");
				System.out.println("@WMBL3 : Commands for WebUI ldap authentication : ");
				System.out.println();
				// The bind id and password appear in the commands only for a non-anonymous bind.
				if (!anonBind) {
					// Without a port the host name runs to the end of the URL.
					int hostEnd = Provider_Url.lastIndexOf(":") > Provider_Url.lastIndexOf("/") ? Provider_Url
							.lastIndexOf(":") : Provider_Url.length();
					System.out
							.println("1. mqsisetdbparms <INodeName> -n ldap::LDAP -u \""
									+ bid + "\"" + " -p " + bpwd);
					System.out.println();
					System.out.println("                                 Or ");
					System.out.println();

					System.out
							.println(" mqsisetdbparms <INodeName> -n ldap::"
									+ Provider_Url.substring(
											Provider_Url.lastIndexOf("/") + 1, hostEnd) + " -u \""
									+ bid + "\"" + " -p " + bpwd);
				}
				System.out.println();

				// "\\\"" prints \" around the URI, which is rebuilt as provider/baseDN?attribute.
				System.out
						.println("2. mqsichangeproperties <INodeName> -b webadmin -o server -n ldapAuthenticationUri -v \\\""
								+ Provider_Url + "/" + baseDN + "?" + bKey + "\\\"");
				System.out.println();
				System.out
						.println("3. mqsiwebuseradmin <INodeName> -c -u " + userid
								+ " -x -r <sysrole  for eg: local userid > ");
				System.out.println();
			}
		} else {

			System.out.println("Insufficient number of arguments");
			System.err
					.println("Usage: java -jar LdapAuthentication.jar <Ldap host> < binding userid> <binding password> <Ldap baseDN> <Ldap uid attr> <Admin userid> <Admin passwd>");
		}

	}
}
