// Stand-in for a transport's payload format (not served): a named encoding.
package transport;

public final class DataFormat {
    public final String name;

    public DataFormat(String name) {
        this.name = name;
    }
}
