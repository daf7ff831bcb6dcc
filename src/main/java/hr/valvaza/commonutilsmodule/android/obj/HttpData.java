package hr.valvaza.commonutilsmodule.android.obj;

/**
 * Result of an HTTP request. statusCode is the HTTP code, or -1 (IO or connect failure),
 * -2 (bad URL or unknown host), -3 (HTTPS setup failure). content is the response or error body.
 */
public class HttpData {
  private byte[] content;
  private int statusCode;
  private String errorMessage;

  public HttpData(byte[] content, int statusCode) {
    this.content = content;
    this.statusCode = statusCode;
  }

  public HttpData(String errorMessage, int statusCode) {
    this.errorMessage = errorMessage;
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public byte[] getContent() {
    return content;
  }

  public void setContent(byte[] content) {
    this.content = content;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    return "HttpData{statusCode=" + statusCode + ", errorMessage=" + errorMessage
        + ", contentLength=" + (content == null ? 0 : content.length) + "}";
  }
}
