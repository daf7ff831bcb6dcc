/*
 * Checked exception that carries an HTTP status code alongside the usual message and cause.
 */
package hr.valvaza.googleutilsmodule.utils;

public class HttpStatusException extends Exception
{
    private static final long serialVersionUID = -8766912738930065154L;
    
    private int               httpStatusCode;
    
    public HttpStatusException(String message, int httpStatusCode)
    {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }
    
    public HttpStatusException(String message, Throwable cause, int httpStatusCode)
    {
        super(message, cause);
        this.httpStatusCode = httpStatusCode;
    }
    
    /**
     * With only a cause, the message comes from Throwable, which uses the cause's toString when
     * the cause is non-null.
     */
    public HttpStatusException(Throwable cause, int httpStatusCode)
    {
        super(cause);
        this.httpStatusCode = httpStatusCode;
    }
    
    public int getHttpStatusCode()
    {
        return httpStatusCode;
    }
    
    /**
     * The status code stays mutable after construction.
     */
    public void setHttpStatusCode(int httpStatusCode)
    {
        this.httpStatusCode = httpStatusCode;
    }
    
}
