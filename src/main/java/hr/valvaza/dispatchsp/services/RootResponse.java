/*
 * Serializable base for responses; its status field s starts at ResourceStatus.OK's integer value,
 * so a subclass reports OK unless s is changed.
 */
package hr.valvaza.dispatchsp.services;

import hr.valvaza.dispatchsp.enums.ResourceStatus;

import java.io.Serializable;

public class RootResponse
  implements Serializable
{
  private static final long serialVersionUID = 4562607477019144910L;

  public int                s                = ResourceStatus.OK.getIntValue();
}
