/*
 * Configuration request values are exposed as public mutable fields, read and written directly
 * rather than through getters.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ListType;

import java.io.Serializable;

public class ConfigReqObj implements Serializable{
		
		private static final long serialVersionUID = -3439327566249456515L;

		/**
		 * Both counts are plain ints set by the constructor.
		 */
		public int maxRequestAttempt, serverVersion;
		
		public ListType listType;

		public ConfigReqObj(int maxRequestAttempt, int serverVersion, ListType listType) {

			this.maxRequestAttempt = maxRequestAttempt;
			this.serverVersion = serverVersion;
			this.listType = listType;
		}
	
}
