/*
 * Pairs a payment type list response with icon bytes in a SparseArray keyed by int. The icons
 * argument and getter are marked @NonNull, but the constructor does not check this itself, so a
 * null passed in is stored as is.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import hr.valvaza.dispatchsp.services.obj.PaymentTypeListResponseNew;

import java.io.Serializable;

public class PaymentTypeListResponseNewData implements Serializable {
	private static final long serialVersionUID = -8715408058322653733L;

	private PaymentTypeListResponseNew response;
	private SparseArray<byte[]> icons;

	public PaymentTypeListResponseNewData(PaymentTypeListResponseNew response, @NonNull SparseArray<byte[]> icons) {
		this.response = response;
		this.icons = icons;
	}

	public PaymentTypeListResponseNew getResponse() {
		return response;
	}

	public @NonNull SparseArray<byte[]> getIcons() {
		return icons;
	}
}
