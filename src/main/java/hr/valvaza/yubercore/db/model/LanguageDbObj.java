/*
 * Read-only holder for one language row; values are stored as given and returned by getters.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of tLanguage: a language with its flag picture and the user's default flag.
 */
public class LanguageDbObj implements Serializable {

	private static final long serialVersionUID = -7460788409958231085L;

	private int id;
	private String name;
	private String locale;
	private String iconName;
	/**
	 * Returned by getIcon as the same array, so changes to it change this object.
	 */
	private byte[] icon;
	/**
	 * Per-language names as a map, stored and returned as the same instance.
	 */
	private Map<String, String> nameLoc;
	private boolean userDefault;

	public LanguageDbObj(int id, String name, String locale, String iconName, byte[] icon,
			Map<String, String> nameLoc, boolean userDefault) {
		this.id = id;
		this.name = name;
		this.locale = locale;
		this.iconName = iconName;
		this.icon = icon;
		this.nameLoc = nameLoc;
		this.userDefault = userDefault;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLocale() {
		return locale;
	}

	public String getIconName() {
		return iconName;
	}

	public byte[] getIcon() {
		return icon;
	}

	public Map<String, String> getNameLoc() {
		return nameLoc;
	}

	public boolean isUserDefault() {
		return userDefault;
	}

	@Override
	public String toString() {
		// Icon bytes, icon name and the name map are left out of the text form.
		return "id: " + id + " name: " + name + " locale: " + locale + " userDefault: " + userDefault;
	}
}
