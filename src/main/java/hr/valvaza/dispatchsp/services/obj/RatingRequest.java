/*
 * Request with an Integer value and a message; only value is checked.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class RatingRequest implements Serializable {

	private static final long serialVersionUID = -3347007022156513403L;

	public Integer value;
	public String message;
	
	@Override
	public String toString() {
		return "value:" + value + ";message:" + this.message;
	}

    /**
     * Null is tested first so value is never unboxed when missing; zero and negatives fail, and
     * any positive passes with no upper bound.
     */
    public boolean validate() {
    	return value != null && value > 0;
    }

}
