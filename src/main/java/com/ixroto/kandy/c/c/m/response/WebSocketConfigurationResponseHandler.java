/*
 * Turns a server JSON reply into a MediaOptions object by reading the nested push_configuration
 * object and copying each of its fields into one setter. parseConfiguration is the static parser
 * and can be called on its own. parseResponse2 runs it on an incoming response only to test
 * whether a result came back. It reports failure code 10501 through notifyFailed when the response
 * is null or unusable and a listener is set. Each field is read in its own try block, so one
 * missing or mistyped field is logged and skipped while the rest are still copied.
 */
package com.ixroto.kandy.c.c.m.response;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.kandy.config2.MediaOptions;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebSocketConfigurationResponseHandler extends ResponseHandler{

    /********************************** Constructors ********************************************/

    protected WebSocketConfigurationResponseHandler() {
        super(null);
    }

    /*********************************** Parsers ************************************************/

    public static MediaOptions parseConfiguration(JSONObject data){
        KandyLog.d("KandyWebSocketConfigurationResponseHandler","parseKandyWebSocketConfiguration: data: "+data);
        MediaOptions kandyWebSocketConfiguration = null;
        if(data == null){
            KandyLog.w("KandyWebSocketConfigurationResponseHandler","parseKandyWebSocketConfiguration:  empty data");
            // error no data to parse
        } else if(!data.has("push_configuration")){
            KandyLog.e("KandyWebSocketConfigurationResponseHandler",
                    "parseResponse:  missing push_configuration in JSON response");
        } else{
            JSONObject pushConfiguration;
            try {
                pushConfiguration = data.getJSONObject("push_configuration");
            } catch (JSONException e) {
                KandyLog.e("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  missing push_configuration in JSON response");
                // Returns the still-null result, so an unreadable push_configuration counts as a
                // failure just like a missing one.
                return kandyWebSocketConfiguration;
            }
            // From here on the result is non-null. The fields below are independent and are filled
            // in this fixed order.
            kandyWebSocketConfiguration = new MediaOptions();
            try {
                kandyWebSocketConfiguration.setSecure(pushConfiguration.getBoolean("is_enabled"));
            }
            catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
            try {
                // The value read from data_server_url is stored through setCodec. The numeric keys
                // below go to setBitrate, setHeight, setWidth, setKeyFrameInterval and
                // setFrameRate in that order, and a field that is absent is simply not set here.
                kandyWebSocketConfiguration.setCodec(pushConfiguration.getString("data_server_url"));
            } catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
            try {
                // getInt converts a numeric string such as "443" to 443. It throws for a
                // non-numeric value, which lands in the catch and skips only this field.
                kandyWebSocketConfiguration.setBitrate(pushConfiguration.getInt("data_server_port"));
            } catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
            try {
                kandyWebSocketConfiguration.setHeight(pushConfiguration.getInt("keep_alive_interval_max"));
            } catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
            try {
                kandyWebSocketConfiguration.setWidth(pushConfiguration.getInt("keep_alive_interval_min"));
            } catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
            try {
                kandyWebSocketConfiguration.setKeyFrameInterval(pushConfiguration.getInt("reconnection_interval_max"));
            } catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
            try {
                kandyWebSocketConfiguration.setFrameRate(pushConfiguration.getInt("reconnection_interval_min"));
            } catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
            try {
                // The is_secure flag is stored through setVideoEnabled, separately from
                // is_enabled, which went to setSecure.
                kandyWebSocketConfiguration.setVideoEnabled(pushConfiguration.getBoolean("is_secure"));
            } catch (JSONException e) {
                KandyLog.w("KandyWebSocketConfigurationResponseHandler",
                        "parseResponse:  "+e.getLocalizedMessage());
            }
        }
        return kandyWebSocketConfiguration;
    }

    @Override
    public void parseResponse2(JSONObject response) {
        // A null response is checked here before parseConfiguration, which would also return null
        // for it, so the log names the more specific cause.
        if(response == null){
            KandyLog.e("KandyWebSocketConfigurationResponseHandler","parseResponse:  empty response");
            // error no data to parse
            if(listener!=null)
                notifyFailed(10501," empty response");
        }else if(parseConfiguration(response) == null){
            KandyLog.e("KandyWebSocketConfigurationResponseHandler",
                    "parseResponse:  missing essential data in JSON response");
            if(listener!=null)
                notifyFailed(10501," missing essential data in JSON response");
        }
    }

}
