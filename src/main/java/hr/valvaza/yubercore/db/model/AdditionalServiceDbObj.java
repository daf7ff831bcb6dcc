/*
 * Serializable record for one additional service offered by a dispatch system. It holds its ids,
 * display name and localized names, selection and filter flags, a priority, and names of icons and
 * car markers for its selected and unselected states. Every field is public and also has a getter
 * and setter, so callers may change state either way.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;
import java.util.Map;

public class AdditionalServiceDbObj implements Serializable {

    /**
     * Fixed so stored or transferred instances still deserialize; changing it makes earlier
     * serialized objects unreadable.
     */
    private static final long serialVersionUID = -4609698284221922084L;

    /**
     * Row id, which toString labels tableId; addSrvId below is a separate id passed second to the
     * full constructor.
     */
    public int id;

    public int dispSysId;

    public String name;

    public boolean selected;

    public boolean disabled;

    public int gId;

    /**
     * Localized names keyed by an Integer; exposed as getNameLoc and setNameLoc rather than under
     * the field's own name.
     */
    public Map<Integer, String> singleNameLoc;

    public boolean onlyDisplaysInfoOnPriceCalculation;

    public boolean isVIP;

    /**
     * Boxed, so it can be null; toString then prints "null".
     */
    public Integer priority;

    public String iconName;

    public String iconNameSelected;

    public String carMarker;

    public String carMarkerFares;

    public String carMarkerPrefs;

    public String carBubbleMarker;

    public String carConfirmationMarker;

    public boolean isCheckedFilter;

    public int addSrvId;

    /**
     * Leaves every reference null, every boolean false and every int 0. The subclass's no-argument
     * constructor relies on it implicitly.
     */
    public AdditionalServiceDbObj() {

    }

    /**
     * Parameter order differs from field declaration order, with addSrvId second and gId after
     * singleNameLoc. isDisplaysInfoOnPriceCalculation is stored in
     * onlyDisplaysInfoOnPriceCalculation.
     */
    public AdditionalServiceDbObj(
            int id,
            int addSrvId,
            int dispSysId,
            String name,
            boolean selected,
            boolean disabled,
            Map<Integer, String> singleNameLoc,
            int gId,
            boolean isDisplaysInfoOnPriceCalculation,
            boolean isVIP,
            Integer priority,
            String iconName,
            String iconNameSelected,
            String carMarker,
            String carMarkerFares,
            String carMarkerPrefs,
            String carBubbleMarker,
            String carConfirmationMarker,
            boolean isCheckedFilter) {
        this.id = id;
        this.addSrvId = addSrvId;
        this.dispSysId = dispSysId;
        this.name = name;
        this.selected = selected;
        this.disabled = disabled;
        this.gId = gId;
        this.singleNameLoc = singleNameLoc;
        this.onlyDisplaysInfoOnPriceCalculation = isDisplaysInfoOnPriceCalculation;
        this.isVIP = isVIP;
        this.priority = priority;
        this.iconName = iconName;
        this.iconNameSelected = iconNameSelected;
        this.carMarker = carMarker;
        this.carMarkerFares = carMarkerFares;
        this.carMarkerPrefs = carMarkerPrefs;
        this.carBubbleMarker = carBubbleMarker;
        this.carConfirmationMarker = carConfirmationMarker;
        this.isCheckedFilter = isCheckedFilter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDispSysId() {
        return dispSysId;
    }

    public void setDispSysId(int dispSysId) {
        this.dispSysId = dispSysId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Map<Integer, String> getNameLoc() {
        return singleNameLoc;
    }

    public void setNameLoc(Map<Integer, String> nameLoc) {
        this.singleNameLoc = nameLoc;
    }

    public int getGId() {
        return gId;
    }

    public void setGId(int gId) {
        this.gId = gId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isOnlyDisplaysInfoOnPriceCalculation() {
        return onlyDisplaysInfoOnPriceCalculation;
    }

    public void setOnlyDisplaysInfoOnPriceCalculation(boolean onlyDisplaysInfoOnPriceCalculation) {
        this.onlyDisplaysInfoOnPriceCalculation = onlyDisplaysInfoOnPriceCalculation;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * The parameter name differs from the field; the value is stored as iconName.
     */
    public void setIconName(String performanceIcon) {
        this.iconName = performanceIcon;
    }

    public String getIconNameSelected() {
        return iconNameSelected;
    }

    public void setIconNameSelected(String performanceIconSelected) {
        this.iconNameSelected = performanceIconSelected;
    }

    public String getCarMarker() {
        return carMarker;
    }

    public void setCarMarker(String carMarker) {
        this.carMarker = carMarker;
    }

    public String getCarMarkerFares() {
        return carMarkerFares;
    }

    public void setCarMarkerFares(String carMarkerFares) {
        this.carMarkerFares = carMarkerFares;
    }

    public String getCarMarkerPrefs() {
        return carMarkerPrefs;
    }

    public void setCarMarkerPrefs(String carMarkerPrefs) {
        this.carMarkerPrefs = carMarkerPrefs;
    }

    public String getCarBubbleMarker() {
        return carBubbleMarker;
    }

    public void setCarBubbleMarker(String carBubbleMarker) {
        this.carBubbleMarker = carBubbleMarker;
    }

    public String getCarConfirmationMarker() {
        return carConfirmationMarker;
    }

    public void setCarConfirmationMarker(String carConfirmationMarker) {
        this.carConfirmationMarker = carConfirmationMarker;
    }

    public boolean isCheckedFilter() {
        return isCheckedFilter;
    }

    public void setCheckedFilter(boolean checkedFilter) {
        isCheckedFilter = checkedFilter;
    }

    public int getAddSrvId() {
        return addSrvId;
    }

    public void setAddSrvId(int addSrvId) {
        this.addSrvId = addSrvId;
    }

    /**
     * Omits the name map and all icon and marker fields, and ends with Object's toString, which
     * adds the class name and identity hash to tell instances apart in logs.
     */
    @Override
    public String toString() {
        return "tableId:" + id
                + " addSrvId:" + addSrvId
                + " dispSysId:" + dispSysId
                + " name:" + name
                + " selected:" + selected
                + " disabled:" + disabled
                + " gId:" + gId
                + " onlyDisplaysInfoOnPriceCalculation:" + onlyDisplaysInfoOnPriceCalculation
                + " isVIP:" + isVIP
                + " priority:" + priority
                + " isCheckedFilter:" + isCheckedFilter
                + " - " + super.toString();
    }
}
