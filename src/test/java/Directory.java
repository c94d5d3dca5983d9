import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.function.Executable;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

/**
 * Test helpers: an in-memory directory loaded from directory.ldif, and the output of a run.
 */
class Directory {

	static InMemoryDirectoryServer start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(
				"dc=foo,dc=com", "o=example", "o=test", "dc=ITOrg");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
		// A DN with an empty password binds unauthenticated, as some servers allow.
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				if (request.getRequest().getPassword().getValueLength() == 0) {
					request.setRequest(new SimpleBindRequest());
				}
			}
		});
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, new LDIFReader(Directory.class.getResourceAsStream("directory.ldif")));
		server.startListening();
		return server;
	}

	// Runs a program and returns what it printed on System.out and System.err.
	static String output(Executable run) throws Throwable {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			run.execute();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}
}
