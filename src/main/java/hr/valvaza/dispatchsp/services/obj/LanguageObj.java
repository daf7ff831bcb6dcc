package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.Map;

/**
 * One language of the server's language list. icon is the URL of the flag picture; nameLoc holds
 * the language's name in other languages.
 */
public class LanguageObj implements Serializable {

	private static final long serialVersionUID = -456824609918623618L;

	public int id;
	public String name;
	public String locale;
	public String icon;
	public Map<String, String> nameLoc;

	public LanguageObj() {}

	public LanguageObj(int id, String name, String locale, String icon, Map<String, String> nameLoc) {
		this.id = id;
		this.name = name;
		this.locale = locale;
		this.icon = icon;
		this.nameLoc = nameLoc;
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

	public String getIcon() {
		return icon;
	}

	public Map<String, String> getNameLoc() {
		return nameLoc;
	}
}
