/*
 * Serializable dispatch-system record with its text fields, flags and two lists of dynamic order
 * and fare texts.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DispatchSystemObj implements Serializable {
	public int id;	
	private static final long serialVersionUID = -5297416021905980248L;
	
	@Deprecated
	public int mv;
	
	public String name, info, icon, nopr, tel;
	public boolean dm, pca, uz, calculate_eta;
    
    /**
     * Both text lists start empty and are not touched by either constructor.
     */
    public List<OrderDynamicTextObj> order_dyn_text_l = new ArrayList<OrderDynamicTextObj>();
    public List<FareDynamicTextObj> fare_dyn_text_l = new ArrayList<FareDynamicTextObj>();
	
	public DispatchSystemObj() {}
	/**
	 * Argument order differs from the fields: tel follows pca, and ce fills calculate_eta.
	 */
	public DispatchSystemObj(int mv,int id,String name,String info,String icon,String nopr,boolean dm,boolean pca,String tel,boolean uz, boolean ce) {
		this.mv = mv;
		this.id = id;
		this.name = name;
		this.info = info;
		this.icon = icon;
		this.nopr = nopr;
		this.dm = dm;
		this.pca = pca;
		this.tel = tel;
		this.uz = uz;
		this.calculate_eta = ce;
	}
}
