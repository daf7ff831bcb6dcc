/*
 * Serializable request holding a single URL string for an HTTP GET, stored exactly as given with
 * no validation or encoding.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class HttpGetReqObj implements Serializable {
    private static final long serialVersionUID = 5161170867772687504L;
    private String url;

    public HttpGetReqObj(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
