/*
 * Request for a range of orders given by a start index and a count. The context and handler go to
 * BaseReqObj. Both boxed values are stored unchanged, so either may be null.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;
import android.os.Handler;

public class GetOrdersReqObj extends BaseReqObj {
	private Integer startIndex;
	private Integer count;
	
	public GetOrdersReqObj(Context context, Handler msgHandler, Integer startIndex, Integer count) {
		super(context, msgHandler);
		this.startIndex = startIndex;
		this.count = count;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public Integer getCount() {
		return count;
	}

	
}
