/*
 * Holds one ad unit's settings (sequence, name, two ad-type codes, an id and three track strings)
 * and converts them to and from JSON with the same eight keys. createFromJSONStr builds an
 * instance and getJSONObject writes one back; only the id and trackC can change after
 * construction.
 */
package in.mellavo.common;

import android.util.Log;

import org.json.JSONObject;

public class AdUnit {

    private int sequence;
    private String name;
    private int    psAdType;
    private int mopubAdType;
    private String adUnitId;
    private String trackP;
    private String trackG;
    private String trackC;

    /**
     * Fallback result of createFromJSONStr: the ints stay 0 and every string stays null.
     */
    private AdUnit(){
    }

    /**
     * trackC is not taken here and stays null until setTrackC is called; note that psAdType comes
     * last, unlike in the JSON.
     */
    public AdUnit(int sequence, String name, int mopubAdType, String adUnitId, String trackP, String trackG, int psAdType) {
        this.sequence = sequence;
        this.name = name;
        this.mopubAdType = mopubAdType;
        this.adUnitId = adUnitId;
        this.trackP = trackP;
        this.trackG = trackG;
        this.psAdType = psAdType;
    }

    /**
     * All eight keys are required: a missing key or an uncoercible value throws, and the catch
     * logs and returns the fallback, as null input does; org.json coerces, so "sequence":"3" still
     * parses as 3.
     */
    public static AdUnit createFromJSONStr(String jsonStr){
        if(jsonStr == null){
            return new AdUnit();
        }
        try{
            JSONObject obj = new JSONObject(jsonStr);
            int sequence = obj.getInt("sequence");
            String name = obj.getString("name");
            int mopubAdType = obj.getInt("mopubAdType");
            int psAdType = obj.getInt("psAdType");
            String adUnitId = obj.getString("adUnitId");
            String trackP = obj.getString("trackP");
            String trackG = obj.getString("trackG");
            String trackC = obj.getString("trackC");

            AdUnit adUnit = new AdUnit(sequence, name, mopubAdType, adUnitId, trackP, trackG, psAdType);
            adUnit.setTrackC(trackC);

            return adUnit;
        }catch (Exception e){
            Log.e("DTC2", "mopub log: Exception when parsing json string:" + e);
        }

        return new AdUnit();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * JSONObject.put with a null value drops the key, so a fallback AdUnit serializes with only
     * its three int keys, and parsing that back fails on the missing name.
     */
    public JSONObject getJSONObject(){
        JSONObject obj = new JSONObject();
        try{
            obj.put("sequence", sequence);
            obj.put("name", name);
            obj.put("mopubAdType", mopubAdType);
            obj.put("adUnitId", adUnitId);
            obj.put("trackP", trackP);
            obj.put("trackG", trackG);
            obj.put("trackC", trackC);
            obj.put("psAdType", psAdType);
        }catch (Exception e){

        }
        return obj;
    }

    public int getMopubAdType() {
        return mopubAdType;
    }

    public String getName() {
        return name;
    }

    public int getPsAdType() {
        return psAdType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTrackC() {
        return trackC;
    }

    public void setTrackC(String trackC) {
        this.trackC = trackC;
    }

    public String getTrackG() {
        return trackG;
    }

    public String getTrackP() {
        return trackP;
    }
}
