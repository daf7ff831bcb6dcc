/*
 * Serializable request object with no fields and only a no-argument constructor.
 */
package hr.valvaza.yuber.servercom.obj;

import java.io.Serializable;

public class ConfigTaskReqObj implements Serializable {

    private static final long serialVersionUID = 1445049280275382469L;

    public ConfigTaskReqObj() {

    }

}
