package hr.valvaza.googleutilsmodule.requests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared parts of the Google web service requests: the base address of the web APIs and reading
 * a reply body.
 */
public class BaseRequest {

	/**
	 * Base address of Google's web APIs; the JVM system property yuber.googleUrl points it
	 * elsewhere.
	 */
	protected static String getGoogleUrl() {
		return System.getProperty("yuber.googleUrl", "https://maps.googleapis.com");
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it. A null stream gives null.
	 */
	protected static String readStreamContent(InputStream stream) throws IOException {
		if (stream == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[10240];
			int len;
			while ((len = stream.read(chunk)) != -1) {
				out.write(chunk, 0, len);
			}
		} finally {
			stream.close();
		}
		return out.toString("UTF-8");
	}
}
