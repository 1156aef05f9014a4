// Stand-in for the consent SDK (not served): told when a consent info update fails.
package consent;

public interface ErrorListener {
    void onError(ConsentError error);
}
