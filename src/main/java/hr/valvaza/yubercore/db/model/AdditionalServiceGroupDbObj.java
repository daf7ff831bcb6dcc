/*
 * Serializable record for a group of additional services: its id, name, localized names, and flags
 * for multiple selection, required selection and effect on price calculation.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;
import java.util.Map;

public class AdditionalServiceGroupDbObj implements Serializable{

    private static final long serialVersionUID = -2103500666321517962L;

    public String name;

    public int id;

    public boolean multiSelectEnabled;

    public boolean mandatorySelect;

    public boolean affectsPriceCalculation;

    /**
     * Localized group names keyed by an Integer, the same map shape the service classes use.
     */
    public Map<Integer, String> nameLoc;

    /**
     * The only constructor, so every group is built with all six values.
     */
    public AdditionalServiceGroupDbObj(String name, int id, boolean multiSelectEnabled, boolean mandatorySelect, boolean affectsPriceCalculation, Map<Integer, String> nameLoc) {
        this.name = name;
        this.id = id;
        this.multiSelectEnabled = multiSelectEnabled;
        this.mandatorySelect = mandatorySelect;
        this.affectsPriceCalculation = affectsPriceCalculation;
        this.nameLoc = nameLoc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    public void setMultiSelectEnabled(boolean multiSelectEnabled) {
        this.multiSelectEnabled = multiSelectEnabled;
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

    public Map<Integer, String> getNameLoc() {
        return nameLoc;
    }

    public void setNameLoc(Map<Integer, String> nameLoc) {
        this.nameLoc = nameLoc;
    }
}
