/*
 * Holds static helpers and SDK interface callbacks that share no state except the static instances
 * at the bottom. getEffectiveAdUnitId reads a JSON array of include/exclude rules and calls
 * hasRegexMatch twice per rule to pick an effective ad unit id. hasRegexMatch reads a regex flag
 * from the AdRegistry config to decide whether matching ignores case. The other members stand
 * alone: Bundle value put/get with type checks, lowercase hex encoding, JavaScript event handler
 * teardown, TreeMap creation and padding an AnimatorSet so it lasts as long as its longest child.
 */
package ads;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;

import measurement.AdSignalsHolder;

import symbols.SentinelValue;

import support.GlobalRegistry;
import support.LoggableComponent;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import services.AdSdkHolder;

import construction.ResultHolder;

import sdk.AdRegistry;

import ads.measurement.DelayFactory;
import ads.measurement.EventHandler;
import ads.measurement.Flags;
import ads.measurement.JavascriptBridge;
import ads.measurement.MapFactory;
import ads.measurement.SessionHandler;

import logging.Logger;

public final class AdUnitUtils implements LoggableComponent, ResultHolder, SessionHandler {
    public AdUnitUtils() {
    }

    public AdUnitUtils(int variant) {
    }

    /**
     * Rules are tried in array order and the first one whose "including" list matches and whose
     * "excluding" list does not wins. For example, with the id "abc123", a rule including "abc"
     * and excluding "xyz" returns its effective_ad_unit_id. A null config, a missing key, no
     * matching rule, or a winning rule without the field all give "". Array elements that are not
     * JSON objects are skipped.
     */
    public static String getEffectiveAdUnitId(JSONObject config, String advertisingId, String key) {
        if(config == null) {
            return "";
        }

        JSONArray includeExcludes = config.optJSONArray(key);
        if (includeExcludes != null) {
            for (int i = 0; i < includeExcludes.length(); i++) {
                JSONObject includeExclude = includeExcludes.optJSONObject(i);
                if(includeExclude == null) continue;

                JSONArray includeRegex = includeExclude.optJSONArray("including");
                JSONArray excludeRegex = includeExclude.optJSONArray("excluding");
                // A null list makes hasRegexMatch return false, so a rule with no "including"
                // array never matches and a rule with no "excluding" array excludes nothing.
                if (hasRegexMatch(includeRegex, advertisingId) && !hasRegexMatch(excludeRegex, advertisingId)) {
                    return includeExclude.optString("effective_ad_unit_id", "");
                }

            }
        }
        return "";
    }

    /**
     * lookingAt anchors only at the start of the id: "abc" matches "abc123" but not "xabc". The
     * case flag is read again for every pattern. An invalid pattern is reported and skipped, and
     * the remaining patterns are still tried.
     */
    public static boolean hasRegexMatch(JSONArray regexes, String advertisingId) {
        if(regexes == null || advertisingId == null) {
            return false;
        }

        for (int i = 0; i < regexes.length(); i++) {
            String regex = regexes.optString(i);
            try {
                boolean lookingAt = (((Boolean) AdRegistry.instance.config.getValue(Flags.regexFlag)).booleanValue()
                        ? Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                        : Pattern.compile(regex))
                        .matcher(advertisingId).lookingAt();

                if(lookingAt) {
                    return true;
                }


            } catch (PatternSyntaxException e) {
                AdSdkHolder.instance.errorReporter.report("RtbAdapterMap.hasAtleastOneRegexMatch", e);
            }



        }
        return false;
    }

    /**
     * The session must be a JavascriptBridge. Each handler is removed from the engine under the
     * event name it was registered with. Clearing the list afterwards makes a second call a no-op.
     */
    @Override public void endJavascriptSession(Object jsSession) {
        Logger.info("Ending javascript session.");

        JavascriptBridge bridge = (JavascriptBridge) jsSession;
        Iterator<AbstractMap.SimpleEntry<String, EventHandler>> it = bridge.eventHandlers.iterator();
        while (it.hasNext()) {
            AbstractMap.SimpleEntry<String, EventHandler> entry = it.next();
            Logger.info("Unregistering eventhandler: " + entry.getValue().toString());
            bridge.engine.removeEventHandler(entry.getKey(), entry.getValue());
        }
        bridge.eventHandlers.clear();
    }

    /**
     * Only Double and Long keep a numeric type under "value". Integer and every other type are
     * stored as their toString text, and a null obj throws NullPointerException.
     */
    public static void putValue(Bundle bundle, Object obj) {
        if (obj instanceof Double) {
            bundle.putDouble("value", ((Double) obj).doubleValue());
        } else if (obj instanceof Long) {
            bundle.putLong("value", ((Long) obj).longValue());
        } else {
            bundle.putString("value", obj.toString());
        }
    }

    @Override public Object createMap() {
        return new TreeMap<>();
    }

    @Override public Object get() {
        List registered = GlobalRegistry.entries;
        return AdSignalsHolder.instance.provide().getFlag();
    }

    /**
     * The default obj is returned when the key is absent or maps to null. A present value must be
     * an instance of cls: a Long with cls Long is returned, but a Long with cls String throws
     * IllegalStateException naming the key and both types.
     */
    public static Object getBundleValue(Bundle bundle, String str, Class<?> cls, Object obj) {
        Object obj2 = bundle.get(str);
        if(obj2 == null) {
            return obj;
        }

        if (cls.isAssignableFrom(obj2.getClass())) {
            return obj2;
        }

        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", new Object[]{str, cls.getCanonicalName(), obj2.getClass().getCanonicalName()}));
    }

    /**
     * Writes two digits per byte, high nibble first. Masking with 255 turns a negative byte such
     * as -1 into 255, which becomes "ff". An empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        char[] sLowerHex = "0123456789abcdef".toCharArray();
        StringBuilder md5Digits = new StringBuilder(bytes.length + bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int currentByte = bytes[i] & 255;
            md5Digits.append(sLowerHex[currentByte >> 4]);
            md5Digits.append(sLowerHex[currentByte & 15]);
        }
        return md5Digits.toString();
    }

    public static final AdUnitUtils defaultInstance = new AdUnitUtils();
    public static final MapFactory animatorInstance = new MapFactory(0);
    public static final DelayFactory delayInstance = new DelayFactory(2);
    public static final SentinelValue conditionFalseSentinel = new SentinelValue("CONDITION_FALSE");

    /**
     * The end time is the largest start delay plus duration: children of 100+300 and 0+500 give
     * 500. The padding animator is inserted at index 0 of the caller's list, so that list is
     * changed.
     */
    public static void playTogetherWithDelay(AnimatorSet set, ArrayList<Animator> animators) {
        int i;
        long latest = 0;
        for (i = 0; i < animators.size(); i++) {
            Animator animator = (Animator) animators.get(i);
            latest = Math.max(latest, animator.getStartDelay() + animator.getDuration());
        }
        // A no-op animator spanning the longest child keeps the set running until all finish
        ValueAnimator delayAnimator = ValueAnimator.ofInt(new int[]{0, 0});
        delayAnimator.setDuration(latest);
        animators.add(0, delayAnimator);
        set.playTogether(animators);
    }
}
