/*
 * Collects the services reported by one Bluetooth service search and lets the searching thread
 * block until that search ends. servicesDiscovered adds a ServiceEntry for each record.
 * serviceSearchCompleted sets the completed flag under the object's lock and wakes any waiters.
 * waitForServices loops on wait until the flag is set, then returns the same Vector it filled. The
 * inquiry callbacks do nothing, because DeviceInquirer passes an instance only to searchServices.
 */
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * The listener for one service search: collects a ServiceEntry for each service found.
 */
public final class ServiceSearcher implements DiscoveryListener {

    /** Service name attribute. */
    static final int SERVICE_NAME = 0x0100;

    private final Vector services = new Vector();

    private boolean completed;

    public ServiceSearcher() {
    }

    public final void servicesDiscovered(int transID, ServiceRecord[] records) {
        for (int i = 0; i < records.length; i++) {
            DataElement name = records[i].getAttributeValue(SERVICE_NAME);
            String url = records[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            // A record without the name attribute gets an empty name rather than null, so callers
            // can compare names directly.
            services.addElement(new ServiceEntry(name == null ? "" : (String) name.getValue(), url));
        }
    }

    public final synchronized void serviceSearchCompleted(int transID, int respCode) {
        completed = true;
        notifyAll();
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
    }

    public final void inquiryCompleted(int discType) {
    }

    /**
     * Waits for the search to complete and gets the services found.
     */
    final synchronized Vector waitForServices() throws InterruptedException {
        while (!completed) wait();
        return services;
    }

}
