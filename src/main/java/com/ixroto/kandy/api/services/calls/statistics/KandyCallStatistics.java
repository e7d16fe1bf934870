/*
 * Aggregates call RTP statistics into six typed groups (general, receive and send, each for audio
 * and video) and derives audio quality figures from the receive-audio group. update takes a batch
 * of CallStatistic entries, records each as a holder, and lets CallStatisticParser turn each into
 * a typed statistic that replaces the matching group. It then recomputes packet loss, MOS and
 * running averages for receive audio. Receive-audio history (previous packet counters, weighted
 * averages, maxima, average MOS) is carried from the old group object into its replacement, so
 * update calls must arrive in time order on the same instance. initFromJson and toJson move the
 * six groups to and from a nested JSON form without running the MOS logic.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.mobile.impl.services.call.CallStatistic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implementing call statistics functionality.
 */
public class KandyCallStatistics implements IKandyCallStatistics {

    private static final String TAG = "KandyCallStatistics";
    /**
     * The six groups are created empty in the constructor. Later, update replaces them wholesale
     * and initFromJson refills them in place.
     */
    KandyCallGeneralAudioRTPStatistics mKandyCallGeneralAudioRTPStatistics;
    KandyCallGeneralVideoRTPStatistics mKandyCallGeneralVideoRTPStatistics;
    KandyCallReceiveAudioRTPStatistics mKandyCallReceiveAudioRTPStatistics ;
    KandyCallReceiveVideoRTPStatistics mKandyCallReceiveVideoRTPStatistics;
    KandyCallSendAudioRTPStatistics mKandyCallSendAudioRTPStatistics;
    KandyCallSendVideoRTPStatistics mKandyCallSendVideoRTPStatistics;
    /**
     * Weights of the exponential moving averages in updateAverages. They sum to 1, so each new
     * sample moves an average a tenth of the way toward itself.
     */
    private final static double HISTORY_WEIGHT = 0.9;
    private final static double CURRENT_WEIGHT = 0.1;

    /**
     * Concatenated toString output of the entries from the most recent update call only; each
     * update overwrites it.
     */
    private String mRawData;

    /**
     * Guards only the reads in calcRValue; no other method here takes this lock.
     */
    private Object lockObj = new Object();

    /**
     * Grows by one holder per entry on every update call and is not cleared by this class.
     */
    private List<KandyCallStatisticHolder> mStatisticsList = new ArrayList<KandyCallStatisticHolder>();

    /**
     * Default constructor, a new instance of <code> KandyCallStatistics <code/>
     */
    public KandyCallStatistics() {
        mKandyCallGeneralAudioRTPStatistics = new KandyCallGeneralAudioRTPStatistics();
        mKandyCallGeneralVideoRTPStatistics = new KandyCallGeneralVideoRTPStatistics();
        mKandyCallReceiveAudioRTPStatistics = new KandyCallReceiveAudioRTPStatistics();
        mKandyCallReceiveVideoRTPStatistics = new KandyCallReceiveVideoRTPStatistics();
        mKandyCallSendAudioRTPStatistics = new KandyCallSendAudioRTPStatistics();
        mKandyCallSendVideoRTPStatistics = new KandyCallSendVideoRTPStatistics();
    }

    /**
     * Converts the R value to a MOS score with the cubic in the comment below. R = 93.2 (no delay,
     * jitter or loss) gives 1 + 3.262 + 0.000007 × 93.2 × 33.2 × 6.8 ≈ 4.41, and R = 0 gives 1.
     */
    private void calcMOS(){
//        MOS = 1 + (0.035)R + (.000007)R(R-60)(100-R)	
        float rVal = calcRValue();
        float tmpMos = (float) ( 1 + (0.035 * ( rVal) ) + ( (0.000007) * (rVal) * (rVal-60) * ( 100-rVal) ) );

        // A result above 5 is treated as invalid: it is logged with the inputs behind it and
        // replaced by 1, the lowest score.
        if (tmpMos > 5){
            KandyLog.d(TAG, "calcMOS: " + "Problematic MOS, changing it to 1. OriginalMOS - " + tmpMos +
                    ", RValue - " + rVal +
                    ", packetLossPercentage - " + String.format("%3f", mKandyCallReceiveAudioRTPStatistics.getPacketLossPercentage()) +
                    ", avarageLatency - " + mKandyCallReceiveAudioRTPStatistics.getAverageLatency() +
                    ", jitter - " + mKandyCallReceiveAudioRTPStatistics.getJitter()
            );
            tmpMos = 1;
        }
        // Stored on the receive-audio group, where updateAverages reads it for the average MOS.
        mKandyCallReceiveAudioRTPStatistics.setMOS(tmpMos);
    }

    /**
     * Computes a transmission rating from receive-audio latency, jitter and loss percentage,
     * clamped so it never goes below 0.
     */
    private float calcRValue(){
        float toReturn = 0;
        synchronized (lockObj) {
            // Effective delay is average latency plus jitter, both integers taken from the
            // receive-audio group.
            float le = mKandyCallReceiveAudioRTPStatistics.getAverageLatency() + (long) mKandyCallReceiveAudioRTPStatistics.getJitter();
            // Below 300 the penalty is delay/40; from 300 up it is (delay − 150)/20, a steeper
            // slope. Both give 7.5 at 300, so the curve is continuous. Delay 100 gives 93.2 − 2.5
            // = 90.7, and delay 400 gives 93.2 − 12.5 = 80.7.
            if (le < 300)
                toReturn = (float) (93.2 - (le / 40));
            else
                toReturn = (float) (93.2 - ((le - 150) / 20));

            if (toReturn < 0) {
                return 0;
            }
            // Each percent of packet loss costs 2.5 points, so delay 100 with 4% loss gives 90.7 −
            // 10 = 80.7.
            toReturn = (float) (toReturn - (mKandyCallReceiveAudioRTPStatistics.getPacketLossPercentage() * 2.5));
            if (toReturn < 0) {
                return 0;
            }
            return toReturn;
        }
    }

    /**
     * Used internally to initialize the call statistics.
     *
     * @param stats
     *         the stats array in form of CallStatistic array
     * @return the <code>KandyCallStatistics</code> object
     * filled with statistics data
     */
    public static KandyCallStatistics init(CallStatistic[] stats) {
        // The new instance starts with no history, so its interval packet counts equal the
        // cumulative counts in stats.
        KandyCallStatistics statistics = new KandyCallStatistics();
        statistics.update(stats);
        return statistics;
    }

    /**
     * Folds the current jitter, latency and MOS of the receive-audio group into its weighted
     * averages and maxima. An average of 0 is read as "no history yet" and is seeded with the
     * current value. An average that genuinely sits at 0 is therefore reseeded on the next call.
     */
    private void updateAverages(){
        int tmpJitter = mKandyCallReceiveAudioRTPStatistics.getJitter();
        int tmpAverageLatency = mKandyCallReceiveAudioRTPStatistics.getAverageLatency();

        // weighted average and maximum of the jitter
        if (mKandyCallReceiveAudioRTPStatistics.getWeightedAverageJitter() == 0) {
            mKandyCallReceiveAudioRTPStatistics.setWeightedAverageJitter(tmpJitter);
        } else {
        	// Blends 90% history with 10% of the current jitter and truncates to int; an average
        	// of 20 and a sample of 30 give 18 + 3 = 21.
        	Double temp = ((mKandyCallReceiveAudioRTPStatistics.getWeightedAverageJitter() * HISTORY_WEIGHT)
        			+ (tmpJitter * CURRENT_WEIGHT));        	
            mKandyCallReceiveAudioRTPStatistics.setWeightedAverageJitter( temp.intValue() );
        }
        
        // Maxima only grow; a lower sample leaves them untouched.
        if (tmpJitter > mKandyCallReceiveAudioRTPStatistics.getMaximumJitter()) {
            mKandyCallReceiveAudioRTPStatistics.setMaximumJitter(tmpJitter);
        }

        // weighted average and maximum of the latency
        if (mKandyCallReceiveAudioRTPStatistics.getWeightedAverageLatency() == 0) {
            mKandyCallReceiveAudioRTPStatistics.setWeightedAverageLatency(tmpAverageLatency);
        } else {
        	// Truncation by intValue can swallow small rises: an average of 100 with a sample of
        	// 105 gives 90 + 10.5 = 100.5, stored as 100.
        	Double temp = 
                    (mKandyCallReceiveAudioRTPStatistics.getWeightedAverageLatency() * HISTORY_WEIGHT) 
                    + ((mKandyCallReceiveAudioRTPStatistics.getAverageLatency()) * CURRENT_WEIGHT);        	
            mKandyCallReceiveAudioRTPStatistics.setWeightedAverageLatency( temp.intValue() );
        }
        
        if (tmpAverageLatency > mKandyCallReceiveAudioRTPStatistics.getMaximumLatency()) {
            mKandyCallReceiveAudioRTPStatistics.setMaximumLatency(tmpAverageLatency);
        }

        // weighted average of the MOS
        if (mKandyCallReceiveAudioRTPStatistics.getMOS() < 0) {
            KandyLog.d(TAG, "updateAverages:  MOS is < 0, so average MOS wouldn't be updated");
        } else {
        if (mKandyCallReceiveAudioRTPStatistics.getAverageMOS() == 0) {
            mKandyCallReceiveAudioRTPStatistics.setAverageMOS(mKandyCallReceiveAudioRTPStatistics.getMOS());
        } else {
            // Average MOS is blended as a float without truncation, unlike jitter and latency.
            mKandyCallReceiveAudioRTPStatistics.setAverageMOS( (float) ( (mKandyCallReceiveAudioRTPStatistics.getAverageMOS()) * HISTORY_WEIGHT
                    + (mKandyCallReceiveAudioRTPStatistics.getMOS()) * CURRENT_WEIGHT ) );
        }
        }
    }

    /**
     * Derives this interval's packet-loss percentage and then the MOS. It relies on the interval
     * counters that update sets, so it must run after them.
     */
    private void updateMOS(){
        if ((mKandyCallReceiveAudioRTPStatistics.getIntervalReceivedPackets() == 0) && (mKandyCallReceiveAudioRTPStatistics.getIntervalReceivedPacketsLost() == 0)) {
            KandyLog.d(TAG, "updateMOS:  no packeges received or lost no reason to calculate");
            return;
        }

        // A zero received count would divide by zero below, so the method returns early whatever
        // the lost count is.
        if (mKandyCallReceiveAudioRTPStatistics.getIntervalReceivedPackets() == 0) {
            KandyLog.d(TAG, "updateMOS:  no packeges received no reason to calculate");
            return;
        }

        // Loss is taken relative to packets received, not received plus lost: 5 lost against 95
        // received gives about 5.26%.
        mKandyCallReceiveAudioRTPStatistics.setPacketLossPercentage(
                (float) (100 * (((float) mKandyCallReceiveAudioRTPStatistics.getIntervalReceivedPacketsLost() / (float)
                        mKandyCallReceiveAudioRTPStatistics.getIntervalReceivedPackets())) ));
        // calcMOS reads the percentage just stored, so that value must be set first.
        calcMOS();
    }

    /**
     * Gets all call statistics in form of a list of {@link KandyCallStatisticHolder} objects.
     *
     * @return the {@link KandyCallStatisticHolder} objects list
     */
    @Override
    public List<KandyCallStatisticHolder> getAllStatistics() {
        // Returns the internal list itself, so callers see holders appended by later update calls.
        return mStatisticsList;
    }

    /**
     * These getters hand out the live group objects. A later update may replace a group, after
     * which a held reference no longer reflects new data.
     */
    @Override
    public IKandyCallGeneralAudioRTPStatistics getKandyCallGeneralAudioRTPStatistcs()
    {
        return mKandyCallGeneralAudioRTPStatistics;
    }

    @Override
    public IKandyCallGeneralVideoRTPStatistics getKandyCallGeneralVideoRTPStatistics()
    {
        return mKandyCallGeneralVideoRTPStatistics;
    }

    @Override
    public IKandyCallReceiveAudioRTPStatistics getKandyCallReceiveAudioRTPStatistics()
    {
        return mKandyCallReceiveAudioRTPStatistics;
    }

    @Override
    public IKandyCallReceiveVideoRTPStatistics getKandyCallReceiveVideoRTPStatistics()
    {
        return mKandyCallReceiveVideoRTPStatistics;
    }

    @Override
    public IKandyCallSendAudioRTPStatistics getKandyCallSendAudioRTPStatistics()
    {
        return mKandyCallSendAudioRTPStatistics;
    }

    @Override
    public IKandyCallSendVideoRTPStatistics getKandyCallSendVideoRTPStatistics()
    {
        return mKandyCallSendVideoRTPStatistics;
    }

    @Override
    public String getRawData() {
        return mRawData;
    }

    @Override
    public void initFromJson(JSONObject json) {
        // A missing "audio" or "video" section, or a missing "send", "receive" or "general" object
        // within it, leaves the corresponding group as it was.
        JSONObject audioJsonObject = json.optJSONObject("audio");
        if (audioJsonObject != null) {
            //Send
            JSONObject kandyCallSendAudioRTPStatistics = audioJsonObject.optJSONObject("send");
            // A group is recreated only if it is null; otherwise it is refilled in place.
            if (mKandyCallSendAudioRTPStatistics == null) {
                mKandyCallSendAudioRTPStatistics = new KandyCallSendAudioRTPStatistics();
            }
            if (kandyCallSendAudioRTPStatistics != null) {
                mKandyCallSendAudioRTPStatistics.initFromJson(kandyCallSendAudioRTPStatistics);
            }


            //Receive
            JSONObject kandyCallReceiveAudioRTPStatistics = audioJsonObject.optJSONObject("receive");
            if (mKandyCallReceiveAudioRTPStatistics == null) {
                mKandyCallReceiveAudioRTPStatistics = new KandyCallReceiveAudioRTPStatistics();
            }
            if (kandyCallReceiveAudioRTPStatistics != null) {
                mKandyCallReceiveAudioRTPStatistics.initFromJson(kandyCallReceiveAudioRTPStatistics);
            }


            //General
            JSONObject kandyCallGeneralAudioRTPStatistics = audioJsonObject.optJSONObject("general");

            if (mKandyCallGeneralAudioRTPStatistics == null) {
                mKandyCallGeneralAudioRTPStatistics = new KandyCallGeneralAudioRTPStatistics();
            }
            if (kandyCallGeneralAudioRTPStatistics != null) {
                mKandyCallGeneralAudioRTPStatistics.initFromJson(kandyCallGeneralAudioRTPStatistics);
            }

        }





        JSONObject videoJsonObject = json.optJSONObject("video");
        if (videoJsonObject != null){
            //Send
            JSONObject kandyCallSendVideoRTPStatistics = videoJsonObject.optJSONObject("send");
            if (mKandyCallSendVideoRTPStatistics == null) {
                mKandyCallSendVideoRTPStatistics = new KandyCallSendVideoRTPStatistics();
            }
            if (kandyCallSendVideoRTPStatistics != null){
                mKandyCallSendVideoRTPStatistics.initFromJson(kandyCallSendVideoRTPStatistics);
            }


            //Receive
            JSONObject kandyCallReceiveVideoRTPStatistics = videoJsonObject.optJSONObject("receive");
            if (mKandyCallReceiveVideoRTPStatistics == null){
                mKandyCallReceiveVideoRTPStatistics = new KandyCallReceiveVideoRTPStatistics();
            }
            if (kandyCallReceiveVideoRTPStatistics != null){
                mKandyCallReceiveVideoRTPStatistics.initFromJson(kandyCallReceiveVideoRTPStatistics);
            }


            //General
            JSONObject kandyCallGeneralVideoRTPStatistics = videoJsonObject.optJSONObject("general");
            if (mKandyCallGeneralVideoRTPStatistics == null){
                mKandyCallGeneralVideoRTPStatistics  = new KandyCallGeneralVideoRTPStatistics();
            }
            if (kandyCallGeneralVideoRTPStatistics != null){
                mKandyCallGeneralVideoRTPStatistics.initFromJson(kandyCallGeneralVideoRTPStatistics);
            }
        }
    }

    @Override
    public JSONObject toJson() {

        // Nested as initFromJson reads it: "audio" and "video", each with "send", "receive" and
        // "general".
        JSONObject toReturn = new JSONObject();
        try {
            // If any put throws, the error is logged and the partly built object is still
            // returned.
            toReturn.put("audio", new JSONObject().put("send", mKandyCallSendAudioRTPStatistics.toJson())
                    .put("receive", mKandyCallReceiveAudioRTPStatistics.toJson())
                    .put("general", mKandyCallGeneralAudioRTPStatistics.toJson()));
            toReturn.put("video", new JSONObject().put("send", mKandyCallSendVideoRTPStatistics.toJson())
                    .put("receive", mKandyCallReceiveVideoRTPStatistics.toJson())
                    .put("general", mKandyCallGeneralVideoRTPStatistics.toJson()));
        } catch (JSONException e) {
            KandyLog.e(TAG, "toJson:  " + e.getLocalizedMessage());
        }
        return toReturn;
    }

    /**
     * Expects a non-null array and calls in time order, because receive-audio intervals are
     * differences from the previous call's counters.
     */
    public void update(CallStatistic[] callStatistics) {

        int statisticsLength = 0;
        // This first pass sums the string lengths so the builder is allocated once at full size;
        // toString is therefore called twice per entry.
        for (CallStatistic callStatistic : callStatistics) {
            statisticsLength += callStatistic.toString().length();
        }
        KandyLog.d(TAG, "update:  statistics length: " + statisticsLength);

        StringBuilder builder = new StringBuilder(statisticsLength);

        for (CallStatistic callStatistic : callStatistics) {
            builder.append(callStatistic.toString());

            KandyCallStatisticHolder holder = new KandyCallStatisticHolder(callStatistic.id, callStatistic.timestamp,
                    callStatistic.type, callStatistic.values);
            mStatisticsList.add(holder);

            // The parser's result decides which group the entry replaces. A result matching no
            // branch is kept only in mStatisticsList and the raw data.
            IKandyCallStatistic statistic = CallStatisticParser.getStatistic(holder);
            if (statistic instanceof KandyCallGeneralAudioRTPStatistics) {
                mKandyCallGeneralAudioRTPStatistics = (KandyCallGeneralAudioRTPStatistics) statistic;
            } else if (statistic instanceof IKandyCallGeneralVideoRTPStatistics) {
                mKandyCallGeneralVideoRTPStatistics = (KandyCallGeneralVideoRTPStatistics) statistic;
            } else if (statistic instanceof KandyCallReceiveAudioRTPStatistics) {
                int lastReceivedPackets = 0;
                int lastReceivedPacketsLost = 0;
                int tmpWeightedAverageJitter = 0;
                int tmpMaximumJitter = 0;
                int tmpWeightedAverageLatency = 0;
                int tmpMaximumLatency = 0;
                float tmpAverage = 0;

                // Reads history from the group about to be replaced; with no group, everything
                // starts at 0.
                if (mKandyCallReceiveAudioRTPStatistics != null) {
                    lastReceivedPackets = mKandyCallReceiveAudioRTPStatistics.getReceivedPackets();
                    lastReceivedPacketsLost = mKandyCallReceiveAudioRTPStatistics.getReceivedPacketsLost();
                    tmpWeightedAverageJitter = mKandyCallReceiveAudioRTPStatistics.getWeightedAverageJitter();
                    tmpMaximumJitter = mKandyCallReceiveAudioRTPStatistics.getMaximumJitter();
                    tmpWeightedAverageLatency = mKandyCallReceiveAudioRTPStatistics.getWeightedAverageLatency();
                    tmpMaximumLatency = mKandyCallReceiveAudioRTPStatistics.getMaximumLatency();
                    tmpAverage = mKandyCallReceiveAudioRTPStatistics.getAverageMOS();
                }

                mKandyCallReceiveAudioRTPStatistics = (KandyCallReceiveAudioRTPStatistics) statistic;
                int receivedPackets = mKandyCallReceiveAudioRTPStatistics.getReceivedPackets();
                int receivedPacketsLost = mKandyCallReceiveAudioRTPStatistics.getReceivedPacketsLost();
                // Packet counters are cumulative, so the interval is the difference from the
                // previous group: 1500 now against 1000 before gives 500.
                mKandyCallReceiveAudioRTPStatistics.setIntervalReceivedPackets(receivedPackets - lastReceivedPackets);
                mKandyCallReceiveAudioRTPStatistics.setIntervalReceivedPacketsLost(receivedPacketsLost - lastReceivedPacketsLost);
                // Copies the running averages, maxima and average MOS into the replacement so they
                // survive across update calls.
                mKandyCallReceiveAudioRTPStatistics.setWeightedAverageJitter(tmpWeightedAverageJitter);
                mKandyCallReceiveAudioRTPStatistics.setMaximumJitter(tmpMaximumJitter);
                mKandyCallReceiveAudioRTPStatistics.setWeightedAverageLatency(tmpWeightedAverageLatency);
                mKandyCallReceiveAudioRTPStatistics.setMaximumLatency(tmpMaximumLatency);
                mKandyCallReceiveAudioRTPStatistics.setAverageMOS(tmpAverage);

            } else if (statistic instanceof KandyCallReceiveVideoRTPStatistics) {
                mKandyCallReceiveVideoRTPStatistics = (KandyCallReceiveVideoRTPStatistics) statistic;
            } else if (statistic instanceof KandyCallSendAudioRTPStatistics) {
                mKandyCallSendAudioRTPStatistics = (KandyCallSendAudioRTPStatistics) statistic;
            } else if (statistic instanceof KandyCallSendVideoRTPStatistics) {
                mKandyCallSendVideoRTPStatistics = (KandyCallSendVideoRTPStatistics) statistic;
            }
        }

        mRawData = builder.toString();
        KandyLog.d(TAG, "update: new Raw Data: [ " + mRawData + "]");
        
        
        // MOS is recalculated only when packets arrived in this interval; otherwise updateAverages
        // uses whatever MOS the group holds. If this batch had no receive-audio entry, the kept
        // group's interval counts from the earlier batch apply again.
        if (mKandyCallReceiveAudioRTPStatistics.getIntervalReceivedPackets() > 0){
            updateMOS();
        }
        // Runs after updateMOS so that the average MOS includes this interval's score.
        updateAverages();
    }

}
