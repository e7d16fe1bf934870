/*
 * Parses SPiDR connection settings, codec preferences and session status out of a server
 * configuration JSON object. The static parsers are shared: ConnectResponseHandler calls
 * parseSpidrConfiguration, mergePstnConfiguration and parseKandyConfiguration directly, and this
 * handler's parseResponse2 uses the same three. mergePstnConfiguration copies the JSON, overlays
 * the keys of each pstn entry onto spidr_configuration and reparses the result with
 * parseSpidrConfiguration to get the secondary config. Both configs end up in the AccessSettings
 * held by the registration service, whose primary config mergePstnConfiguration also reads as its
 * fallback. Most fields are parsed in isolation, so partial JSON yields a partly filled object
 * rather than an error.
 */
package com.ixroto.kandy.c.c.m.response;

import android.text.TextUtils;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.config2.AnalyticsReportingSettings;
import com.ixroto.kandy.config2.ConnectionInfo;
import com.ixroto.kandy.config2.SessionStatus;
import com.ixroto.kandy.config2.SpidrConfiguration;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.mobile.api.utilities.CodecSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class GlobalConfigurationResponseHandler extends ResponseHandler
{
    private static final String TAG = "GlobalConfigurationResponseHandler";

    /**
     * Set only in parseResponse2 to the registration service's connection configuration; it stays
     * null until a response carrying spidr_configuration has been parsed.
     */
    private AccessSettings cache;

    /**
     * Maps codec names to AudioCodecType by case-insensitive match and keeps their positions. An
     * empty or unrecognised name leaves a null slot, so ["opus", "AMR", "PCMU"] becomes [AC_OPUS,
     * null, AC_PCMU]. Null or empty input returns null. A JSONException from reading an entry
     * passes to the caller, which then keeps a null list.
     */
    private static CodecSet.AudioCodecType[] parseAudioCodecList(
            final JSONArray preferredAudioCodecList) throws JSONException
    {

        KandyLog.d(TAG, "parseAudioCodecList: "
                        + "preferredAudioCodecList: "
                        + preferredAudioCodecList);

        final CodecSet.AudioCodecType resultList[];
        if (null == preferredAudioCodecList || preferredAudioCodecList.length() <= 0)
        {
            KandyLog.e(TAG, "parseAudioCodecList:  "
                            + "empty preferredAudioCodecList ");
            resultList = null;
        }
        else
        {
            // Allocating the full input length up front is what keeps each codec at its original
            // index.
            final int length = preferredAudioCodecList.length();
            resultList = new CodecSet.AudioCodecType[length];
            String codecName;
            for (int i = 0; i < length; i++)
            {
                codecName = preferredAudioCodecList.getString(i);
                if (TextUtils.isEmpty(codecName) == false)
                {
                    if (codecName.equalsIgnoreCase("OPUS") == true)
                    {
                        resultList[i] = CodecSet.AudioCodecType.AC_OPUS;
                    }
                    else if (codecName.equalsIgnoreCase("PCMA") == true)
                    {
                        resultList[i] = CodecSet.AudioCodecType.AC_PCMA;
                    }
                    else if (codecName.equalsIgnoreCase("PCMU") == true)
                    {
                        resultList[i] = CodecSet.AudioCodecType.AC_PCMU;
                    }
                    else if (codecName.equalsIgnoreCase("ISAC") == true)
                    {
                        resultList[i] = CodecSet.AudioCodecType.AC_ISAC;
                    }
                    else if (codecName.equalsIgnoreCase("G722") == true)
                    {
                        resultList[i] = CodecSet.AudioCodecType.AC_G722;
                    }
                    else if (codecName.equalsIgnoreCase("ILBC") == true)
                    {
                        resultList[i] = CodecSet.AudioCodecType.AC_ILBC;
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Returns null when data is null, lacks spidr_configuration, or holds something other than an
     * object under that key. Otherwise it returns a SpidrConfiguration even if every field inside
     * is missing. Each key is read in its own try, so a missing or mistyped value only logs a
     * warning and leaves that setter uncalled.
     */
    public static SpidrConfiguration parseSpidrConfiguration(final JSONObject data)
    {
        KandyLog.d(TAG, "parseSpidrConfiguration: " + "data received: " + (null != data));
        final SpidrConfiguration resultData;
        if (null == data)
        {
            KandyLog.w(TAG, "parseSpidrConfiguration:  " + "empty data");
            resultData = null;
        }
        else if (false == data.has("spidr_configuration"))
        {
            KandyLog.w(TAG, "parseSpidrConfiguration:  "
                            + "data not contain spidr_configuration");
            resultData = null;
        }
        else
        {
            resultData = new SpidrConfiguration();
            JSONObject configurationData = null;
            try
            {
                configurationData = data.getJSONObject("spidr_configuration");
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
                KandyLog.w(TAG, "parseResponse:  "
                                + "missing spidrConfiguration in JSON data");
                // Returning here, when the key exists but is not an object, keeps the null
                // configurationData away from the field reads below.
                return null;
            }
            try
            {
                resultData.setMediaPort(configurationData.getInt("dtmf_tone_duration"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setRestServerAddress(configurationData.getString("REST_server_address"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setRestServerPort(configurationData.getInt("REST_server_port"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setRestApiVersion(configurationData.getString("REST_API_version"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setWebSocketServerAddress(configurationData.getString("webSocket_server_address"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setWebSocketServerPort(configurationData.getInt("webSocket_server_port"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setWebSocketIdleTimeout(configurationData.getInt("webSocket_idle_timeout_seconds"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setWebSocketSecure(configurationData.getBoolean("webSocket_secure"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setIceServerAddress(configurationData.getString("ICE_server_address"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setConnectTimeout(configurationData.getInt("ICE_server_port"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                // Each element is converted with getString and collected in order; the setter runs
                // only after the loop, so one failing element discards the whole list.
                JSONArray arr = configurationData.getJSONArray("ICE_servers");
                List<String> list = new ArrayList<>(arr.length());
                for (int i = 0; i < arr.length(); i++)
                {
                    list.add(arr.getString(i));
                }
                resultData.setCodecs(list);
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setSubscriptionExpireTime(configurationData.getInt("subscription_expire_time_seconds"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setRestProtocol(configurationData.getString("REST_protocol"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setServerCertificate(configurationData.getString("server_certificate"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setMediaSecure(configurationData.getBoolean("use_DTLS"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setDebugEnabled(configurationData.getBoolean("audit_enable"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setMaxRetries(configurationData.getInt("audit_packet_frequency"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }

            // Both codec lists start as null and stay null if their key is missing or an entry
            // fails, so the CodecSet may be built from one or two null arrays.
            CodecSet.AudioCodecType[] preferredAudioCodecList = null;
            try
            {
                preferredAudioCodecList = parseAudioCodecList(
                        configurationData.getJSONArray("preferred_audio_codec_list"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }

            CodecSet.VideoCodecType[] preferredVideoCodecList = null;
            try
            {
                preferredVideoCodecList = parseVideoCodecList(
                        configurationData.getJSONArray("preferred_video_codec_list"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            resultData.setCodecSet(new CodecSet(preferredAudioCodecList, preferredVideoCodecList));

            try
            {
                resultData.setUseHttps(configurationData.getBoolean("disconnect_on_idle"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setDisconnectTimeoutSeconds(configurationData.getInt("disconnect_timeout_seconds"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                // Same all-or-nothing copy as the ICE_servers list: any failing element skips the
                // setter.
                JSONArray arr = configurationData.getJSONArray("supported_call_features");
                List<String> list = new ArrayList<>(arr.length());
                for (int i = 0; i < arr.length(); i++)
                {
                    list.add(arr.getString(i));
                }
                resultData.setFallbackCodecs(list);
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setServerJson(configurationData.getJSONObject("audio_codec_configuration"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse: "  +
                        e.getLocalizedMessage());
            }
            try
            {
                resultData.setReconnectDelay(configurationData.getInt("ice_collection_timeout"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setIceMode(configurationData.getString("ICE_option"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
        }
        return resultData;
    }

    /**
     * Same positional mapping as parseAudioCodecList, for VP8, VP9 and H264: an unknown or empty
     * name gives a null slot, and null or empty input gives null.
     */
    private static CodecSet.VideoCodecType[] parseVideoCodecList(
            final JSONArray preferredVideoCodecList) throws JSONException
    {
        KandyLog.d(TAG, "parseVideoCodecList: "
                        + "preferredVideoCodecList: " + preferredVideoCodecList);
        final CodecSet.VideoCodecType [] videoCodecList;
        if (null == preferredVideoCodecList || preferredVideoCodecList.length() <= 0)
        {
            KandyLog.e(TAG, "parseVideoCodecList:  "
                            + "empty preferredVideoCodecList ");
            videoCodecList = null;
        }
        else
        {
            final int length = preferredVideoCodecList.length();
            videoCodecList = new CodecSet.VideoCodecType[length];
            String codecName;
            for (int i = 0; i < length; i++)
            {
                codecName = preferredVideoCodecList.getString(i);
                if (TextUtils.isEmpty(codecName) == false)
                {
                    if (codecName.equalsIgnoreCase("VP8") == true)
                    {
                        videoCodecList[i] = CodecSet.VideoCodecType.VC_VP8;
                    }
                    else if (codecName.equalsIgnoreCase("VP9") == true)
                    {
                        videoCodecList[i] = CodecSet.VideoCodecType.VC_VP9;
                    }
                    else if (codecName.equalsIgnoreCase("H264") == true)
                    {
                        videoCodecList[i] = CodecSet.VideoCodecType.VC_H264;
                    }
                }
            }
        }
        return videoCodecList;
    }

    //merge PSTN with current JSON data
    public static SpidrConfiguration mergePstnConfiguration(final JSONObject data)
    {
        // The primary config is read first and becomes the result whenever the PSTN overlay below
        // throws, so KandyCore's registration service must be available. The return value is null
        // only when spidr_configuration cannot be read; otherwise it is this fallback or a fresh
        // parse of the merged JSON.
        final SpidrConfiguration currentConfiguration = KandyCore.getInstance().getProviderModule().getRegistrationService()
                                                                 .getConnectionConfiguration().getPrimaryConfig();
        SpidrConfiguration resultData = currentConfiguration;
        JSONObject json;
        JSONObject configurationData;
        try
        {
            // Round-tripping through toString builds an independent copy, so the puts below never
            // change the caller's JSON, which ConnectResponseHandler keeps as session extra data.
            json = new JSONObject(data.toString());
            configurationData = json.getJSONObject("spidr_configuration");
        } catch (JSONException e)
        {
            KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            KandyLog.w(TAG, "parseResponse:  "
                            + "missing spidrConfiguration in JSON data");
            return null;
        }
        try
        {
            // Each entry of the configuration array whose type is pstn has its keys copied over
            // spidr_configuration, with later entries overwriting earlier ones; the type key
            // itself is copied too. Example: REST_server_port 443 in the base and 8443 in a pstn
            // entry gives a merged port of 8443. A missing configuration array, or an entry
            // without a type string, throws and leaves the fallback result.
            JSONArray arr = configurationData.getJSONArray("configuration");
            JSONObject tmp;
            for (int i = 0; i < arr.length(); i++)
            {
                tmp = arr.getJSONObject(i);
                if (tmp.getString("type").equals("pstn"))
                {
                    Iterator<String> keys = tmp.keys();
                    while (keys.hasNext())
                    {
                        String key = keys.next();
                        Object object = tmp.get(key);
                        // Values are put back under their runtime type so the typed getters in
                        // parseSpidrConfiguration still match; any other value, such as a string,
                        // is stored in its toString form.
                        if (object instanceof JSONObject)
                        {
                            JSONObject object1 = tmp.getJSONObject(key);
                            configurationData.put(key, object1);
                            continue;
                        }
                        if (object instanceof JSONArray)
                        {
                            JSONArray object1 = tmp.getJSONArray(key);
                            configurationData.put(key, object1);
                            continue;
                        }
                        if (object instanceof Boolean)
                        {
                            boolean object1 = tmp.getBoolean(key);
                            configurationData.put(key, object1);
                            continue;
                        }
                        if (object instanceof Double)
                        {
                            double object1 = tmp.getDouble(key);
                            configurationData.put(key, object1);
                            continue;
                        }
                        if (object instanceof Long)
                        {
                            long object1 = tmp.getLong(key);
                            configurationData.put(key, object1);
                            continue;
                        }
                        if (object instanceof Integer)
                        {
                            int object1 = tmp.getInt(key);
                            configurationData.put(key, object1);
                            continue;
                        }
                        configurationData.put(key, object.toString());
                    }
                }
            }

            json.put("spidr_configuration", configurationData);

            // The merged copy goes through the same field parsing as the primary, so keys the pstn
            // entries do not set keep their base values.
            resultData = parseSpidrConfiguration(json);

        } catch (JSONException e)
        {
            KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
        }
        return resultData;
    }

    /**
     * Builds a SessionStatus from kandy_configuration. It returns null only when data is null, the
     * key is absent, or its value is not an object. Each flag is read separately, so a missing
     * flag leaves its setter uncalled.
     */
    public static SessionStatus parseKandyConfiguration(final JSONObject data)
    {
        final SessionStatus resultData;
        if (null == data)
        {
            KandyLog.w(TAG, "parseKandyConfigurationData:  " + "empty data");
            resultData = null;
        }
        else if (false == data.has("kandy_configuration"))
        {
            KandyLog.w(TAG, "parseKandyConfigurationData:  "
                            + "data not contain kandy_configuration");
            resultData = null;
        }
        else
        {
            resultData = new SessionStatus();
            JSONObject configurationData = null;
            try
            {
                configurationData = data.getJSONObject("kandy_configuration");
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseKandyConfigurationData:  "
                                + "data not contain kandy_configuration");
                return null;
            }
            try
            {
                resultData.setActive(configurationData.getBoolean("wakeup_destination_before_call_enabled"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setEnabled(configurationData.getBoolean("is_call_termination_push_enabled"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            // When analytics_report_configuration is missing or initFromJson rejects it, a
            // built-in default profile is applied instead, so the status carries a profile unless
            // that default also fails to parse.
            try
            {
                JSONObject json = configurationData.getJSONObject("analytics_report_configuration");
                AnalyticsReportingSettings settings = new AnalyticsReportingSettings();
                KandyLog.d(TAG, "setAnalyticsReportingSettings: " + "json: "
                                + json.toString());
                settings.initFromJson(json);
                resultData.setProfile(settings);
            } catch (JSONException e)
            {
                try
                {
                    String dat = "{\"provision\": \"verbose\", \"access\": \"verbose\", \"call\": \"verbose\", \"push\": \"verbose\", \"chat\": \"none\", \"billing\": \"none\", \"mpv\": \"none\"}";
                    JSONObject json = new JSONObject(dat);
                    AnalyticsReportingSettings settings = new AnalyticsReportingSettings();
                    settings.initFromJson(json);
                    resultData.setProfile(settings);
                } catch (JSONException e1)
                {
                    e.printStackTrace();
                }
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                resultData.setPaused(configurationData.getBoolean("is_sms_invite_enabled"));
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
        }
        return resultData;
    }

    /**
     * Passes a null listener to ResponseHandler; a parsed response takes effect by updating the
     * shared connection configuration rather than through a callback.
     */
    protected GlobalConfigurationResponseHandler()
    {
        super(null);
    }

    /**
     * A null response is reported as failure 10501. Otherwise the response updates the
     * registration service's connection configuration, and does so only when spidr_configuration
     * is present.
     */
    @Override
    public final void parseResponse2(final JSONObject result)
    {
        if (null == result)
        {
            notifyFailed(10501, " empty response");
        }
        else
        {
            String domainAccessToken = null;
            String domainName = null;
            try
            {
                domainName = result.getString("domain_name");
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
            try
            {
                domainAccessToken = result.getString("domain_access_token");
            } catch (JSONException e)
            {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }

            ConnectionInfo connection = new ConnectionInfo();
            connection.setDomainName(domainAccessToken);
            connection.setUserId(domainName);

            // Without spidr_configuration the shared configuration keeps its previous primary and
            // secondary values.
            if(result.has("spidr_configuration") == false)
            {
                KandyLog.w(TAG, "parseResponse:  "
                                + "missing spidrConfiguration in JSON resnse");
            }
            else
            {
                final SpidrConfiguration configuration = GlobalConfigurationResponseHandler
                        .parseSpidrConfiguration(result);
                // The merge runs before the new primary is stored, so if the PSTN overlay throws,
                // the secondary falls back to the primary from before this response, not the one
                // just parsed.
                final SpidrConfiguration alternate = GlobalConfigurationResponseHandler
                        .mergePstnConfiguration(result);
                // cache is re-read on each response, so it always points at the registration
                // service's current AccessSettings.
                cache = KandyCore.getInstance().getProviderModule().getRegistrationService()
                                 .getConnectionConfiguration();
                cache.setPrimaryConfig(configuration);
                cache.setSecondaryConfig(alternate);
                connection.setSpidrConfig(configuration);

                final SessionStatus status = GlobalConfigurationResponseHandler.parseKandyConfiguration(result);
                connection.setStatus(status);
            }

        }
    }
}
