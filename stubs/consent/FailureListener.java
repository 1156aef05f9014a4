// Stand-in for the consent SDK (not served): told when the consent form can't be loaded.
package consent;

public interface FailureListener {
    void onFailure(ConsentError error);
}
