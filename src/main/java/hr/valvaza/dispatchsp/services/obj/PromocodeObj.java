/*
 * Serializable value for one promo code, with name and description maps keyed by Integer, image
 * URL and bytes, validity end, priority and a selection flag.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PromocodeObj implements Serializable {

	private static final long serialVersionUID = -8924935826468282727L;

	public int ds_id;
	public String code;
	public long date_valid_to;
	public Map<Integer, String> name_loc;
	public Map<Integer, String> description_loc;
	public String image_url;
	public byte[] img;
	public boolean isSelected;
	public List<Integer> add_service_ids;
	public int priority;

	public PromocodeObj() {
		
	}

	/**
	 * date_valid_to arrives as a Long and is unboxed into the long field, so passing null throws
	 * NullPointerException; add_service_ids is not set here and stays null.
	 */
	public PromocodeObj(int ds_id, String code, Map<Integer, String> name_loc, Map<Integer, String> description_loc, String image_url, byte[] img, int priority, Long date_valid_to, boolean isSelected) {
		this.ds_id = ds_id;
		this.code = code;
		this.name_loc = name_loc;
		this.description_loc = description_loc;
		this.image_url = image_url;
		this.img = img;
		this.priority = priority;
		this.date_valid_to = date_valid_to;
		this.isSelected = isSelected;
	}

}
