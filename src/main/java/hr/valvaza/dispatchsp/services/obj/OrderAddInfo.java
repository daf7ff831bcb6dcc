/*
 * Pairs an AdditionalInfoobj with a string value; OrderObj keeps a list of these in ai.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class OrderAddInfo implements Serializable {

	private static final long serialVersionUID = 5916032793775829949L;
	
	public AdditionalInfoobj i;
	public String value;
}
