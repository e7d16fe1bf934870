/*
 * Turns the server's connect response into a Session and hands it to a LoginResponseHandler.
 * parseResponse2 first records the clock offset between device and server. It then parses domain,
 * user, SPiDR, session-status and media settings from the same JSON object, mostly through static
 * helpers of GlobalConfigurationResponseHandler and WebSocketConfigurationResponseHandler. Along
 * the way it writes the primary and PSTN-merged secondary SPiDR configs into the connection
 * configuration it took from the registration service. A missing field is logged and skipped, and
 * only a null response is reported as a failure.
 */
package com.ixroto.kandy.c.c.m.response;

import com.ixroto.kandy.api.services.common.KandyDomain;
import com.ixroto.kandy.api.services.common.KandyUser;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.config2.MediaOptions;
import com.ixroto.kandy.config2.Session;
import com.ixroto.kandy.config2.SessionStatus;
import com.ixroto.kandy.config2.SpidrConfiguration;
import com.ixroto.kandy.c.c.m.connect.ConnectService;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class ConnectResponseHandler extends ResponseHandler
{
    private static final String TAG = "ConncetResponseHandler";

    /**
     * Obtained from the registration service when the handler is built; each parsed response
     * overwrites its primary and secondary configs.
     */
    private AccessSettings connectionConfiguration;

    /**
     * The connection configuration is looked up here, so KandyCore's provider module must already
     * be set up when this handler is created.
     */
    public ConnectResponseHandler(final LoginResponseHandler listener)
    {
        super(listener);

        final ConnectService connectService = KandyCore.getInstance().getProviderModule().getRegistrationService();
        connectionConfiguration = connectService.getConnectionConfiguration();
    }

    /**
     * Returns null only for null input. Each field is read in its own try, so a missing
     * domain_name still lets the access token be set. Trusted certificate thumbprints are not
     * stored on the domain: they go to the logger module, and only when the array is non-empty.
     */
    private static KandyDomain parseDomain(final JSONObject data)
    {
        KandyLog.d(TAG, "parseDomainData: " + "data received: " + (null != data));
        final KandyDomain resultData;
        if (null == data)
        {
            KandyLog.w(TAG, "parseDomainData:  " + "empty data");
            resultData = null;
        }
        else
        {
            resultData = new KandyDomain();
            try
            {
                resultData.setName(data.getString("domain_name"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseDomainData:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setAccessToken(data.getString("domain_access_token"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseDomainData:  " + e.getLocalizedMessage());
            }
            try
            {
                JSONArray jsonArray = data.getJSONArray("trusted_certificate_thumbprints");
                if (null != jsonArray && jsonArray.length() > 0)
                {
                    KandyCore.getInstance().getLoggerModule().setTrustedThumbprints(jsonArray);
                }
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseDomainData:  " + e.getLocalizedMessage());
            }
        }
        return resultData;
    }

    /**
     * Each top-level key is read on its own, so an absent key only leaves that user property
     * unset; the result is null only when data is null.
     */
    private static KandyUser parseUser(final JSONObject data)
    {
        KandyLog.d(TAG, "parseUserData: " + "data received: " + (null != data));
        final KandyUser resultData;
        if (null == data)
        {
            KandyLog.w(TAG, "parseUserData:  " + "empty data");
            resultData = null;
        }
        else
        {
            resultData = new KandyUser();
            try
            {
                resultData.setKandyDeviceId(data.getString("device_id"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseUserData:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setAccessToken(data.getString("user_access_token"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseUserData:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setUser(data.getString("user_id"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseUserData:  " + e.getLocalizedMessage());
            }
            try
            {
                String userId = data.getString("full_user_id");
                KandyLog.d(TAG, "parseUserData: " + "userId: " + userId);
                resultData.setUserId(userId);
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseUserData:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setPassword(data.getString("user_password"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseUserData:  " + e.getLocalizedMessage());
            }
            KandyLog.d(TAG, "parseUserData: " + "userData:  " + resultData.toString());
        }
        return resultData;
    }

    @Override
    public final void parseResponse2(final JSONObject result)
    {
        KandyLog.d(TAG, "parseResponse: " + "result received: " + (null != result));
        if (null == result)
        {
            notifyFailed(10501, " empty response");
        }
        else
        {
            try
            {
                // A missing server_timestamp jumps to the catch below, so no correction is stored,
                // but the rest of the response is still parsed.
                final long serverTimestamp = result.getLong("server_timestamp");
                long localTimestamp = System.currentTimeMillis();
                // The first local time seen is written back into the response, which is later kept
                // as the session's extra data, so parsing the same object again reuses that time
                // and gives the same correction.
                if (result.has("local_timestamp"))
                {
                    localTimestamp = result.getLong("local_timestamp");
                    KandyLog.d(TAG, "parseResponse: " + "time correction was found "
                                    + (localTimestamp - serverTimestamp));
                }
                else
                {
                    result.put("local_timestamp", localTimestamp);
                    KandyLog.d(TAG, "parseResponse: " + "new time correction "
                                    + (localTimestamp - serverTimestamp));
                }
                // The correction is local minus server: server 1000 ms and local 1500 ms store
                // 500, a device clock running half a second ahead.
                KandyCore.getInstance().getStoreModule().setTimestampCorrection(localTimestamp - serverTimestamp);

            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }

            final KandyDomain domain = parseDomain(result);
            final KandyUser user = parseUser(result);
            final SpidrConfiguration spidrConfiguration = GlobalConfigurationResponseHandler
                    .parseSpidrConfiguration(result);
            // The primary is stored before the merge because mergePstnConfiguration starts from
            // the registration service's current primary config and returns it when the PSTN
            // overlay throws.
            connectionConfiguration.setPrimaryConfig(spidrConfiguration);
            final SpidrConfiguration alternateConfig = GlobalConfigurationResponseHandler
                    .mergePstnConfiguration(result);
            connectionConfiguration.setSecondaryConfig(alternateConfig);
            // Null when kandy_configuration is absent; the session is still built and simply
            // carries a null status.
            final SessionStatus sessionStatus = GlobalConfigurationResponseHandler.parseKandyConfiguration(result);
            final MediaOptions mediaOptions = WebSocketConfigurationResponseHandler
                    .parseConfiguration(result);
            final Session session = new Session();

            session.setDomain(domain);
            session.setUser(user);
            session.setSpidrConfig(spidrConfiguration);
            session.setStatus(sessionStatus);
            session.setMediaOptions(mediaOptions);
            // The extra data is the full response, including any local_timestamp added above; the
            // finished session then goes to the listener given to the constructor.
            session.setExtraData(result);

            ((LoginResponseHandler) listener).onSessionData(session);
        }
    }
}
