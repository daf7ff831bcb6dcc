/*
 * Holds one informational notification, with its localized descriptions, its content and two
 * status flags, as a serializable object. getObjFromCursor builds an instance from a row through
 * NotificationsDbAdapter. toString prints the scalar fields for logging.
 */
package hr.valvaza.yubercore.db.model;

import android.database.Cursor;

import hr.valvaza.yubercore.db.NotificationsDbAdapter;

import java.io.Serializable;
import java.util.Map;

public class InfoNotificationDbObj implements Serializable {
	
	private static final long serialVersionUID = 1630824159276199025L;
	
	public int id;	
	/**
	 * Map of Integer keys to description strings, stored by reference; toString does not print it.
	 */
	public Map<Integer, String> description_loc;
	public String content;
	public boolean full_screen_flag;
	public long date_created;
	public int ds_id;
	/**
	 * Together with isNotificationOpened these are two independent booleans; nothing in this class
	 * ties one to the other.
	 */
	public boolean isReadConfirmed;
	public boolean isNotificationOpened;
	
	public InfoNotificationDbObj() {
	}
	
	public InfoNotificationDbObj(int id,
			Map<Integer, String> description_loc, String content,
			boolean full_screen_flag, long date_created, int ds_id,
			boolean isReadConfirmed, boolean isNotificationOpened) {
		super();
		this.id = id;
		this.description_loc = description_loc;
		this.content = content;
		this.full_screen_flag = full_screen_flag;
		this.date_created = date_created;
		this.ds_id = ds_id;
		this.isReadConfirmed = isReadConfirmed;
		this.isNotificationOpened = isNotificationOpened;
	}



	/**
	 * The adapter argument is not used. Decoding goes through the static
	 * NotificationsDbAdapter.getObjectfromCursor, so passing null for adapter still works here.
	 */
	public static InfoNotificationDbObj getObjFromCursor(NotificationsDbAdapter adapter, Cursor cursor) {
		return NotificationsDbAdapter.getObjectfromCursor(cursor);
	}
	
	/**
	 * After a newline, it appends super.toString(), which is Object's class name, "@" and hash
	 * code, because this class extends only Object.
	 */
	@Override
	public String toString() {
		return "id:"+id+ " content:"+content+" full_screen_flag:"+full_screen_flag+" date_created:"+date_created+
				" ds_id:"+ds_id+
				" isReadConfirmed:"+isReadConfirmed+
				" isNotificationOpened:"+isNotificationOpened+
				"\n"+super.toString();
	}

}
