/*
 * Carries one notification as public fields: an id, an integer-keyed description map, base64
 * content, a full-screen flag, a long creation value and ds_id.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.Map;

public class InfoNotificationObj implements Serializable {

	private static final long serialVersionUID = 182786968685600662L;
	
	public int id;
	public Map<Integer, String> description_loc;
	public String content_b64;
	public boolean full_screen_flag;
	public long date_created;
	public int ds_id;
	
	public InfoNotificationObj() {
	}
	
	/**
	 * Maps the camel-case parameters onto the snake-case fields; the map is stored as passed, not
	 * copied.
	 */
	public InfoNotificationObj(int id,
			Map<Integer, String> descriptionLoc, String contentB64,
			boolean fullScreenFlag, long dateCreated, int ds_id) {
		super();
		this.id = id;
		this.description_loc = descriptionLoc;
		this.content_b64 = contentB64;
		this.full_screen_flag = fullScreenFlag;
		this.date_created = dateCreated;
		this.ds_id = ds_id;
	}
	
}
