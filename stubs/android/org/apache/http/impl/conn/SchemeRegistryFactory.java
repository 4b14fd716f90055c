/*
 * Host shim, not app code. On a device Android's legacy Apache HTTP classes fit together; under Robolectric,
 * android-all supplies Android's own org.apache.http.conn.ssl.SSLSocketFactory (the old socket-factory interface)
 * while the rest of the client comes from httpclient 4.5.14, whose default registry hands that factory on as the
 * newer SchemeSocketFactory, so every https request fails. This is that registry again (http on 80, https on 443
 * with the default SSLSocketFactory), built through the Scheme constructor that adapts the old interface.
 */
package org.apache.http.impl.conn;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public final class SchemeRegistryFactory {

	public static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
