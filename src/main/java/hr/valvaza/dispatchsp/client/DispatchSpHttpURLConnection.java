/*
 * Exposes the dispatch service's HTTP API as one blocking Java method per endpoint. Each method
 * turns its arguments into a request object and parses the JSON reply into a response object.
 * Every call goes through createHttpUrlConnection, which opens the connection, adds the identity
 * headers from addHeaders and, when a request object is given, writes it as a URL-encoded form
 * body built by buildPostParameters. The calling method then requires status 200, reads the body
 * with readStreamContent, parses it with Gson and disconnects. All calls share the urlConnection
 * field and the mutable customer and language ids, so calls on one instance must run one after
 * another, and an id change applies to every later request.
 */
package hr.valvaza.dispatchsp.client;

import android.util.Log;

import com.google.gson.Gson;

import hr.valvaza.dispatchsp.AuthenticationLocalSecretGenerator;
import hr.valvaza.dispatchsp.enums.DispatchSpRequestHeader;
import hr.valvaza.dispatchsp.enums.HttpRequestMethodEnum;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.dispatchsp.services.obj.ActivationDeviceBasedRequest;
import hr.valvaza.dispatchsp.services.obj.ActivationDeviceBasedResponse;
import hr.valvaza.dispatchsp.services.obj.ActivationSmsFromCustomerRequest;
import hr.valvaza.dispatchsp.services.obj.ActivationSmsFromCustomerResponse;
import hr.valvaza.dispatchsp.services.obj.ActivationSmsToCustomerRequest;
import hr.valvaza.dispatchsp.services.obj.ActivationSmsToCustomerResponse;
import hr.valvaza.dispatchsp.services.obj.AdditionalServiceGroupsResponse;
import hr.valvaza.dispatchsp.services.obj.AdditionalServicesResponse;
import hr.valvaza.dispatchsp.services.obj.AutocompleteNewRequest;
import hr.valvaza.dispatchsp.services.obj.AutocompleteNewResponse;
import hr.valvaza.dispatchsp.services.obj.AutocompleteRequest;
import hr.valvaza.dispatchsp.services.obj.AutocompleteResponse;
import hr.valvaza.dispatchsp.services.obj.CalculatePriceNewRequest;
import hr.valvaza.dispatchsp.services.obj.CalculatePriceRequest;
import hr.valvaza.dispatchsp.services.obj.CalculatePriceResponse;
import hr.valvaza.dispatchsp.services.obj.CheckTokenValidatedBySmsRequest;
import hr.valvaza.dispatchsp.services.obj.CheckTokenValidatedBySmsResponse;
import hr.valvaza.dispatchsp.services.obj.CityDispatchSystemsResponse;
import hr.valvaza.dispatchsp.services.obj.CityListResponse;
import hr.valvaza.dispatchsp.services.obj.CityResponse;
import hr.valvaza.dispatchsp.services.obj.ConfResponse;
import hr.valvaza.dispatchsp.services.obj.ConfirmTokenSentInSmsRequest;
import hr.valvaza.dispatchsp.services.obj.ConfirmTokenSentInSmsResponse;
import hr.valvaza.dispatchsp.services.obj.CountryListResponse;
import hr.valvaza.dispatchsp.services.obj.CountryResponse;
import hr.valvaza.dispatchsp.services.obj.CustomerCheckRequest;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeAddRequest;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeListResponse;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeRegisterResponse;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeResponse;
import hr.valvaza.dispatchsp.services.obj.CustomerPreferencesUpdateRequest;
import hr.valvaza.dispatchsp.services.obj.CustomerPropertiesResponse;
import hr.valvaza.dispatchsp.services.obj.CustomerUpdateRequest;
import hr.valvaza.dispatchsp.services.obj.CustomerUsedDistanceResponse;
import hr.valvaza.dispatchsp.services.obj.DeviceCrashRequest;
import hr.valvaza.dispatchsp.services.obj.DeviceRequest;
import hr.valvaza.dispatchsp.services.obj.DispatchSystemListResponse;
import hr.valvaza.dispatchsp.services.obj.DispatchSystemResponse;
import hr.valvaza.dispatchsp.services.obj.DsAddSrvList;
import hr.valvaza.dispatchsp.services.obj.DsAddSrvListArrayBuilder;
import hr.valvaza.dispatchsp.services.obj.DsZonePair;
import hr.valvaza.dispatchsp.services.obj.ForgetPwdRequest;
import hr.valvaza.dispatchsp.services.obj.ForgetPwdResponse;
import hr.valvaza.dispatchsp.services.obj.InfoNotificationListResponse;
import hr.valvaza.dispatchsp.services.obj.LanguageListResponse;
import hr.valvaza.dispatchsp.services.obj.LoginRequest;
import hr.valvaza.dispatchsp.services.obj.LoginResponse;
import hr.valvaza.dispatchsp.services.obj.OrderCancelRequest;
import hr.valvaza.dispatchsp.services.obj.OrderCancelResponse;
import hr.valvaza.dispatchsp.services.obj.OrderResponse;
import hr.valvaza.dispatchsp.services.obj.OrderSubmitRequest;
import hr.valvaza.dispatchsp.services.obj.OrderSubmitResponse;
import hr.valvaza.dispatchsp.services.obj.OrderUpdateRequest;
import hr.valvaza.dispatchsp.services.obj.OrderVehicleTrackResponse;
import hr.valvaza.dispatchsp.services.obj.OrdersRequest;
import hr.valvaza.dispatchsp.services.obj.OrdersResponse;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeListResponse;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeListResponseNew;
import hr.valvaza.dispatchsp.services.obj.PromocodeListResponse;
import hr.valvaza.dispatchsp.services.obj.ProxiedGooglePlacesRequest;
import hr.valvaza.dispatchsp.services.obj.ProxiedGooglePlacesResponse;
import hr.valvaza.dispatchsp.services.obj.ProxiedReverseGeocodeRequest;
import hr.valvaza.dispatchsp.services.obj.ProxiedReverseGeocodeResponse;
import hr.valvaza.dispatchsp.services.obj.PushMessageToConfirmListResponse;
import hr.valvaza.dispatchsp.services.obj.RatingRequest;
import hr.valvaza.dispatchsp.services.obj.RedeemPointToCreditRequest;
import hr.valvaza.dispatchsp.services.obj.RedeemPointToCreditResponse;
import hr.valvaza.dispatchsp.services.obj.TermsAndConditionsResponse;
import hr.valvaza.dispatchsp.services.obj.VehiclesInDsZonesRequest;
import hr.valvaza.dispatchsp.services.obj.VehiclesInDsZonesResponse;
import hr.valvaza.dispatchsp.services.obj.ZoneListResponse;
import hr.valvaza.dispatchsp.services.obj.ZonePairArrayBuilder;
import hr.valvaza.dispatchsp.services.obj.ZonesHashResponse;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class DispatchSpHttpURLConnection {

    /**
     * Log tag used by addHeaders and updateCustomer for their debug and verbose output.
     */
    private static final String tag = "DispatchSpHttpClient";
    /**
     * Used only as the second argument to AuthenticationLocalSecretGenerator.generate, together
     * with the IMEI, when the token header is built for each request.
     */
    private static final String globalSecret = "YOUR_GLOBAL_SECRET";
    /**
     * 60 * 1000 = 60000 milliseconds, applied separately as the connect timeout and the read
     * timeout, so one stalled request can hold the calling thread for up to a minute in each
     * phase.
     */
    private static final int timeout = 60*1000;

    /**
     * Base URL that every endpoint path such as "/conf" or "/sp/orders" is appended to by plain
     * string concatenation, with no separator added or removed. A prefix that already ends in a
     * slash therefore produces a double slash before the path.
     */
    private final String urlPrefix;
    /**
     * Jackson mapper used only by buildPostParameters to turn request objects into key/value maps.
     * Responses are parsed with Gson, not with this mapper.
     */
    private final ObjectMapper objectMapper;
    /**
     * Device identifier sent in the IMEI header on every request and also fed to the token
     * generator. It is final, so one instance always identifies the same device.
     */
    private final String imei;
    /**
     * Sent as the app version header when non-null, and copied into the device registration body
     * by addUpdateDevice.
     */
    private final Integer appVersionId;
    /**
     * Not final, so it can be set after construction. addHeaders reads it each time a connection
     * is created, so a value set with setCustomerId applies from the next request on, and null
     * leaves the customer header out.
     */
    private Integer customerId;
    /**
     * Read by addHeaders at every request. Null leaves the language header out, and setLanguageId
     * changes it for later calls.
     */
    private Integer languageId;
    /**
     * Holds the connection of the request in progress. createHttpUrlConnection and every endpoint
     * method assign it, so a second call on the same instance replaces the first call's
     * connection. Calls on one instance must not overlap.
     */
    private URLConnection urlConnection;

    public String getImei()
	{
		return imei;
	}

	/**
	 * Client without a customer id: no customer header is sent until setCustomerId supplies one.
	 */
	public DispatchSpHttpURLConnection(final String urlPrefix,final String imei,final Integer appVersionId,final Integer languageId) {
        this(urlPrefix,imei,appVersionId,null,languageId);
    }

    /**
     * Stores the identity values exactly as given, without checking them. Only the imei is sent
     * unconditionally, so it is the one value every request depends on.
     */
    public DispatchSpHttpURLConnection(final String urlPrefix,final String imei,final Integer appVersionId,final Integer customerId,final Integer languageId) {

        this.urlPrefix = urlPrefix;
        this.appVersionId = appVersionId;

        this.customerId = customerId;

        this.languageId = languageId;
        this.imei = imei;

        // A single mapper serves every call. Turning off FAIL_ON_UNKNOWN_PROPERTIES makes it skip
        // JSON properties it has no field for instead of throwing.
        this.objectMapper = new ObjectMapper();
        this.objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Affects only requests created after this call, because headers are added when a connection
     * is opened. Passing null removes the customer header from later requests.
     */
    public void setCustomerId(Integer customerId)
    {
        this.customerId = customerId;
    }

    public Integer getCustomerId()
    {
        return customerId;
    }

    /**
     * Changes the language header for later requests. updateCustomerPreferences, by contrast, only
     * puts a language id into its request body and leaves this field untouched.
     */
    public void setLanguageId(Integer languageId)
    {
        this.languageId = languageId;
    }

    /**
     * Must run before the connection is made, since request properties cannot be set after
     * connecting; createHttpUrlConnection calls it right after opening. The customer, language and
     * app version headers are added only when their values are non-null, while the IMEI and token
     * headers are set on every request. Header names come from the toString of
     * DispatchSpRequestHeader.
     */
    private void addHeaders(URLConnection c) {

        // Debug log written once per request, showing the ids that are about to become headers.
        Log.d(tag,"languageId:"+languageId+"\n customerId:"+customerId+"\n languageId:"+languageId+"\n appVersionId:"+appVersionId);

        if(customerId != null) {
            c.setRequestProperty(DispatchSpRequestHeader.DISPATCHSP_CUSTOMER_ID.toString(), customerId.toString());
        }

        if(languageId != null) {
            c.setRequestProperty(DispatchSpRequestHeader.DISPATCHSP_LANGUAGE_ID.toString(), languageId.toString());
        }

        if(appVersionId != null) {
            c.setRequestProperty(DispatchSpRequestHeader.DISPATCHSP_APP_VERSION.toString(), appVersionId.toString());
        }

        c.setRequestProperty(DispatchSpRequestHeader.DISPATCHSP_IMEI.toString(), imei);

        // A token is generated afresh for each request from the imei and globalSecret, so nothing
        // about it is cached between calls.
        c.setRequestProperty(DispatchSpRequestHeader.DISPATCHSP_TOKEN.toString(), AuthenticationLocalSecretGenerator.generate(imei, globalSecret));
    }

    /**
     * GETs "/conf" with no body. Like every endpoint method below, it accepts only status 200: any
     * other code throws StatusException carrying that code before the body is read. A 200 body is
     * parsed by Gson into the named response class.
     */
    public ConfResponse getConf() throws Exception {

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf"), HttpRequestMethodEnum.GET, null);

        // getResponseCode sends the request and waits for the status line, so network failures and
        // the 60-second timeouts surface here as IOExceptions rather than in
        // createHttpUrlConnection's later steps.
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        // The whole body is read into one string before parsing; see readStreamContent for how
        // bytes become characters.
        String response = readStreamContent(urlConnection.getInputStream());
        // A new Gson is created for each call. An empty body makes fromJson return null, and that
        // null is returned to the caller unchanged.
        ConfResponse conf = (new Gson()).fromJson(response, ConfResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return conf;
    }

    public CityListResponse getCities() throws Exception {

        // GETs the city list, with the same status check, read, parse and disconnect sequence as
        // getConf.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/cities"), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CityListResponse conf = (new Gson()).fromJson(response, CityListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return conf;
    }

    public ZoneListResponse getDispatchSystemZones(int dsId) throws Exception {

        // The id replaces the "{id}" placeholder through String.replace, so dsId 7 gives
        // "/conf/dispatch_system_zones/7". A negative id is inserted as written, for example "-1".
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/dispatch_system_zones/{id}".replace("{id}",""+dsId)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ZoneListResponse dsZones = (new Gson()).fromJson(response, ZoneListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return dsZones;
    }

    public ZonesHashResponse getDispatchSystemZonesHash(int dsId) throws Exception {

        // Same id substitution as getDispatchSystemZones, applied to the path exactly as spelled
        // here, with the reply parsed into ZonesHashResponse.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/dsipatch_system_zones_hash/{id}".replace("{id}",""+dsId)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ZonesHashResponse dsZonesHash = (new Gson()).fromJson(response, ZonesHashResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return dsZonesHash;
    }

    /**
     * Flattens the zone pairs and the additional service lists into two semicolon-separated
     * strings, then POSTs them with the position as a form body. dsZonePairs must not be null,
     * because the loop iterates it directly. addServicesLists may be null, and then yields an
     * empty string.
     */
    public VehiclesInDsZonesResponse getVehiclesInDsZones(DsZonePair[] dsZonePairs, DsAddSrvList[] addServicesLists,String gpsLat,String gpsLon) throws Exception {

        VehiclesInDsZonesRequest req = new VehiclesInDsZonesRequest();

        // Each pair becomes "dsId_zoneId", and pairs are joined by ";". For example, pairs (3,10)
        // and (3,11) give "3_10;3_11", while an empty array gives "".
        StringBuilder pairsStrB = new StringBuilder();
        for(DsZonePair pair : dsZonePairs) {
            // A separator is written before every element except the first, which is recognised by
            // the builder still being empty.
            if(pairsStrB.length()>0) pairsStrB.append(";");
            pairsStrB.append(pair.dsId);
            pairsStrB.append("_");
            pairsStrB.append(pair.zoneId);
        }
        req.pairs = pairsStrB.toString();

        StringBuilder servicesListsStrB = new StringBuilder();
        if(addServicesLists != null) {
            // Each list contributes its own toString text, so the wire format of one list is
            // whatever DsAddSrvList.toString produces; lists are separated by ";".
            for(DsAddSrvList addService : addServicesLists) {
                if(servicesListsStrB.length()>0) servicesListsStrB.append(";");
                servicesListsStrB.append(addService.toString());
            }
        }
        req.additional_services = servicesListsStrB.toString();

        // Coordinates pass through unchanged. buildPostParameters drops null values from the body,
        // so a call without a position sends no lat or lng fields at all.
        req.lat = gpsLat;
        req.lng = gpsLon;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/vehicles_in_ds_zones"), HttpRequestMethodEnum.POST, req);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        VehiclesInDsZonesResponse conf = (new Gson()).fromJson(response, VehiclesInDsZonesResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return conf;
    }

    /**
     * Overload without a position. It builds both arrays from their builders; a null service
     * builder becomes a null array, which the main method turns into an empty string. zoneArray
     * itself must not be null.
     */
    public VehiclesInDsZonesResponse getVehiclesInDsZones(ZonePairArrayBuilder zoneArray,DsAddSrvListArrayBuilder srvListArray) throws Exception {
        return getVehiclesInDsZones(
            zoneArray.build(),
            (srvListArray!=null?srvListArray.build():null),
            null,
            null);
    }

    /**
     * Same as the overload above, but forwards the given coordinates instead of nulls.
     */
    public VehiclesInDsZonesResponse getVehiclesInDsZones(ZonePairArrayBuilder zoneArray,DsAddSrvListArrayBuilder srvListArray,String gpsLat,String gpsLon) throws Exception {
    return getVehiclesInDsZones(
            zoneArray.build(),
            (srvListArray!=null?srvListArray.build():null),
            gpsLat,
            gpsLon);
    }


    public CityResponse getCity(int cityId) throws Exception {

        // Fetches one city, with the id substituted into the path: 12 gives "/conf/cities/12".
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/cities/{id}".replace("{id}",""+cityId)), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CityResponse city = (new Gson()).fromJson(response, CityResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return city;
    }

    public CountryListResponse getCountries() throws Exception {

        // GETs the full country list from "/conf/countries".
        urlConnection = createHttpUrlConnection(new URL((urlPrefix + "/conf/countries")), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CountryListResponse countries = (new Gson()).fromJson(response, CountryListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return countries;
    }

    public CountryResponse getCountry(int countryId) throws Exception {

        // Fetches one country by id, with the same "{id}" substitution used by getCity.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/countries/{id}".replace("{id}",""+countryId)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CountryResponse city = (new Gson()).fromJson(response, CountryResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return city;
    }

    public DispatchSystemListResponse getDispatchSystems() throws Exception {

        // GETs the list of dispatch systems; the id-taking overload below fetches a single one.
        urlConnection = createHttpUrlConnection(new URL((urlPrefix + "/conf/ds")), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        DispatchSystemListResponse ds = (new Gson()).fromJson(response, DispatchSystemListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ds;
    }


    /**
     * Overload taking an id: fetches a single dispatch system from "/conf/ds/{id}" and returns
     * DispatchSystemResponse instead of the list type.
     */
    public DispatchSystemResponse getDispatchSystems(int dsId) throws Exception {

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/ds/{id}".replace("{id}",""+dsId)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        DispatchSystemResponse ds = (new Gson()).fromJson(response, DispatchSystemResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ds;
    }


    public CityDispatchSystemsResponse getCityDispatchSystems() throws Exception {

        // GETs "/conf/cds" with no parameters and parses the reply into
        // CityDispatchSystemsResponse.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/cds"), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CityDispatchSystemsResponse ds = (new Gson()).fromJson(response, CityDispatchSystemsResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ds;
    }

    public AdditionalServicesResponse getAdditionalServices() throws Exception {

        // GETs the additional services list, with the same sequence as getConf.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/addservices"), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        AdditionalServicesResponse ads = (new Gson()).fromJson(response, AdditionalServicesResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ads;
    }

    public AdditionalServiceGroupsResponse getAdditionalServiceGroups() throws Exception {

        // GETs the groups that additional services belong to, from "/conf/addservicegroups".
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/addservicegroups"), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        AdditionalServiceGroupsResponse ads = (new Gson()).fromJson(response, AdditionalServiceGroupsResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ads;
    }

    public TermsAndConditionsResponse getTermsAndConditions() throws Exception {

        // GETs the terms and conditions text as a TermsAndConditionsResponse.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/terms_and_conditions"), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        TermsAndConditionsResponse termsAndConditions = (new Gson()).fromJson(response, TermsAndConditionsResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return termsAndConditions;
    }

	public CustomerUsedDistanceResponse getCustomerUsedDistance() throws Exception {

		// Uses an "/sp" path, unlike the "/conf" lookups around it. Neither the path nor a body
		// carries an id, so the only customer identification in the request is the customer header
		// from addHeaders.
		urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/useddistance"), HttpRequestMethodEnum.GET, null);
		if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

		String response = readStreamContent(urlConnection.getInputStream());
		CustomerUsedDistanceResponse liters = (new Gson()).fromJson(response, CustomerUsedDistanceResponse.class);

		((HttpURLConnection) urlConnection).disconnect();

		return liters;
	}

    public CustomerPropertiesResponse getCustomerProperties() throws Exception {

        // GETs the definitions of customer properties. updateCustomer sends values keyed by these
        // property ids.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/customerproperties"), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CustomerPropertiesResponse customerProperties = (new Gson()).fromJson(response, CustomerPropertiesResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return customerProperties;
    }

    public LanguageListResponse getLanguages() throws Exception {

        // GETs the language list. A language id chosen from it can be applied to later requests
        // with setLanguageId.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/languages"), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        LanguageListResponse languages = (new Gson()).fromJson(response, LanguageListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return languages;
    }

    /**
     * POSTs the app version id and the given push system device id to "/sp/device". The device
     * itself is identified only through the IMEI header, not the body.
     */
    public RootResponse addUpdateDevice(final String pushSystemDeviceId) throws Exception {

        DeviceRequest addUpdateDevice = new DeviceRequest();
        addUpdateDevice.appVersionId = appVersionId;
        addUpdateDevice.pushSystemDeviceId = pushSystemDeviceId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/device"), HttpRequestMethodEnum.POST,addUpdateDevice);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        RootResponse addUpdateDeviceResponse = (new Gson()).fromJson(response, LanguageListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return addUpdateDeviceResponse;
    }

    /**
     * Converts a request object to a map with Jackson and joins its non-null entries as key=value
     * pairs separated by "&", URL-encoding both sides as UTF-8. The same string serves as a query
     * string and as a form body. For example, value 5 and message "very good" give
     * "value=5&message=very+good". Pair order follows the map's key iteration.
     */
    public String buildPostParameters(final Object content) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Every caller in this class passes a non-null object: getOrders checks first, and
        // createHttpUrlConnection calls this only when postData is present.
        Map<String, Object> map = objectMapper.convertValue(content, Map.class);
        boolean start = true;
        for (final String key : map.keySet()) {
            final Object value = map.get(key);
            // Null properties are skipped rather than sent as "null", so an optional field left
            // unset is simply absent from the request.
            if (value != null) {
                // The flag puts "&" only between pairs, never before the first written pair, even
                // when earlier keys were skipped as null.
                if (start) start = false;
                else result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                // Non-string values are sent as their toString: an Integer 20 becomes "20" and a
                // Boolean true becomes "true".
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        }
        return result.toString();
    }

    /**
     * Reads a stream to its end into one string and closes it. A null stream returns null instead
     * of throwing.
     */
    public String readStreamContent(InputStream stream) throws IOException {
        if (stream == null) return null;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);

        StringBuilder sb = new StringBuilder();
        int len;
        // 10240 * 5 = 51200-byte buffer. Longer bodies are simply read over several passes of the
        // loop.
        byte[] chunk = new byte[10240 * 5];
        while ((len = bufferedInputStream.read(chunk)) != -1) {
            // Each chunk is decoded on its own into characters with the platform default charset,
            // through new String(byte[], int, int).
            sb.append(new String(chunk, 0, len));
        }
        // Closing the buffered wrapper also closes the underlying connection stream, so the body
        // stream is already closed by the time the caller disconnects.
        bufferedInputStream.close();

        return sb.toString();
    }

    /**
     * POSTs only the country id to "/sp/activation/smsfromcustomer". checkTokenValidatedBySms
     * posts under the same path with a customerActivationId.
     */
    public ActivationSmsFromCustomerResponse activateSmsFromCustomer(final int countryId) throws Exception {

        ActivationSmsFromCustomerRequest asfcr = new ActivationSmsFromCustomerRequest();
        asfcr.countryId = countryId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/activation/smsfromcustomer"), HttpRequestMethodEnum.POST, asfcr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ActivationSmsFromCustomerResponse activationSmsFromCustomerResponse = (new Gson()).fromJson(response, ActivationSmsFromCustomerResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return activationSmsFromCustomerResponse;
    }

    /**
     * Posts only the customerActivationId to the check path under smsfromcustomer. No token text
     * is sent here, unlike confirmTokenSentInSms.
     */
    public CheckTokenValidatedBySmsResponse checkTokenValidatedBySms(final int customerActivationId) throws Exception {

        CheckTokenValidatedBySmsRequest ctvbsr = new CheckTokenValidatedBySmsRequest();
        ctvbsr.customerActivationId = customerActivationId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/activation/smsfromcustomer/checktoken"), HttpRequestMethodEnum.POST, ctvbsr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CheckTokenValidatedBySmsResponse checkTokenValidatedBySmsResponse = (new Gson()).fromJson(response, CheckTokenValidatedBySmsResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return checkTokenValidatedBySmsResponse;
    }

    /**
     * POSTs the country id and telephone to "/sp/activation/smstocustomer". confirmTokenSentInSms
     * posts under the same path with the activation id and the token.
     */
    public ActivationSmsToCustomerResponse activateSmsToCustomer(final int countryId,final String telephone) throws Exception {

        ActivationSmsToCustomerRequest astcr = new ActivationSmsToCustomerRequest();
        astcr.countryId = countryId;
        astcr.telephone = telephone;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/activation/smstocustomer"), HttpRequestMethodEnum.POST, astcr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ActivationSmsToCustomerResponse activationSmsToCustomerResponse = (new Gson()).fromJson(response, ActivationSmsToCustomerResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return activationSmsToCustomerResponse;
    }

    /**
     * Sends both the customerActivationId and the token string to the check path under
     * smstocustomer.
     */
    public ConfirmTokenSentInSmsResponse confirmTokenSentInSms(final int customerActivationId,final String token) throws Exception {

        ConfirmTokenSentInSmsRequest ctssr = new ConfirmTokenSentInSmsRequest();
        ctssr.customerActivationId = customerActivationId;
        ctssr.token = token;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/activation/smstocustomer/checktoken"), HttpRequestMethodEnum.POST, ctssr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ConfirmTokenSentInSmsResponse confirmTokenSentInSmsResponse = (new Gson()).fromJson(response, ConfirmTokenSentInSmsResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return confirmTokenSentInSmsResponse;
    }

    /**
     * Device-based activation posts only the country id. The device is identified through the IMEI
     * and token headers that addHeaders adds to every request.
     */
    public ActivationDeviceBasedResponse activateDeviceBased(final int countryId) throws Exception {

        ActivationDeviceBasedRequest adbr = new ActivationDeviceBasedRequest();
        adbr.countryId = countryId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/activation/devicebased"), HttpRequestMethodEnum.POST, adbr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ActivationDeviceBasedResponse activationDeviceBasedResponse = (new Gson()).fromJson(response, ActivationDeviceBasedResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return activationDeviceBasedResponse;
    }
	
    /**
     * Builds a CustomerUpdateRequest from the given values and POSTs it to "/sp/customer". Any
     * argument passed as null is left out of the form body by buildPostParameters instead of being
     * sent empty.
     */
    public RootResponse updateCustomer(final String username, final String password,final String passwordConfirm,final String name,final Map<Integer,String> customerProperties, final String image_b64) throws Exception {

        CustomerUpdateRequest cur = new CustomerUpdateRequest();

        cur.password        = password;
        cur.passwordConfirm = passwordConfirm;
        cur.name            = name;
        cur.username        = username;
        cur.image_b64       = image_b64;

        // Properties are sent as "id#value" entries joined by ";": {1:"red", 4:"ABC"} gives
        // "1#red;4#ABC", in the map's iteration order. A null value is appended as the text
        // "null". A null or empty map leaves customerProperties unset, so it is omitted from the
        // body.
        if(customerProperties != null && customerProperties.size()>0) {
            StringBuilder customerPropertiesSB = new StringBuilder();
            for(final Integer propertyId : customerProperties.keySet()) {
                final String propertyValue = customerProperties.get(propertyId);
                if(customerPropertiesSB.length() >0) {
                    customerPropertiesSB.append(";");
                }
                customerPropertiesSB.append(propertyId);
                customerPropertiesSB.append("#");
                customerPropertiesSB.append(propertyValue);
            }
            cur.customerProperties = customerPropertiesSB.toString();
            // Verbose log of the encoded property string exactly as it will be sent.
            Log.v(tag,"req.customerProperties:"+cur.customerProperties);
        }

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer"), HttpRequestMethodEnum.POST,cur);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        RootResponse updateCustomerResponse = (new Gson()).fromJson(response, RootResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return updateCustomerResponse;
    }

    /**
     * The languageId parameter shadows the field of the same name, so it goes only into the
     * request body and does not change the language header. Call setLanguageId for that. Null ids
     * are omitted from the body.
     */
    public RootResponse updateCustomerPreferences(final Integer addServiceId,final Integer paymentTypeId,final Integer languageId) throws Exception {

        CustomerPreferencesUpdateRequest cpur = new CustomerPreferencesUpdateRequest();
        cpur.addServiceId     = addServiceId;
        cpur.paymentTypeId    = paymentTypeId;
        cpur.languageId       = languageId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/preferences/update"), HttpRequestMethodEnum.POST, cpur);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        RootResponse preferencesUpdateResponse = (new Gson()).fromJson(response, RootResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return preferencesUpdateResponse;
    }

    /**
     * Posts the username and password as form fields and returns the parsed reply. The customerId
     * field is not updated here, so later requests carry a customer header only after the caller
     * passes an id to setCustomerId.
     */
    public LoginResponse customerLogin(final String username, final String password) throws Exception {

        LoginRequest lr = new LoginRequest();

        lr.username = username;
        lr.password = password;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/login"), HttpRequestMethodEnum.POST, lr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        LoginResponse loginResponse = (new Gson()).fromJson(response, LoginResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return loginResponse;
    }

    /**
     * Posts the username to "/sp/customer/forget". The reply is parsed as ForgetPwdResponse and
     * handed out through the RootResponse return type.
     */
    public RootResponse forgetPwd(final String username) throws Exception {

        ForgetPwdRequest fpr = new ForgetPwdRequest();
        fpr.username = username;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/forget"), HttpRequestMethodEnum.POST, fpr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ForgetPwdResponse forgetPwdRepsonse = (new Gson()).fromJson(response, ForgetPwdResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return forgetPwdRepsonse;
    }



    /**
     * Posts only the username to "/sp/customer/check" and parses the reply as a plain
     * RootResponse.
     */
    public RootResponse checkCustomer(final String username) throws Exception {

        CustomerCheckRequest ccr = new CustomerCheckRequest();
        ccr.username = username;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/check"), HttpRequestMethodEnum.POST, ccr);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        RootResponse customerCheckResponse = (new Gson()).fromJson(response, RootResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return customerCheckResponse;
    }

    /**
     * Forwards every argument unchanged to submitOrder, with the caller's dsId and anyDs false.
     */
    public OrderSubmitResponse submitOrderWithDefinedDispatchSystem(
    		final String sender_id,
    		final int sa_poi_id,
    		final String sa_name,
    		final String sa_hnr,
    		final String sa_postcode,
    		final String sa_city,
    		final Integer sa_city_id,
    		final String sa_country,
    		final String sa_gps_lat,
    		final String sa_gps_lon,
    		final int da_poi_id,
    		final String da_name,
    		final String da_hnr,
    		final String da_postcode,
    		final String da_city,
    		final String da_country,
    		final String da_gps_lat,
    		final String da_gps_lon,
    		final Long scheduleTimestamp,
    		final Integer num_of_persons,
    		final List<Integer> asSelected,
    		final String s_notice,
			final Integer dsId,
			final Integer eta,
			final Integer distanceInMeters,
			final Integer paymentTypeId,
			final Integer paymentTypeFinancialInstitutionId,
			final String price,
			final String currency,
			final String promocode_code,
			final boolean use_my_credit
    )throws Exception
    {
        // Combination sent by this variant: the chosen dispatch system id with anyDs false.
        final boolean anyDs = false;
        return submitOrder(sender_id,
        sa_poi_id,
        sa_name,
        sa_hnr,
        sa_postcode,
        sa_city,
        sa_city_id,
        sa_country,
        sa_gps_lat,
        sa_gps_lon,
        da_poi_id,
        da_name,
        da_hnr,
        da_postcode,
        da_city,
        da_country,
        da_gps_lat,
        da_gps_lon,
        scheduleTimestamp,
        num_of_persons,
        asSelected,
        s_notice,
		dsId,
		anyDs,
		eta,
		distanceInMeters,
		paymentTypeId,
		paymentTypeFinancialInstitutionId,
		price,
		currency,
		promocode_code,
				use_my_credit);
	}

    /**
     * Same argument list as the defined-system variant, minus dsId.
     */
    public OrderSubmitResponse submitOrderWithAnyDispatchSystem(
    		final String sender_id,
    		final int sa_poi_id,
    		final String sa_name,
    		final String sa_hnr,
    		final String sa_postcode,
    		final String sa_city,
    		final Integer sa_city_id,
    		final String sa_country,
    		final String sa_gps_lat,
    		final String sa_gps_lon,
    		final int da_poi_id,
    		final String da_name,
    		final String da_hnr,
    		final String da_postcode,
    		final String da_city,
    		final String da_country,
    		final String da_gps_lat,
    		final String da_gps_lon,
    		final Long scheduleTimestamp,
    		final Integer num_of_persons,
    		final List<Integer> asSelected,
    		final String s_notice,
			final Integer eta,
			final Integer distanceInMeters,
			final Integer paymentTypeId,
			final Integer paymentTypeFinancialInstitutionId,
			final String price,
			final String currency,
			final String promocode_code,
			final boolean use_my_credit
    )throws Exception {
        // This variant sends no dispatch system id and sets anyDs to true.
        final Integer dsId = null;
        final boolean anyDs = true;
        return submitOrder(sender_id,
        sa_poi_id,
        sa_name,
        sa_hnr,
        sa_postcode,
        sa_city,
        sa_city_id,
        sa_country,
        sa_gps_lat,
        sa_gps_lon,
        da_poi_id,
        da_name,
        da_hnr,
        da_postcode,
        da_city,
        da_country,
        da_gps_lat,
        da_gps_lon,
        scheduleTimestamp,
        num_of_persons,
        asSelected,
        s_notice,
		dsId,
		anyDs,
		eta,
		distanceInMeters,
		paymentTypeId,
		paymentTypeFinancialInstitutionId,
		price,
		currency,
		promocode_code,
				use_my_credit);
	}

	/**
	 * Same argument list as submitOrderWithAnyDispatchSystem.
	 */
	public OrderSubmitResponse initialSubmitOrder(
    		final String sender_id,
    		final int sa_poi_id,
    		final String sa_name,
    		final String sa_hnr,
    		final String sa_postcode,
    		final String sa_city,
    		final Integer sa_city_id,
    		final String sa_country,
    		final String sa_gps_lat,
    		final String sa_gps_lon,
    		final int da_poi_id,
    		final String da_name,
    		final String da_hnr,
    		final String da_postcode,
    		final String da_city,
    		final String da_country,
    		final String da_gps_lat,
    		final String da_gps_lon,
    		final Long scheduleTimestamp,
    		final Integer num_of_persons,
    		final List<Integer> asSelected,
    		final String s_notice,
			final Integer eta,
			final Integer distanceInMeters,
			final Integer paymentTypeId,
			final Integer paymentTypeFinancialInstitutionId,
			final String price,
			final String currency,
			final String promocode_code,
			final boolean use_my_credit
	)throws Exception {
        // Unlike the any-system variant, anyDs stays false here while dsId is null, so the request
        // names neither a system nor "any".
        final Integer dsId = null;
        final boolean anyDs = false;
        return submitOrder(sender_id,
        sa_poi_id,
        sa_name,
        sa_hnr,
        sa_postcode,
        sa_city,
        sa_city_id,
        sa_country,
        sa_gps_lat,
        sa_gps_lon,
        da_poi_id,
        da_name,
        da_hnr,
        da_postcode,
        da_city,
        da_country,
        da_gps_lat,
        da_gps_lon,
        scheduleTimestamp,
        num_of_persons,
        asSelected,
        s_notice,
		dsId,
		anyDs,
		eta,
		distanceInMeters,
		paymentTypeId,
		paymentTypeFinancialInstitutionId,
		price,
		currency,
		promocode_code,
				use_my_credit);
	}

    /**
     * Shared by the three public submit variants, which differ only in dsId and anyDs. It copies
     * every argument into an OrderSubmitRequest and POSTs it to "/sp/order/submit".
     */
    private OrderSubmitResponse submitOrder(
    		final String sender_id,
    		final int sa_poi_id,
    		final String sa_name,
    		final String sa_hnr,
    		final String sa_postcode,
    		final String sa_city,
    		final Integer sa_city_id,
    		final String sa_country,
    		final String sa_gps_lat,
    		final String sa_gps_lon,
    		final int da_poi_id,
    		final String da_name,
    		final String da_hnr,
    		final String da_postcode,
    		final String da_city,
    		final String da_country,
    		final String da_gps_lat,
    		final String da_gps_lon,
    		final Long scheduleTimestamp,
    		final Integer num_of_persons,
    		final List<Integer> asSelected,
    		final String s_notice,
			final Integer dsId,
			final boolean anyDs,
			final Integer eta,
			final Integer distanceInMeters,
			final Integer paymentTypeId,
			final Integer paymentTypeFinancialInstitutionId,
			final String price,
			final String currency,
			final String promocode_code,
			final boolean use_my_credit
	)throws Exception {

        OrderSubmitRequest orderSubmitRequest = new OrderSubmitRequest();

        // A null distance, ETA or schedule becomes 0, so these three fields always reach the body.
        // For example, eta null gives etaInSeconds 0.
        orderSubmitRequest.distanceInMeters = (distanceInMeters != null ? distanceInMeters : 0);
        orderSubmitRequest.etaInSeconds = (eta != null ? eta : 0);
        orderSubmitRequest.sender_id = sender_id;
        orderSubmitRequest.sa_poi_id = sa_poi_id;
        orderSubmitRequest.sa_name = sa_name;
        orderSubmitRequest.sa_hnr = sa_hnr;
        orderSubmitRequest.sa_postcode = sa_postcode;
        orderSubmitRequest.sa_city = sa_city;
        orderSubmitRequest.sa_city_id = sa_city_id;
        orderSubmitRequest.sa_country = sa_country;
        orderSubmitRequest.sa_gps_lat = sa_gps_lat;
        orderSubmitRequest.sa_gps_lon = sa_gps_lon;
        orderSubmitRequest.da_poi_id = da_poi_id;
        orderSubmitRequest.da_name = da_name;
        orderSubmitRequest.da_hnr = da_hnr;
        orderSubmitRequest.da_postcode = da_postcode;
        orderSubmitRequest.da_city = da_city;
        orderSubmitRequest.da_country = da_country;
        orderSubmitRequest.da_gps_lat = da_gps_lat;
        orderSubmitRequest.da_gps_lon = da_gps_lon;
        orderSubmitRequest.schedule_timestamp = (scheduleTimestamp != null ? scheduleTimestamp : 0);
        orderSubmitRequest.num_of_persons = num_of_persons;
        // The id list is joined by implode with commas: [2, 5, 9] gives "2,5,9". A null list is
        // replaced by an empty one first and yields "".
        orderSubmitRequest.as_selected = (implode(asSelected == null ? new ArrayList<Integer>() : asSelected));
        // Stamped at submission time, in milliseconds since the epoch, from the device clock.
        orderSubmitRequest.sender_timestamp = System.currentTimeMillis();
		orderSubmitRequest.s_notice = s_notice;
		orderSubmitRequest.anyDs = anyDs;
		orderSubmitRequest.dsId = dsId;
		orderSubmitRequest.price = price;
		orderSubmitRequest.currency = currency;
		orderSubmitRequest.paymentTypeFinancialInstitutionId = paymentTypeFinancialInstitutionId;
		orderSubmitRequest.paymentTypeId = paymentTypeId;
		orderSubmitRequest.promocode_code = promocode_code;
		orderSubmitRequest.use_my_credit = use_my_credit;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/order/submit"), HttpRequestMethodEnum.POST, orderSubmitRequest);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        OrderSubmitResponse orderResponse = (new Gson()).fromJson(response, OrderSubmitResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return orderResponse;
    }

    /**
     * Puts the order id into the path, e.g. 42 gives "/sp/orders/42/cancel", and sends the notice
     * as the only body field. A null notice is omitted.
     */
    public OrderCancelResponse orderCancel(final int orderId,final String notice) throws Exception {

        OrderCancelRequest orderCancelRequest = new OrderCancelRequest();

        orderCancelRequest.notice = notice;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/orders/{id}/cancel".replace("{id}",""+orderId)), HttpRequestMethodEnum.POST, orderCancelRequest);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        OrderCancelResponse cancelResponse = (new Gson()).fromJson(response, OrderCancelResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return cancelResponse;
    }

    public OrderVehicleTrackResponse orderTrackVehicle(final int orderId) throws Exception {

        // GET with the order id in the path and no body; the reply is parsed into
        // OrderVehicleTrackResponse.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/orders/{id}/trackvehicle".replace("{id}",""+orderId)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        OrderVehicleTrackResponse vehicleResponse = (new Gson()).fromJson(response, OrderVehicleTrackResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return vehicleResponse;
    }

    public OrderResponse getOrder(final int orderId) throws Exception {

        // Fetches one order by id from "/sp/orders/{id}".
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/orders/{id}".replace("{id}",""+orderId)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        OrderResponse orderResponse = (new Gson()).fromJson(response, OrderResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return orderResponse;
    }

    /**
     * Unpaged variant: the plain list URL with no query string.
     */
    public OrdersResponse getOrders() throws Exception {
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/orders"), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        OrdersResponse ordersResponse = (new Gson()).fromJson(response, OrdersResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ordersResponse;
    }

    public OrdersResponse getOrders(final Integer offset,final Integer limit) throws Exception {

        // Paging is sent only when both values are present and not negative. If either is null or
        // below zero, no request object is built and the plain list URL is used, as in the
        // overload above. For example, (20, 10) adds a query, while (20, null) and (-1, 10) do
        // not. Zero counts as valid.
        OrdersRequest or = ((offset == null || offset < 0) || (limit == null || limit < 0)) ? null : new OrdersRequest();
        if(or != null) {
            or.offset = offset;
            or.limit = limit;
        }

        // Paging goes into the query string, built by buildPostParameters from the request
        // object's non-null properties. postData stays null, so no body is written.
        urlConnection = createHttpUrlConnection(new URL((or == null ? (urlPrefix +"/sp/orders") : (urlPrefix +"/sp/orders" +"?"+ buildPostParameters(or))) ), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        OrdersResponse ordersResponse = (new Gson()).fromJson(response, OrdersResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ordersResponse;
    }

    /**
     * Confirms a push message with a GET carrying the id in the path: 15 gives
     * "/sp/pushmessage/15/confirm".
     */
    public RootResponse confirmPushMessageReceived(int id) throws Exception {

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/pushmessage/{id}/confirm".replace("{id}",""+id)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        OrdersResponse ordersResponse = (new Gson()).fromJson(response, OrdersResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ordersResponse;
    }

    /**
     * GETs the list of push messages from "/sp/pushmessages" and parses it into
     * PushMessageToConfirmListResponse.
     */
    public PushMessageToConfirmListResponse getPushMessageToConfirmList() throws Exception {
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/pushmessages"), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        PushMessageToConfirmListResponse ordersResponse = (new Gson()).fromJson(response, PushMessageToConfirmListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ordersResponse;
    }

    public CalculatePriceResponse calculatePrice(final Integer dispatchSystemId,final String saGpsLat, final String saGpsLon, final String daGpsLat,final String daGpsLon,final int distanceInMeters,final int etaInSeconds,final Date scheduledDate) throws Exception {

        CalculatePriceRequest cpr = new CalculatePriceRequest();
        cpr.dispatchSystemId = dispatchSystemId;
        cpr.saGpsLat = saGpsLat;
        cpr.saGpsLon = saGpsLon;
        cpr.daGpsLat = daGpsLat;
        cpr.daGpsLon = daGpsLon;
        cpr.distanceInMeters = distanceInMeters;
        cpr.etaInSeconds = etaInSeconds;
        // A missing date is sent as 0 rather than left out. Otherwise Date.getTime gives
        // milliseconds since the epoch.
        if(scheduledDate == null) {
            cpr.scheduledDate = 0;
        } else {
            cpr.scheduledDate = scheduledDate.getTime();
        }

        // All request fields, including both coordinate pairs and the schedule value, are encoded
        // into the query string.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/calcprice" +"?"+ buildPostParameters(cpr)), HttpRequestMethodEnum.GET, cpr);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CalculatePriceResponse calculatePriceRepsonse = (new Gson()).fromJson(response, CalculatePriceResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return calculatePriceRepsonse;
    }

    /**
     * Prices a trip from the same address fields used for order submission and POSTs them as a
     * form body to "/sp/calcprice_new". paymentTypeId is a primitive int, so it is always sent.
     */
    public CalculatePriceResponse calculatePriceNew(final Integer dsId,
    		final int sa_poi_id,
    		final String sa_name,
    		final String sa_hnr,
    		final String sa_postcode,
    		final String sa_city,
    		final Integer sa_city_id,
    		final String sa_country,
    		final String sa_gps_lat,
    		final String sa_gps_lon,
    		final int da_poi_id,
    		final String da_name,
    		final String da_hnr,
    		final String da_postcode,
    		final String da_city,
    		final String da_country,
    		final String da_gps_lat,
    		final String da_gps_lon,
    		final Date scheduledDate,
    		final Integer num_of_persons,
    		final List<Integer> asSelected,
    		final Integer etaInSeconds,
    		final Integer distanceInMeters,
			final int paymentTypeId) throws Exception {

        CalculatePriceNewRequest cpnr = new CalculatePriceNewRequest();
    	cpnr.distanceInMeters = distanceInMeters;
    	cpnr.etaInSeconds = etaInSeconds;
    	cpnr.sa_poi_id = sa_poi_id;
    	cpnr.sa_name = sa_name;
    	cpnr.sa_hnr = sa_hnr;
    	cpnr.sa_postcode = sa_postcode;
    	cpnr.sa_city = sa_city;
    	cpnr.sa_city_id = sa_city_id;
    	cpnr.sa_country = sa_country;
    	cpnr.sa_gps_lat = sa_gps_lat;
    	cpnr.sa_gps_lon = sa_gps_lon;
    	cpnr.da_poi_id = da_poi_id;
    	cpnr.da_name = da_name;
    	cpnr.da_hnr = da_hnr;
    	cpnr.da_postcode = da_postcode;
    	cpnr.da_city = da_city;
    	cpnr.da_country = da_country;
    	cpnr.da_gps_lat = da_gps_lat;
    	cpnr.da_gps_lon = da_gps_lon;
    	// A null date becomes 0; otherwise milliseconds since the epoch, as in calculatePrice.
    	cpnr.schedule_timestamp = (scheduledDate == null ? 0 : scheduledDate.getTime());
    	cpnr.num_of_persons = num_of_persons;
        // Joined with commas by implode, with null treated as an empty list, exactly as in
        // submitOrder.
        cpnr.as_selected = (implode(asSelected == null ? new ArrayList<Integer>() : asSelected));
        cpnr.sender_timestamp = System.currentTimeMillis();
        cpnr.paymentTypeId = paymentTypeId;
		cpnr.dsId = dsId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/calcprice_new"), HttpRequestMethodEnum.POST, cpnr);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CalculatePriceResponse calculatePriceRepsonse = (new Gson()).fromJson(response, CalculatePriceResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return calculatePriceRepsonse;
    }

    /**
     * Searches within a country. The city id is passed as -1, so the query carries cityId=-1.
     */
    public AutocompleteResponse autocompleteByCountry(final int countryId,final String search) throws Exception {
        return autocomplete(-1,countryId,search);
    }

    /**
     * Searches within a city. The country id is passed as -1.
     */
    public AutocompleteResponse autocompleteByCity(final int cityId,final String search) throws Exception {
        return autocomplete(cityId,-1,search);
    }

    /**
     * Both ids always appear in the query, one of them as -1. For example, city 12 with search
     * "main st" sends search=main+st, cityId=12 and countryId=-1, in the map's key order.
     */
    private AutocompleteResponse autocomplete(final int cityId,final int countryId,final String search) throws Exception {

        AutocompleteRequest ar = new AutocompleteRequest();
        ar.search = search;
        ar.cityId = cityId;
        ar.countryId = countryId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/ac/search" +"?"+ buildPostParameters(ar)), HttpRequestMethodEnum.GET, ar);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        AutocompleteResponse autocompleteResponse = (new Gson()).fromJson(response, AutocompleteResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return autocompleteResponse;
    }

	/**
	 * Search parameters from AutocompleteNewRequest go into the query string. radius is a
	 * primitive int and is always sent, while null strings such as a missing country code are
	 * omitted.
	 */
	public AutocompleteNewResponse autocompleteNew(final String search,final String countryCode,final String lang,final String locGpsLat,final String locGpsLon,final int radius)throws Exception {

        AutocompleteNewRequest anr = new AutocompleteNewRequest();
        anr.search = search;
        anr.countryCode = countryCode;
        anr.lang = lang;
        anr.locGpsLat = locGpsLat;
        anr.locGpsLon = locGpsLon;
        anr.radius = radius;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/ac_new/search" +"?"+ buildPostParameters(anr)), HttpRequestMethodEnum.GET, anr);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        AutocompleteNewResponse autocompleteNewRepsonse = (new Gson()).fromJson(response, AutocompleteNewResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return autocompleteNewRepsonse;
    }

    /**
     * Builds the same query as autocompleteNew. postData is null here, so createHttpUrlConnection
     * opens no output stream and sends no body.
     */
    public AutocompleteNewResponse autocompleteNewGet(final String search,final String countryCode,final String lang,final String locGpsLat,final String locGpsLon,final int radius)throws Exception {

        AutocompleteNewRequest anr = new AutocompleteNewRequest();
        anr.search = search;
        anr.countryCode = countryCode;
        anr.lang = lang;
        anr.locGpsLat = locGpsLat;
        anr.locGpsLon = locGpsLon;
        anr.radius = radius;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/ac_new/search" +"?"+ buildPostParameters(anr)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        AutocompleteNewResponse autocompleteNewRepsonse = (new Gson()).fromJson(response, AutocompleteNewResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return autocompleteNewRepsonse;
    }

    /**
     * Rates an order with a GET: the id goes into the path and the rating into the query. Order 42
     * with value 5 and a null message gives "/sp/rating/42?value=5", since null fields are
     * skipped.
     */
    public RootResponse rate(final int orderId,final Integer value,final String message) throws Exception {

        RatingRequest ratingRequest = new RatingRequest();
        ratingRequest.value = value;
        ratingRequest.message = message;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/rating/{id}".replace("{id}",""+orderId) +"?"+ buildPostParameters(ratingRequest)), HttpRequestMethodEnum.GET, null);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        RootResponse ratingResponse = (new Gson()).fromJson(response, RootResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ratingResponse;
    }

    public PaymentTypeListResponse getPaymentTypeList() throws Exception {
        // GETs the payment type list from "/conf/paymenttype".
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/paymenttype"), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        PaymentTypeListResponse ptListResponse = (new Gson()).fromJson(response, PaymentTypeListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ptListResponse;
    }

    public PaymentTypeListResponseNew getPaymentTypeListNew() throws Exception {
        // Same as getPaymentTypeList, but against "/conf/paymenttype_new" and parsed into
        // PaymentTypeListResponseNew.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/paymenttype_new"), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());

        PaymentTypeListResponseNew ptListResponse = (new Gson()).fromJson(response, PaymentTypeListResponseNew.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return ptListResponse;
    }

    public CustomerPaymentTypeListResponse getCustomerPaymentTypeList() throws Exception {
        // Lists the current customer's payment types. No id is sent, so the customer is identified
        // only through the request headers.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/paymenttypes"), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CustomerPaymentTypeListResponse customerPtListResponse = (new Gson()).fromJson(response, CustomerPaymentTypeListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return customerPtListResponse;
    }

    public CustomerPaymentTypeResponse getCustomerPaymentType(final int customerPaymentTypeId) throws Exception {

        // Fetches one stored payment type of the customer, with its id substituted into the path.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/paymenttypes/{id}".replace("{id}",""+customerPaymentTypeId)),HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CustomerPaymentTypeResponse customerPaymentTypeResponse = (new Gson()).fromJson(response, CustomerPaymentTypeResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return customerPaymentTypeResponse;
    }

    /**
     * Posts the payment type id and financial institution id, both primitive ints and so always
     * present in the body.
     */
    public CustomerPaymentTypeRegisterResponse registerCustomerPaymentType(final int paymentTypeId,final int paymentTypeFinancialInstitutionId) throws Exception {

        CustomerPaymentTypeAddRequest customerPaymentTypeRegister = new CustomerPaymentTypeAddRequest();
        customerPaymentTypeRegister.paymentTypeId = paymentTypeId;
        customerPaymentTypeRegister.paymentTypeFinancialInstitutionId = paymentTypeFinancialInstitutionId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/paymenttype/register"), HttpRequestMethodEnum.POST, customerPaymentTypeRegister);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CustomerPaymentTypeRegisterResponse customerPaymentTypeRegisterResponse = (new Gson()).fromJson(response, CustomerPaymentTypeRegisterResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return customerPaymentTypeRegisterResponse;
    }

    public RootResponse deleteCustomerPaymentType(final int customerPaymentTypeId) throws Exception {

        // A POST whose only parameter is the id in the path. postData is null, so no body is
        // written, although the form Content-Type header is still set.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/paymenttypes/{id}/delete".replace("{id}",""+customerPaymentTypeId)), HttpRequestMethodEnum.POST, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CustomerPaymentTypeRegisterResponse customerPaymentTypeRegisterResponse = (new Gson()).fromJson(response, CustomerPaymentTypeRegisterResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return customerPaymentTypeRegisterResponse;
    }

    public RootResponse setDefaultCustomerPaymentType(final int customerPaymentTypeId) throws Exception {

        // Same shape as deleteCustomerPaymentType, with "/default" as the last path segment.
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/customer/paymenttypes/{id}/default".replace("{id}",""+customerPaymentTypeId)), HttpRequestMethodEnum.POST, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        CustomerPaymentTypeRegisterResponse customerPaymentTypeRegisterResponse = (new Gson()).fromJson(response, CustomerPaymentTypeRegisterResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return customerPaymentTypeRegisterResponse;
    }

    /**
     * The order id is sent as the body field order_id, as text (42 becomes "42"), rather than in
     * the path. Only the destination fields are sent, and null ones are omitted.
     */
    public RootResponse updateOrder(final int orderId,final String da_hnr,final String da_name,final String da_city,final String da_gps_lat,final String da_gps_lon) throws Exception {

        OrderUpdateRequest orderUpdateRequest = new OrderUpdateRequest();
        orderUpdateRequest.order_id = ""+orderId;
        orderUpdateRequest.da_hnr = da_hnr;
        orderUpdateRequest.da_name = da_name;
        orderUpdateRequest.da_city = da_city;
        orderUpdateRequest.da_gps_lat = da_gps_lat;
        orderUpdateRequest.da_gps_lon = da_gps_lon;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/order/update"), HttpRequestMethodEnum.POST, orderUpdateRequest);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        RootResponse rootResponse = (new Gson()).fromJson(response, RootResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return rootResponse;
    }

    /**
     * Fetches an absolute URL that is not prefixed with urlPrefix, yet still carries all identity
     * headers. A status other than 200 throws, as elsewhere. A failure while reading or parsing
     * the body does not throw; it yields a new RootResponse with s set to 1.
     */
    public RootResponse httpGet(final String url) throws Exception {

        RootResponse httpGetResponse = new RootResponse();

        urlConnection = createHttpUrlConnection(new URL(url), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        // The catch covers both the stream read and Gson parsing.
        try {
            String response = readStreamContent(urlConnection.getInputStream());
            RootResponse rootResponse = (new Gson()).fromJson(response, RootResponse.class);
            httpGetResponse = rootResponse;
        } catch(Exception e) {
            // Sets s to 1 on the otherwise empty response created at the start of the method.
            httpGetResponse.s = 1;
        }


        ((HttpURLConnection) urlConnection).disconnect();

        return httpGetResponse;
    }

    /**
     * Joins ids with commas and no spaces: [7] gives "7" and an empty list gives "". A null
     * element is appended as "null". Both callers replace a null list with an empty one before
     * calling.
     */
    private String implode(final List<Integer> asSelected) {
        StringBuilder result = new StringBuilder();
        for(Integer id : asSelected) {
            if(result.length() >0) {
                result.append(",");
            }
            result.append(id);
        }
        return result.toString();
    }

    /**
     * Posts the stack trace and app info to an absolute URL. Unlike the other methods, it returns
     * the open connection without reading the body or disconnecting, so the caller owns reading
     * and disconnecting it. A status other than 200 still throws.
     */
    public HttpURLConnection deviceCrashReport(String stacktrace ,String appInfo, String url) throws Exception
    {
        DeviceCrashRequest dcr = new DeviceCrashRequest(stacktrace,appInfo);
        urlConnection = createHttpUrlConnection( new URL(url) ,HttpRequestMethodEnum.POST,dcr);
        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        return (HttpURLConnection) urlConnection;
    }

    public PromocodeListResponse getPromocodes() throws Exception {

        // GETs the promotion code list from "/conf/promocodes".
        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/promocodes"), HttpRequestMethodEnum.GET, null);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        PromocodeListResponse promocodeList = (new Gson()).fromJson(response, PromocodeListResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return promocodeList;
    }

    public InfoNotificationListResponse getInfoNotifications() throws Exception
	{
		// GETs informational notifications and parses them into InfoNotificationListResponse.
		urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/conf/info_notifications"), HttpRequestMethodEnum.GET, null);

		if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

		String response = readStreamContent(urlConnection.getInputStream());
		InfoNotificationListResponse infoNotificationList = (new Gson()).fromJson(response, InfoNotificationListResponse.class);

		((HttpURLConnection) urlConnection).disconnect();

		return infoNotificationList;
	}

	public RedeemPointToCreditResponse redeemPointsToCredit(final boolean toCredit)throws Exception
	{
		// The request object is built from the single boolean through its constructor and posted
		// as the whole form body.
		RedeemPointToCreditRequest rptcr = new RedeemPointToCreditRequest(toCredit);

		urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/redeem_point/to_credit"),HttpRequestMethodEnum.POST, rptcr);

		if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

		String response = readStreamContent(urlConnection.getInputStream());
		RedeemPointToCreditResponse rptcResponse = (new Gson()).fromJson(response, RedeemPointToCreditResponse.class);

		((HttpURLConnection) urlConnection).disconnect();

		return rptcResponse;
	}

    public ProxiedGooglePlacesResponse getGoogleMapsPlaceDetails(final String placeId)throws Exception
    {

        // The place id is posted to this service's own "/sp/google_places/details" path under
        // urlPrefix, not to an external address.
        ProxiedGooglePlacesRequest request = new ProxiedGooglePlacesRequest();
        request.placeId = placeId;

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/google_places/details"),HttpRequestMethodEnum.POST, request);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ProxiedGooglePlacesResponse resp = (new Gson()).fromJson(response, ProxiedGooglePlacesResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return resp;
    }

    public ProxiedReverseGeocodeResponse reverseGeocode(final String lat,final String lng)throws Exception
    {
        ProxiedReverseGeocodeRequest request = new ProxiedReverseGeocodeRequest();
        // Decimal commas become dots, so "45,815" is sent as "45.815", and locale-formatted
        // coordinates are accepted. A null lat or lng throws NullPointerException here, before any
        // connection is opened.
        request.lat = lat.replace(",",".");
        request.lng = lng.replace(",",".");

        urlConnection = createHttpUrlConnection(new URL(urlPrefix + "/sp/reverse_geocode"),HttpRequestMethodEnum.POST, request);

        if (((HttpURLConnection) urlConnection).getResponseCode() != 200) throw new StatusException(((HttpURLConnection) urlConnection).getResponseCode());

        String response = readStreamContent(urlConnection.getInputStream());
        ProxiedReverseGeocodeResponse resp = (new Gson()).fromJson(response, ProxiedReverseGeocodeResponse.class);

        ((HttpURLConnection) urlConnection).disconnect();

        return resp;

    }

    /**
     * Every request goes through this order: open, set method, add headers, set content type, set
     * timeouts, set input and output flags, choose chunked mode, connect, then write the body. All
     * setters must come before connect, because a URLConnection rejects property changes once
     * connected. The cast requires an http or https URL. The connection is stored in the field and
     * also returned.
     */
    public URLConnection createHttpUrlConnection(URL url, HttpRequestMethodEnum method,Object postData) throws Exception {

        // openConnection only creates the connection object; no network traffic happens until
        // connect.
        urlConnection = url.openConnection();

        ((HttpURLConnection) urlConnection).setRequestMethod(method.toString());

        // Headers are added while the connection is still unconnected, which addHeaders requires.
        addHeaders(urlConnection);

        // Set for every POST, even those without postData, which then send these headers with no
        // body.
        if(method == HttpRequestMethodEnum.POST) {
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
        }

        // Both limits are 60000 ms; see the timeout constant.
        urlConnection.setReadTimeout(timeout);
        urlConnection.setConnectTimeout(timeout);

        // Input is always enabled so that callers can read the reply through getInputStream.
        urlConnection.setDoInput(true);

        // Whether postData exists decides three later steps: output enabling, chunked mode and
        // writing the body.
        final boolean hasBodyData = (postData != null);
        urlConnection.setDoOutput(hasBodyData?true:false);

        // A chunk length of 0 tells HttpURLConnection to use its default chunk size. A request with a body
        // streams it in chunks instead of buffering it first to compute a Content-Length.
        final int chunkSize = 0;
        if (hasBodyData) ((HttpURLConnection) urlConnection).setChunkedStreamingMode(chunkSize);

        // Explicit connect. A body, if any, is written after this, and the caller's
        // getResponseCode then completes the exchange.
        urlConnection.connect();

        if(hasBodyData) {
            OutputStream outputStream = urlConnection.getOutputStream();
            // A UTF-8 writer over the connection's output stream. buildPostParameters has already
            // URL-encoded every key and value, so the written text is plain ASCII.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            // form body, prefixed with "\n&" before the encoded parameters
            final String postDataString = "\n&"+buildPostParameters(postData);
            // For a request with fields a=1 and b=2, the written body is "\n&a=1&b=2".
            bufferedWriter.write(postDataString);
            bufferedWriter.flush();
            // Closing the writer flushes it and closes the chunked output stream, which ends the
            // body with its final chunk.
            bufferedWriter.close();
            outputStream.close();
        }
        // Returns the same object just stored in the urlConnection field, so the caller and the
        // field refer to one connection.
        return urlConnection;
    }

}
