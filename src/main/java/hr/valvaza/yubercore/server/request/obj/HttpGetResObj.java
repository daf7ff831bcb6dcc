/*
 * Response to an HTTP GET that carries the status fields handled by BaseResObj plus the URL the
 * request used. toString appends that URL to the base text.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class HttpGetResObj extends BaseResObj implements Serializable {
    private static final long serialVersionUID = 2845660108142812326L;

    /**
     * There is no field for a response body. This URL is the only data kept beyond the status
     * values.
     */
    private String requestUrl;

    public HttpGetResObj(ResponseStatus responseStatus, int msgCode, ResourceStatus resourceStatus, String requestUrl) {
        super(responseStatus, msgCode, resourceStatus);
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String toString() {
        return super.toString() + " requestUrl: " + requestUrl;
    }
}
