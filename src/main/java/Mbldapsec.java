public class Mbldapsec {

	private String groupDN;
	private String userDN;
	private String credentialType = "Username and password";
	private final String gKey = "DN";
	private String bKey;
	private String sAd;
	private String sAdName;
	private boolean sAuthn;
	private String brokerUserID;
	private String brokerPassword;
	private boolean anonBind;
	private String memberAttr;
	private String sFlowLabel;

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		// With authnConfig null the first parse block is skipped, so every derived value comes
		// from authzConfig.
		String authnConfig = null;
		String authzConfig = "ldap://ldap.corp.example:389/CN=corp-ag-ServiceUsers-dev,OU=Security Groups,OU=Groups,OU=OperationsDC=example,DC=com?member?base?x-userBaseDN=OU=Users%2cOU=Site Administration%2cOU=Corp%2cOU=US%2cOU=NA%2cDC=example%2cDC=com,x-uid_attr=CN";
		boolean ssl = false;
		String serverAd = "";
		String dnUserBase = "";
		String dnGroup = "";
		String bindKey = "uid";
		String member_attr = "";

		// Stays true unless a scope segment equals "base", ignoring case; any other scope text
		// keeps a full subtree search.
		boolean fullSearchAuthn = true;
		boolean authnExists = false;
		boolean authzExists = false;
		String searchScopeAuthn = "";
		String searchScopeAuthz = "";

		String extendedAtts = "";
		String keyStr1 = "";
		String keyStr2 = "";
		String valStr1 = "";
		String valStr2 = "";

		if ((authnConfig != null) && (!authnConfig.equals(""))) {
			authnExists = true;

			if (authnConfig.startsWith("ldaps")) {
				ssl = true;
			}
			int start = authnConfig.indexOf("//") + 2;
			int end = authnConfig.indexOf("/", start);
			serverAd = authnConfig.substring(0, end);

			start = end + 1;
			// indexOf runs from the start of the whole string, so the first "?" anywhere ends the
			// DN segment.
			end = authnConfig.indexOf("?");
			if (end == -1) // if only DN is supplied
			{
				dnUserBase = authnConfig.substring(start, authnConfig.length());
			} else {
				dnUserBase = authnConfig.substring(start, end);
				start = end + 1;
				end = authnConfig.indexOf("?", start);
				if (end == -1) {
					bindKey = authnConfig.substring(start, authnConfig.length());
				} else {
					bindKey = authnConfig.substring(start, end);
					start = end + 1;
					searchScopeAuthn = authnConfig.substring(start, authnConfig.length());
					if (searchScopeAuthn.equalsIgnoreCase("base")) {
						fullSearchAuthn = false;
					}
				}
			}
		}
		if ((!authzConfig.equals("")) && (authzConfig != null)) {
			authzExists = true;
			int start = authzConfig.indexOf("//") + 2;
			int end = authzConfig.indexOf("/", start);
			// Gated so a server already taken from the authentication string is not overwritten.
			if (!authnExists) {
				serverAd = authzConfig.substring(0, end);
			}

			start = end + 1;
			end = authzConfig.indexOf("?");
			if (end == -1) // if only DN is supplied
			{
				dnGroup = authzConfig.substring(start, authzConfig.length());
			} else {
				dnGroup = authzConfig.substring(start, end);
				start = end + 1;
				end = authzConfig.indexOf("?", start);
				if (end == -1) {
					member_attr = authzConfig.substring(start, authzConfig.length());
				} else {
					member_attr = authzConfig.substring(start, end);
					start = end + 1;
					end = authzConfig.indexOf("?", start);
					if (end == -1) {
						searchScopeAuthz = authzConfig.substring(start, authzConfig.length());
						if (searchScopeAuthz.equalsIgnoreCase("base")) {
							if (!authnExists) {
								fullSearchAuthn = false;
							}
						}
					} else {
						searchScopeAuthz = authzConfig.substring(start, end);
						if (searchScopeAuthz.equalsIgnoreCase("base")) {
							if (!authnExists) {
								fullSearchAuthn = false;
							}
						}
						// Extensions are read only when no authentication string has set the user
						// base and bind attribute.
						if (!authnExists) {
							start = end + 1;
							extendedAtts = authzConfig.substring(start, authzConfig.length());
							start = extendedAtts.indexOf("=") + 1;
							if (start > 0) {
								// At most two key=value pairs are read. The first "=" and first
								// "," split the first pair, and the next "=" after that comma
								// splits the second. Commas inside values must stay encoded as %2c
								// so that the first "," separates the pairs. Here valStr1 is the
								// encoded user base DN, keyStr2 is x-uid_attr and valStr2 is CN.
								end = extendedAtts.indexOf(",");
								if (end == -1) // if only one pair
								{
									keyStr1 = extendedAtts.substring(0, start - 1);
									valStr1 = extendedAtts.substring(start, extendedAtts.length());
								} else {
									keyStr1 = extendedAtts.substring(0, start - 1);
									valStr1 = extendedAtts.substring(start, end);

									int start3 = extendedAtts.indexOf("=", end) + 1;
									if (start3 > 0) {
										keyStr2 = extendedAtts.substring(end + 1, start3 - 1);
										valStr2 = extendedAtts.substring(start3, extendedAtts.length());
									}
								}
								// Pairs are matched by key, so either order works; the second pair
								// is used only when its key is the other recognised one.
								if (keyStr1.equalsIgnoreCase("x-userBaseDN")) {
									dnUserBase = valStr1;
									// Decodes the %2c escapes after splitting, turning e.g.
									// "OU=Users%2cDC=com" into "OU=Users,DC=com".
									dnUserBase = dnUserBase.replaceAll("%2c|%2C", ",");
									if (keyStr2.equalsIgnoreCase("x-uid_attr")) {
										bindKey = valStr2;
									}
								}
								if (keyStr1.equalsIgnoreCase("x-uid_attr")) {
									bindKey = valStr1;
									if (keyStr2.equalsIgnoreCase("x-userBaseDN")) {
										dnUserBase = valStr2;
										dnUserBase = dnUserBase.replaceAll("%2c|%2C", ",");
									}
								}
							}
						}
					}
				}
			}
		}
		// Falls back to uid when an empty segment, such as the attribute in "DN??base" or an empty
		// x-uid_attr value, left bindKey empty.
		if ((bindKey == null) || bindKey.equals("")) {
			bindKey = "uid";
		}

		System.out.println("serverAd = " + serverAd);
		System.out.println("dnUserBase = " + dnUserBase);
		System.out.println("dnGroup = " + dnGroup);
		System.out.println("bindKey = " + bindKey);
		System.out.println("member_attr = " + member_attr);
		System.out.println("fullSearchAuthn = " + fullSearchAuthn);

	}

}
