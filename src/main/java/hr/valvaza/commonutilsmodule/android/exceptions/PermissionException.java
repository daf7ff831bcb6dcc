package hr.valvaza.commonutilsmodule.android.exceptions;

/**
 * Thrown when a runtime permission that an action needs is not granted.
 */
public class PermissionException extends Exception {
  private final String permission;

  public PermissionException(String message, String permission) {
    super(message);
    this.permission = permission;
  }

  public String getPermission() {
    return permission;
  }
}
