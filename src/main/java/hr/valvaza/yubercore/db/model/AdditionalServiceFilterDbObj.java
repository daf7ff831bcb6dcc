/*
 * Serializable variant of an additional service that also carries its group's attributes. These
 * are the group name, localized group names, and whether the group allows multiple selection,
 * requires a selection or affects price calculation. They sit on each service object, so a
 * filtered list needs no separate group lookup.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;
import java.util.Map;

public class AdditionalServiceFilterDbObj extends AdditionalServiceDbObj implements Serializable {

    /**
     * Own version id, independent of the parent's; changing it breaks reading previously
     * serialized filter objects.
     */
    private static final long serialVersionUID = -7965005668138056774L;

    public String additionalServiceGroupName;

    public boolean isMultiselectEnabled;

    public boolean mandatorySelect;

    public boolean affectsPriceCalculation;

    public Map<Integer, String> groupNameLoc;

    /**
     * Runs the parent's no-argument constructor, so every inherited and own reference starts null
     * and every flag false.
     */
    public AdditionalServiceFilterDbObj() {
    }

    /**
     * Takes the parent's nineteen arguments in the parent constructor's exact order, then the five
     * group fields; swapping same-typed neighbours such as the marker strings compiles but stores
     * values in the wrong fields.
     */
    public AdditionalServiceFilterDbObj(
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
            boolean isCheckedFilter,
            String additionalServiceGroupName,
            boolean isMultiselectEnabled,
            boolean mandatorySelect,
            boolean affectsPriceCalculation,
            Map<Integer, String> groupNameLoc) {
        super(id, addSrvId, dispSysId, name, selected, disabled, singleNameLoc, gId, isDisplaysInfoOnPriceCalculation, isVIP, priority, iconName, iconNameSelected, carMarker, carMarkerFares, carMarkerPrefs, carBubbleMarker, carConfirmationMarker, isCheckedFilter);
        this.additionalServiceGroupName = additionalServiceGroupName;
        this.isMultiselectEnabled = isMultiselectEnabled;
        this.mandatorySelect = mandatorySelect;
        this.affectsPriceCalculation = affectsPriceCalculation;
        this.groupNameLoc = groupNameLoc;
    }

    public String getAdditionalServiceGroupName() {
        return additionalServiceGroupName;
    }

    public void setAdditionalServiceGroupName(String additionalServiceGroupName) {
        this.additionalServiceGroupName = additionalServiceGroupName;
    }

    public boolean isMultiselectEnabled() {
        return isMultiselectEnabled;
    }

    public void setMultiselectEnabled(boolean multiselectEnabled) {
        isMultiselectEnabled = multiselectEnabled;
    }

    public boolean isMandatorySelect() {
        return mandatorySelect;
    }

    public void setMandatorySelect(boolean mandatorySelect) {
        this.mandatorySelect = mandatorySelect;
    }

    public boolean isAffectsPriceCalculation() {
        return affectsPriceCalculation;
    }

    public void setAffectsPriceCalculation(boolean affectsPriceCalculation) {
        this.affectsPriceCalculation = affectsPriceCalculation;
    }

    /**
     * Read-only accessor: no setter exists, so the map can be replaced only through the public
     * field or the constructor.
     */
    public Map<Integer, String> getGroupNameLoc() {
        return groupNameLoc;
    }
}
