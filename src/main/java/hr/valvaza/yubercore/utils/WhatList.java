/*
 * Integer codes kept in one class so that the code sending a value and the code checking it
 * compare the same number. All values below are distinct; two codes with equal values could not be
 * told apart, and Java rejects duplicate case labels in a switch over them. Most request codes sit
 * in a 10000 block in steps of 10, while delayed and auxiliary codes use the 40000 block.
 */
package hr.valvaza.yubercore.utils;

public class WhatList {

	/*****************************************************************
	 * WhatList
	 *****************************************************************/
	public final static int OK = 1;
	public final static int ERROR = 2;
	public final static int UpdateListData = 20000;
	public final static int RemoveToastMessage = 1010;

	public final static int MapUpdateCheck = 1000;
	
	public final static int FacebookProfileInfoRequest = 1020;

	public final static int DownloadImageRequest = 30000;

	public final static int ReverseGeocodingRequestDelayed = 40000;
	public final static int GetMyKmsRequest = 40010;
	/**
	 * Not the same constant as ConfirmReceivedRequest (10130): the spelling and the value both
	 * differ, so a check against one never matches the other.
	 */
	public final static int ConfirmRecievedRequest = 40030;
	/**
	 * 40020 sits between 40010 and 40030 even though it is declared after them; values follow no
	 * declaration order.
	 */
	public final static int SomethingStupid = 40020;
	public final static int UpdateOrderRequest = 40040;
	/**
	 * The request itself is in the 10000 block, while its delayed variant below uses 40050.
	 */
	public final static int GetVehiclesInDsZonesRequest = 10260;
	public final static int GetVehiclesInDsZonesRequestDelay = 40050;
	public final static int TimePickerDialog = 40070;
	public final static int GpsStatusChecker = 40080;
	public final static int GcmIntent = 40060;
	
	//******************************************************************************************
	public final static int ConfigRequest = 10000;
	public final static int RegisterGcmOnServerRequest = 10010;
	public final static int LoginRequest = 10020;
	public final static int GetOrdersRequest = 10030;
	public final static int GetCustomerPaymentTypeList = 10040;
	public final static int ForgetPassRequest = 10050; 
	public final static int ActivateDeviceRequest = 10060;
	public final static int CheckCustomerRequest = 10070;
	public final static int ActivateSmsToCustomerRequest = 10080;
	public final static int SendTokenRequest = 10090;
	public final static int UpdateCustomerRequest = 10100;
	public final static int UpdatePreferencesRequest = 10110;
	public final static int AutocompleteRequest = 10120;
	public final static int ConfirmReceivedRequest = 10130;
	public final static int GetOrderRequest = 10140;
	public final static int GoogleRouteRequest = 10150;
	public final static int GoogleGeocodingRequest = 10160;
	public final static int GoogleReverseGeocodingRequest = 10170; 
	/**
	 * 10300 and 10290 are the highest values in the 10000 block and are declared out of order; any
	 * new code must avoid every value already used.
	 */
	public final static int OSMReverseGeocodingRequest = 10300;
	public final static int OSMRouteRequest = 10290;
	public final static int GetZonesOfDispSysRequest = 10180;
	public final static int CalculateDrivePriceRequest = 10190;
	public final static int SubmitOrderRequest = 10200;
	public final static int PingPaymentStatus = 10210;
	public final static int RegisterCustomerPaymentTypeRequest = 10220;
	public final static int SetDefaultCustomerPaymentType = 10230;
	public final static int DeleteCustomerPaymentTypeRequest = 10240;
	public final static int CancelOrderRequest = 10250;
	public final static int RateDriverRequest = 10270;

	public final static int HttpGetRequest = 10280;

	/**
	 * Small values kept apart from OK (1) and ERROR (2).
	 */
	public final static int START = 9;
	public final static int NOT_SUPPORTED = 8;
}
