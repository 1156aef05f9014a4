// Stand-in for a consent SDK callback type (not served); an app class only implements it.
package consent;

public interface ConsentCallback {
}
