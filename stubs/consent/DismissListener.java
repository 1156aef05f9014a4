// Stand-in for the consent SDK (not served): told when the shown consent form closes.
package consent;

public interface DismissListener {
    void onDismissed();
}
