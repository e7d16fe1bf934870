package com.ixroto.kandy.api.services.common;

/**
 * Error codes reported by the Kandy SDK.
 */
public class KandyErrorCodes 
{
	/**
	 * Request processed successfully
	 */
	public static final int NO_ERROR = 0;
	
	/**
	 * Internal error occurred during request parsing
	 */
	public static final int RESPONSE_PARSE_ERROR_NO_FILE_EXISTS = 10000;
	
	/**
	 * Every value in this class is distinct, so a code maps back to exactly one constant. Check
	 * any new value against the whole list, since codes are not declared in numeric order; for
	 * example, 402 appears before 401.
	 */
	public static final int RESPONSE_PARSE_ERROR_IO_ERROR = 10001;
	
	/**
	 * Media download policy validation error
	 */
	public static final int VALIDATION_DOWNLAOD_POLICY_FAILED = 10002;

	/**
	 * Failed transfer messages due to on going request
	 */
	public static final int MESSAGE_ALREADY_TRANSFERING = 10003;

	/**
	 * URL used to upload to server is malformed
	 */
	public static final int NETWORK_ERROR_MALFORMED_URL = 10011;

	/**
	 * Invalid access token. 
	 */
	public static final int INVALID_ACCESS_TOKEN_ERROR = 10510;

    /**
     * Error, there was a parse error in the response from the server.
     */
	public static final int JSON_PARSE_ERROR = 402;

	/**
	 * Access token does not exist.
	 */
	public static final int ACCESS_TOKEN_NOT_EXIST = 403; 

    /**
     * Existence access token has become expired. Requires authentication.
     */
    public static final int ACCESS_TOKEN_EXPIRED = 419;

	/** 
     * Logic error, probably the incorrect parsing of the JSON or bad data being received from the server.  
     */
	public static final int SERVER_LOGIC_ERROR = 401;

    /**
     * Server error, generic failure reported from the server
     */
    public static final int SERVER_ERROR = 500;
    
    /**
     * Error, media size exceded.
     */
    public static final int  MEDIA_MAX_SIZE_EXCEEDED = 602;

    /**
     * Error, invalid argument sent to the server, for example dont pass access tokens
     */
    public static final int INVALID_PARAMETER_ERROR = 2002;

    /**
     * Error, missing parameter for a request, for example dont pass the message id when deleting.
     */
    public static final int MISSING_PARAMETER = 2003;
    
    /**
     * Error, regex validation failed according to docs.
     */
    public static final int REG_NUMBER_NOT_VALID = 2006;

    /**
     * Error, no OTP exist
     */
    public static final int ERROR_NO_OTP = 3000;
    
    /**
     * Error, expired OTP
     */
    public static final int ERROR_EXPIRED_OTP = 3001;
    
    /**
     * Error, wrong OTP
     */
    public static final int ERROR_WRONG_OTP = 3002;
    
    /**
     * Error, too many wrong OTP trys
     */
    public static final int ERROR_TOO_MANY_WRONG_OTP_TRYS = 3005;
    
    /**
     * Error, invalid SMS format for native number
     */
    public static final int ERROR_INVALID_SMS_NATIVE_FORMAT = 40000;
    
    /**
     * Error, not enough credits for SMS
     */
    public static final int ERROR_NOT_ENOUGH_CREDITS_FOR_SMS = 5003;

    /**
     * Error, user is not provisioned to send sms/ssms.
     */
    public static final int NO_USER_PROVISION = 1028;

    /**
     * Error invalid user id
     */
    public static final int ERROR_INVALID_USER_ID = 2010;

    /**
     * Error invalid user id or password
     */
    public static final int ERROR_INVALID_PASSWORD = 2023;

    /**
     * Error, user is not provisioned.
     */
    public static final int ERROR_USER_NOT_PROVISIONED = 5025;

    /**
     * Error, internal server error related.
     */
    public static final int ERROR_INTERNAL_SERVER_ERROR = 2020;

    /**
     * Error, failed to register user.
     */
    public static final int ERROR_REGISTER_USER = 5021;

    /**
     * Max. number of registered numbers has been reached.
     */
    public static final int ERROR_NUMBER_ALLOWED_REGISTER = 7001;

    /**
     * Certificate is not trusted.
     */
    public static final int ERROR_CERTIFICATE_NOT_TRUSTED = 6410;
    
    /**
     * If media is during downloading process when SDK is turned down or download was cancelled.
     */
    public static final int ERROR_MSG_DOWNLOAD_CANCELED = 70001;

	/**
	 * Trying to retreive presence for contact/s which has not been subscribed.
	 */
	public static final int ERROR_INVALID_ARGUMENT_TO_RETRIEVE_PRESENCE = 50000;

	/**
	 * Trying to cancel a download task that is not exist.
	 */
	public static final int ERROR_FAILED_TO_CANCEL_DOWNLOAD_TASK = 70000;

	/**
	 * Error failed to create group
	 */
	public static final int ERROR_FAILED_TO_CREATE_GROUP = 80000;

	/**
	 * Error failed to parse group response
	 */
	public static final int ERROR_FAILED_TO_PARSE_GROUP_RESPONSE = 80001;

	/**
	 * Error failed to download group thumbnail
	 */
	public static final int ERROR_FAILED_DOWNLAOD_GROUP_THUMBNAIL = 80002;

	/**
	 * Error failed to download group image
	 */
	public static final int ERROR_FAILED_DOWNLAOD_GROUP_IMAGE = 80003;

    /**
     * Error failed to parse profile data response
     */
    public static final int ERROR_FAILED_TO_PARSE_PROFILE_RESPONSE = 90001;

	/**
	 * These are plain int constants, not an enum, so callers can receive values outside this list;
	 * code switching on them needs a default branch.
	 */
	public static final int ERROR_CURRENT_LOCATION_PROVIDER_DISABLED = 30000;

	/**
	 * 30000 and 30001 are the only codes in the 30000 range.
	 */
	public static final int ERROR_CURRENT_LOCATION_ERROR = 30001;

	public static final int ERROR_CALL_TERMINATED_UNEXPECTEDLY_STATUS_CODE = 9100;

	/**
	 * 60001 directly follows ERROR_INVALID_SEARCH_STRING (60000); keep them distinct if either
	 * changes.
	 */
	public static final int ERROR_ILLEGAL_ARGUMENT = 60001;

	/**
	 * The Kandy SDK version is not supported. Please update your SDK version.
	 */
	public static final int SDK_VERSION_NOT_SUPPORTED = 426;

	/**
	 * Error for validate GetUserAccessToken is invalid
	 */
	public static final int KANDY_INVALID_VALIDATION_CODE = 5022;

	/**
	 * Error, put Kandy in not connected state.
     */
	public static final int ERROR_NOT_CONNECTED = 1004;

	/**
	 * Error for invalid user
	 */
	public static final int INVALID_USER = 5016;

	/**
	 * Error, Kandy SDK not initialized
	 */
	public static final int ERROR_KANDY_SDK_NOT_INITIALIZED = 1006;

	/**
	 * Error, event type not supported.
	 */
	public static final int ERROR_EVENT_TYPE_NOT_SUPPORTED = 1005;

	/**
	 * Error, failed to invite a user in do-not-disturb mode.
	 */
	public static final int ERROR_FAILURE_INVITE_TO_DND_USER = 5040;

	/**
	 * Internal error.
	 */
	public static final int INTERNAL_ERROR = 10501;

	/**
	 * Error, invalid search string for contact search
	 */
	public static final int ERROR_INVALID_SEARCH_STRING = 60000;

	/**
	 * Error, media thumbnail download failed.
	 */
	public static final int ERROR_MEDIA_DOWNLOAD_THUMNAIL_FAILED = 20000;

	/**
	 * Error, registration is needed.
	 */
	public static final int ERROR_REGISTRATION_NEEDED = 9023;

	/**
	 * Error, failed to get the user access token.
	 */
	public static final int ERROR_GET_USER_ACCESS_TOKEN = 8001;

	/**
	 * Error, failed to get details by API key.
	 */
	public static final int ERROR_GET_DETAILS_BY_API_KEY = 8007;

	/**
	 * Invalid value.
	 */
	public static final int INVALID = -1;

	/**
	 * Any code added after this one must still avoid every value above, including NO_ERROR (0),
	 * the only success value, and INVALID (-1).
	 */
	public static final int ERROR_CONTENT_ALREADY_EXISTS = 6032;
}
