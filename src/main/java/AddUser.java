import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class AddUser {

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) throws NamingException {
		
		LdapContext authzContext = null;
		// An empty array means the connection is opened with no request controls.
		Control[] authzCriticalControls = {};
		Hashtable<String, String> authzEnv;
		authzEnv = new Hashtable<String, String>();
		authzEnv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");

		// No principal or credentials are put in the environment, so the connection is made
		// without authentication.
		authzEnv.put(Context.PROVIDER_URL, "ldap://localhost:389");
		try {
			authzContext = new InitialLdapContext(authzEnv,
					authzCriticalControls);
		} catch (NamingException e2) {
			e2.printStackTrace();
			System.out
					.println("BIP2721:Unable to connect to LDAP server using the supplied credentials : ");
			return;
		}
		// define attributes to be assigned to the new context
		Attributes container = new BasicAttributes();

		// create the objectclass to add
		Attribute objClasses = new BasicAttribute("objectClass");
		objClasses.add("inetOrgPerson");

		// create other attributes
		Attribute cn = new BasicAttribute("cn");
		cn.add("jdoe");
		
		Attribute uid = new BasicAttribute("uid");
		uid.add("wmqiuser");
		Attribute userpassword = new BasicAttribute("userPassword");
		userpassword.add("<password>");
		
		Attribute sn = new BasicAttribute("sn");
		sn.add("doe");
		

		// assign attributes to the attributes object
		container.put(objClasses);
		container.put(cn);
		// The person class behind inetOrgPerson requires sn, so the entry would be rejected
		// without it.
		container.put(sn);
		container.put(uid);
		container.put(userpassword);

		// define the name of the context
		String bindName = "";
		// Creates nine entries, cn=1 through cn=9, all from the same attribute set. A
		// NamingException from any call, such as for an existing entry, ends main and skips the
		// rest.
		for(int i=1;i<10;i++) {
			bindName = "cn="+i+",dc=foo,dc=com";

			// create subcontext using the binding name and the attributes
			authzContext.createSubcontext(bindName, container);
		}

	}

}
