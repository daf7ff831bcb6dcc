package hr.valvaza.dispatchsp.client;

/**
 * Thrown by the client when the server answers with an HTTP status other than 200; keeps that
 * status code.
 */
public class StatusException extends Exception
{
    private static final long serialVersionUID = 6793576204920080823L;
    
    private int               httpStatusCode;
    
    public StatusException(int httpStatusCode)
    {
        super("HTTP status code: " + httpStatusCode);
        this.httpStatusCode = httpStatusCode;
    }
    
    public int getHttpStatusCode()
    {
        return httpStatusCode;
    }
    
}
