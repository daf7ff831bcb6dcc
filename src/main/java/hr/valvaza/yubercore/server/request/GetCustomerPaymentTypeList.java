/*
 * Fetches the customer's payment types from the dispatch server, mirrors them into the local
 * database and returns the outcome as a CustomerPaymentTypeListResObj. execute makes the call and
 * maps each failure (HTTP status error, I/O error, null response, non-OK resource status) to its
 * own response status. Only a successful response reaches saveCustomerPaymentTypes, which compares
 * the server entries with a snapshot of local rows, inserts new ones, updates changed ones through
 * isDifferentThenLocal and deletes local rows the server no longer sends. It then closes the
 * adapter and reloads CustomerPaymentTypeDbStore. A failed save turns an otherwise successful call
 * into DATABASE_ERROR, but the server list is still returned.
 */
package hr.valvaza.yubercore.server.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.CustomerPaymentTypeStatus;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeListResponse;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeObj;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.db.model.CustomerPaymentTypeDbObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.CustomerPaymentTypeListResObj;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCustomerPaymentTypeList
{
	private final static String tag = GetCustomerPaymentTypeList.class.getSimpleName();
	
	public static final int WHAT = 10040;
	
	/**
	 * Runs the request and the database sync on the calling thread and returns the result directly
	 * rather than posting it to a handler.
	 */
	public CustomerPaymentTypeListResObj execute(Context context)
	{
		
		Log.v(tag, "---START");
		
		CustomerPaymentTypeListResponse res = null;
		
		try
		{
			res = ServerClient.getNewDispatchSpHttpURLConnection(context).getCustomerPaymentTypeList();
		}
		catch (StatusException e)
		{
			Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
			// The HTTP status code from the exception is passed on so the caller can tell HTTP
			// failures apart; no list is returned.
			return new CustomerPaymentTypeListResObj(hr.valvaza.yubercore.enums.ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null);
		}
		catch (IOException e)
		{
			Log.e(tag, "IOException:", e);
			// No HTTP status exists for a connection failure, so -1 is reported.
			return new CustomerPaymentTypeListResObj(hr.valvaza.yubercore.enums.ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
		}
		catch (Exception e)
		{
			// Any other exception is only logged; res stays null and the null check below returns
			// the generic ERROR.
			Log.e(tag, "Exception:", e);
		}	
		
		if(res == null)
		{
			Log.e(tag, "generic error!");
			return new CustomerPaymentTypeListResObj(hr.valvaza.yubercore.enums.ResponseStatus.ERROR, -1, null, null);
		}
		
		// Any status other than OK returns SERVER_ERROR with the decoded ResourceStatus and leaves
		// the local database untouched.
		if(res.s != ResourceStatus.OK.getIntValue())
		{
			Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
			return new CustomerPaymentTypeListResObj(hr.valvaza.yubercore.enums.ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(res.s), null);
		}
		
		
		// res.l maps a payment type id to its list of customer payment types, and it may be null
		// or empty.
		boolean updated = saveCustomerPaymentTypes(context, res.l);
		
		Log.d(tag, "---END updated:"+updated);
		
		// Both branches report HTTP 200 and the server list; only the response status shows
		// whether saving succeeded.
		if(updated)
			return new CustomerPaymentTypeListResObj(hr.valvaza.yubercore.enums.ResponseStatus.OK,200, ResourceStatus.OK, res.l);
		else
			return new CustomerPaymentTypeListResObj(hr.valvaza.yubercore.enums.ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK, res.l);
	}
	
	/**
	 * Returns false without touching the database when context is null. ok turns false only when
	 * an insert returns -1 or an update returns false; the results of deletes are not checked.
	 */
	@SuppressLint("UseSparseArrays")
	public boolean saveCustomerPaymentTypes(Context context_, Map<Integer, List<CustomerPaymentTypeObj>> customerPaymentsTypes)
	{
	   if(context_ == null)
		   return false;
	   
	   boolean ok = true;
	   
	   CustomerPaymentTypesDbAdapter adapter = new CustomerPaymentTypesDbAdapter(context_);
	   adapter.open();	   
	   
	   // Local rows are keyed by customer payment type id and read once, before any change, so
	   // every lookup below compares against the state before the sync.
	   Map<Integer,CustomerPaymentTypeDbObj> currCustomerPaymentsTypes = adapter.fetchDbDataMap(null,null,null);
	   Log.d(tag,"currCustomerPaymentsTypes size:"+currCustomerPaymentsTypes.size());
	   
	   for(CustomerPaymentTypeDbObj currCustomerPaymentTypeDbObj: currCustomerPaymentsTypes.values())
	   {
		   Log.d(tag,"currCustomerPaymentType customerPayTypeId:"+currCustomerPaymentTypeDbObj.getId()+" name:"+currCustomerPaymentTypeDbObj.getName()+" disSysId:"+currCustomerPaymentTypeDbObj.getDsId()
				   +" paymentTypeId:"+currCustomerPaymentTypeDbObj.getPaymentTypeId()+" selectedFlag:"+currCustomerPaymentTypeDbObj.isSelectedFlag()+" status:"+currCustomerPaymentTypeDbObj.getStatus()+" defaultFlag:"+currCustomerPaymentTypeDbObj.isDefaultFlag());
	   }
	   
	   
	   // Collects the ids of every non-deleted server entry; only this map decides which local
	   // rows are removed afterwards.
	   Map<Integer,CustomerPaymentTypeObj> listOfAllCustomerPayTypeIdsSentFromServer = new HashMap<Integer, CustomerPaymentTypeObj>();
	   // A null or empty server map deletes all local rows; the id map then stays empty, so the
	   // removal step below is skipped.
	   if(customerPaymentsTypes ==null || customerPaymentsTypes.size() == 0)
	   {
		   //server didnt send any business payment type so delete them
		   adapter.delete(null);
	   }
	   else
	   {
		   Log.d(tag,"customerPaymentsTypes got from server size:"+customerPaymentsTypes.size());
		   
		   for(List<CustomerPaymentTypeObj> listSentFromServer : customerPaymentsTypes.values())
		   {
			   // Null lists are skipped here only for logging; the sync loop below checks them
			   // again itself.
			   if(listSentFromServer == null)continue;
			   
			   for(CustomerPaymentTypeObj customerPaymentTypeObje : listSentFromServer)
			   {
				   Log.d(tag,"serverRes customerPaymentTypeId:"+customerPaymentTypeObje.id+" name:"+customerPaymentTypeObje.name
						   +" disSysId:"+customerPaymentTypeObje.dsId+" selectedFlag:"+customerPaymentTypeObje.selectedFlag+" status:"+CustomerPaymentTypeStatus.valueOf(customerPaymentTypeObje.statusId)
						   +" defaultFlag:"+customerPaymentTypeObje.defaultFlag+" registrationErrorReasonId:"+customerPaymentTypeObje.registrationErrorReasonId
						   +" registrationErrorReasonMsg:"+customerPaymentTypeObje.registrationErrorReasonMsg+" fisId:"+customerPaymentTypeObje.fisId);
				   
			   }
		   }
		   
		   
		   //get customer payment types sent from server or update these that are not deleted
		   for (Integer paymentTypeIdOfSentCustomerPayment : customerPaymentsTypes.keySet())
		   {
			   List<CustomerPaymentTypeObj> paymentTypeListSentFromServer = customerPaymentsTypes.get(paymentTypeIdOfSentCustomerPayment);
			   
			   if(paymentTypeListSentFromServer != null && paymentTypeListSentFromServer.size() > 0)
			   {
				   for(CustomerPaymentTypeObj customerPaymentTypeObjSentFromServer : paymentTypeListSentFromServer)
				   {
					   // A null entry inside a list is logged and skipped; it neither blocks nor
					   // removes any other entry.
					   if(customerPaymentTypeObjSentFromServer == null)
					   {
						   Log.e(tag,"ERROR CUSTOMER PAYMENT SENT IS NULL!!! paymentTypeId:"+paymentTypeIdOfSentCustomerPayment);
						   continue;
					   }
					   
					   // DELETED entries are neither stored nor recorded, so a matching local row
					   // is removed later, but only if at least one other entry was recorded.
					   if(customerPaymentTypeObjSentFromServer.statusId == CustomerPaymentTypeStatus.DELETED.getIntValue())
		   			   {
						   //on our side we do not support busipayment type of status deleted
						   Log.w(tag,"WARNING CUSTOMER PAYMENT STATUS NOT ACCEPTABLE status:"+CustomerPaymentTypeStatus.valueOf(customerPaymentTypeObjSentFromServer.statusId));
						   continue; //CONTINUE IF STATUS == DELETED !!
					   }
					   
					   
					   listOfAllCustomerPayTypeIdsSentFromServer.put(customerPaymentTypeObjSentFromServer.id, customerPaymentTypeObjSentFromServer);
					   
					   // An id missing from the snapshot is inserted; an insert failure only
					   // clears ok, and the loop goes on with the next entry.
					   if((CustomerPaymentTypeDbObj)currCustomerPaymentsTypes.get(customerPaymentTypeObjSentFromServer.id) == null)
					   {
						   if(adapter.insertNewRow(customerPaymentTypeObjSentFromServer) == -1)
							   ok=false;
					   }					   
					   else//check if need to update 
					   {
						   CustomerPaymentTypeDbObj currDbObj = (CustomerPaymentTypeDbObj)currCustomerPaymentsTypes.get(customerPaymentTypeObjSentFromServer.id);
						   // Writes only when a compared field differs, which avoids rewriting
						   // unchanged rows.
						   if(isDifferentThenLocal(customerPaymentTypeObjSentFromServer, currDbObj))
						   {
							   if(!adapter.updateCustomerPayment(customerPaymentTypeObjSentFromServer))
								   ok=false;
						   }
						   else
						   {
							   Log.d(tag,"no need to add or update name:"+customerPaymentTypeObjSentFromServer.name+" customerPayId:"+customerPaymentTypeObjSentFromServer.id);
						   }
						   
					   }
				   }//end for
			   }
			   else
			   {
				   // A payment type id with a null or empty list adds nothing to the id map.
				   Log.w(tag,"WARNING NO CUSTOMER PAYMENTS for paymentTypeId:"+paymentTypeIdOfSentCustomerPayment);
			   }
		   }//end for
		   
		  
	   }
		  
	   
	   //remove payment types that doesn't exist from server anymore
	   if(listOfAllCustomerPayTypeIdsSentFromServer.size() > 0)
	   {
		   // Reads the CustPayTypeId column of the table after the inserts and updates above.
		   List<Integer>  customerPaymentTypeIdsFromLocalDb	= adapter.fetchIntegerArrayData(true, "CustPayTypeId", null, null,null,null,null);
		   
		   for(Integer localCustomerPaymentTypeId: customerPaymentTypeIdsFromLocalDb)
			{
				if(!listOfAllCustomerPayTypeIdsSentFromServer.containsKey(localCustomerPaymentTypeId))
				{
					//this id doesnt exist server side delete local version 
					adapter.delete("CustPayTypeId="+localCustomerPaymentTypeId);//delete customer payment type
					Log.w(tag,"WARNING DELETED LOCAL CUSTOMER PAYMENT TYPE id:"+localCustomerPaymentTypeId);
				}
			}
	   }
	   else
	   {
		   //server did not return any payment type->dont delete any local data -> nothing else to do
		   Log.w(tag,"WARNING listOfAllCustomerPayTypeIdsSentFromServer is EMPTY -> NOTHING GOT FROM SERVER");
	   }
	   
	   // The adapter is closed before the cache store reloads from the database.
	   adapter.close();
	   
	   //reload cache
	   CustomerPaymentTypeDbStore.reloadInstance(context_);
	   
	   return ok;
	}
	
	/**
	 * Returns true at the first difference, checking status, name, dsId, paymentTypeId,
	 * selectedFlag and defaultFlag in that order; other server fields, such as fisId or the
	 * registration error fields, are not compared, so changes only there do not trigger an update.
	 */
	private boolean isDifferentThenLocal(CustomerPaymentTypeObj serverData,CustomerPaymentTypeDbObj localData)
	{
		if(localData == null)
		{
			Log.w(tag,"isDifferentThenLocal NO LOCAL DATA, need to add it");
			return true;
		}
		else
		{
			Log.d(tag,"isDifferentThenLocal serverDataID:"+serverData.id+" localData ID:"+localData.getId());
			
			 // Assumes the local row has a non-null status.
			 if(serverData.statusId !=  localData.getStatus().getIntValue())
			 {
				 Log.w(tag,"isDifferentThenLocal DIFFERENT STATUS serverData.statusId:"+serverData.statusId+" localData.statusId:"+localData.getStatus().getIntValue());
				 return true;
			 } 
			 // A null server name never counts as a difference, so the local name is kept.
			 if(serverData.name != null && !serverData.name.equals(localData.getName()))
			 {
				 Log.w(tag,"isDifferentThenLocal DIFFERENT NAME serverData.name:"+serverData.name+" localData.name:"+localData.getName());
				 return true;
			 } 
			 if( serverData.dsId != localData.getDsId())
			 {
				 Log.w(tag,"isDifferentThenLocal DIFFERENT DISPATCHER SYS serverData.dsId:"+serverData.dsId+" localData.dsId:"+localData.getDsId());
				 return true;
			 } 
			 
			 if(serverData.paymentTypeId != localData.getPaymentTypeId())
			 {
				 Log.w(tag,"isDifferentThenLocal DIFFERENT PAYMENT TYPE ID serverData.paymentTypeId:"+serverData.paymentTypeId+" localData.paymentTypeId:"+localData.getPaymentTypeId());
				 return true;
			 } 
			 
			 // Both sides of the or together test the flags for inequality; for example server
			 // true and local false returns true.
			 if( (serverData.selectedFlag && !localData.isSelectedFlag()) 
						  ||
						 (!serverData.selectedFlag && localData.isSelectedFlag()) )
			 {
				 Log.w(tag,"isDifferentThenLocal DIFFERENT SELECTED FLAG serverData.selectedFlag:"+serverData.selectedFlag+" localData.selectedFlag:"+localData.isSelectedFlag());
				 return true;
			 } 
			 if( (serverData.defaultFlag && !localData.isDefaultFlag()) 
					  ||
					 (!serverData.defaultFlag && localData.isDefaultFlag()) )
			 {
				 Log.w(tag,"isDifferentThenLocal DIFFERENT DEFAULT FLAG serverData.defaultFlag:"+serverData.defaultFlag+" localData.defaultFlag:"+localData.isDefaultFlag());
				 return true;
			 } 
			 
		}
		
		Log.d(tag,"isDifferentThenLocal ARE SAME");
 
		//if everything is the same 
		return false;
	}

}
