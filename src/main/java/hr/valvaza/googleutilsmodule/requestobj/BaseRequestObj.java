package hr.valvaza.googleutilsmodule.requestobj;

import java.io.Serializable;

/**
 * Credentials of a Google web service request: the API key (the signing key when a client id is
 * set), the HTTP referer and the premium client id. Any of them may be null.
 */
public class BaseRequestObj implements Serializable
{
	private static final long serialVersionUID = -8718951832238067649L;

	private String key;
	private String referer;
	private String clientId;

	public BaseRequestObj(String key, String referer, String clientId)
	{
		this.key = key;
		this.referer = referer;
		this.clientId = clientId;
	}

	public String getKey()
	{
		return key;
	}

	public String getReferer()
	{
		return referer;
	}

	public String getClientId()
	{
		return clientId;
	}
}
