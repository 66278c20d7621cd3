/**
 * A Bluetooth service found on a remote device: its name and its connection URL.
 */
public final class ServiceEntry {

    private String name;

    private String url;

    /**
     * ServiceSearcher passes an empty name when the record has no name attribute.
     */
    public ServiceEntry(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }

}
